/*
 * Builds the home screen's lower area: an advert ViewPager that moves to the next page every three
 * seconds with a row of dot indicators, and a two-page service-type ViewPager whose tiles are
 * sized from the screen width and a background drawable's ratio. initCreate computes the pixel
 * sizes that initView and init then apply, and initData fills both pagers with views that init
 * inflated and initView found, so the sizing and binding methods must run before initData. Taps on
 * the tiles and header views go to the id switch in onClickListener, which sends a user with no
 * stored uid to LoginActivity. A tap on the group image slides the bottom button layout away,
 * starts a frame animation on the image, and 700 ms later a handler message hides the layout and
 * opens the login or main screen.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.ViewPagerAdapter;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.ImageScaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home界面底部显示业务类型导航的fragment
 */
public class HomeNavigationFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Used as a width-to-height ratio of the car background drawable: initCreate sets itemHeight =
     * itemWidth / carBackgroundRatio.
     */
    private double carBackgroundRatio = 0;
    private double storeImageRatio = 0;
    /**
     * Width of one service tile, so that three fit across the screen with four gaps of marginDp;
     * e.g. at 1080 px and density 3, 12 dp is 36 px and (1080 - 4*36) / 3 = 312.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Screen width minus 13 dp on each side; its height follows from the store image's ratio.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;
    /**
     * Height of the car image read from its layout params in init; two fifths of it is the top
     * offset of every tile image and extra height of the tile backgrounds.
     */
    private int carImageHeight = 0;
    /**
     * A dp value, converted with dpToPx in most uses; the carCarParam margin multiplies it
     * directly.
     */
    private int marginDp = 12;
    private LinearLayout indicatorLayout;// 广告图片父布局
    ViewPager advertPager;// 广告轮播图
    private ImageView yuanImage;
    ViewPager carTypePager;
    private List<View> advertPages;
    List<View> carTypePages;
    private View advertView;
    private View carTypeOnePage;
    private View advertViewSecond;
    private View carTypeTwoPage;
    private ViewPagerAdapter carTypeAdapter;
    private ViewPagerAdapter advertAdapter;
    /**
     * One dot per advert page, created in initAdvert with the first one green.
     */
    private ImageView[] advertDots;// 广告图片滚动指示墊
    RelativeLayout bottomButtonLayout;// 底部用车和组队出行布局
    ImageView[] carTypeDots;// 业务类型导航滚动指示點
    ImageView groupImage;
    private ImageView lateralSpreadsImage;
    /**
     * Set by playAnimation so only one animation starts per visit; onResume clears it.
     */
    private boolean animationRunning = false;
    /**
     * Both codes are compile-time constants, which lets playAnimation use them as case labels.
     */
    private final int carAnimCode = 0x0023;// 上车动画
    private final int dotAnimCode = 0x0024;// 点变大变小动画
    private TextView loginText;

    /**
     * 播放动画
     *
     * @param code 动画标识
     */
    void playAnimation(int code) {
        // Once an animation has started, later calls do nothing until onResume clears the flag.
        if (!animationRunning) {
            animationRunning = true;
            switch (code) {
                case carAnimCode:
                    animateView(bottomButtonLayout,
                            R.anim.set_empty_wc_use_car, true);
                    break;

                case dotAnimCode:
                    animateView(yuanImage, R.anim.set_empty_wc, true);
                    break;
            }
        }
    }

    /**
     * 指示点滚动切换
     *
     * @param current    指示当前点
     * @param dotGroup   指示点的数组
     * @param dotLayout  指示点的ImageView布局
     */
    void updateDots(int current, ImageView[] dotGroup,
                    LinearLayout dotLayout) {
        // Loops over dotGroup.length but reads children of dotLayout, so the layout must hold the
        // dots as its first children and current must be below that count; callers pass position
        // modulo the page count.
        for (int i = 0; i < dotGroup.length; i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(R.drawable.icon_dot_gray);
        }
        ((ImageView) dotLayout.getChildAt(current)).setImageResource(R.drawable.icon_dot_green);
        dotLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the size of the list is used: one dot and one inflated page are made per entry.
     */
    private void initAdvert(List<String> list) {
        // 创建广告指示点和页面
        advertDots = new ImageView[list.size()];
        for (int i = 0; i < advertDots.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            // These 10 by 10 params are replaced when addView attaches the dot with the
            // wrap-content params below.
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(param);
            advertDots[i] = imageView;
            // The first dot starts green because page 0 is the one shown at setCurrentItem(0).
            if (i == 0) {
                advertDots[i].setBackgroundResource(R.drawable.icon_dot_green);
            } else {
                advertDots[i].setBackgroundResource(R.drawable.icon_dot_gray);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 2;
            params.rightMargin = 2;
            indicatorLayout.addView(imageView, params);
        }
        // A new list is made here, so setViews is what hands the pages to the adapter built in
        // init.
        advertPages = new ArrayList<View>();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_home_advert, null);
            advertPages.add(view);
        }
        // The handler must exist before startAutoScroll posts to it; the touch listener treats a
        // null handler as not yet started.
        autoScrollHandler = new Handler();
        advertAdapter.setViews(advertPages);
        advertPager.setAdapter(advertAdapter);
        // Touching the pager pauses the auto scroll; see PauseAutoScrollTouchListener.
        advertPager.setOnTouchListener(advertTouchListener);
        // The fragment's own onPageSelected keeps the advert dots in step with the page.
        advertPager.setOnPageChangeListener(this);
        setScrollerDuration(advertPager);
        advertPager.setCurrentItem(0, true);
        // The first automatic move happens three seconds after this call.
        startAutoScroll();
    }

    /**
     * Uses the two pages inflated in init, so init must have run first; each call appends both
     * pages again.
     */
    private void initCarTypePager() {
        carTypePages.add(carTypeOnePage);
        carTypePages.add(carTypeTwoPage);
        carTypeAdapter.setViews(carTypePages);
        carTypePager.setAdapter(carTypeAdapter);
        carTypeDots = new ImageView[carTypePages.size()];
        for (int i = 0; i < carTypeDots.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(param);
            carTypeDots[i] = imageView;
            if (i == 0) {
                carTypeDots[i].setBackgroundResource(R.drawable.icon_dot_green);
            } else {
                carTypeDots[i].setBackgroundResource(R.drawable.icon_dot_gray);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 2;
            params.rightMargin = 2;
            typeIndicatorLayout.addView(imageView, params);
            Log.e("------", "--------i---" + i + "---------" + imageView);
        }
        // Pager height equals the tile background height set in init; e.g. itemHeight 260 and
        // carImageHeight 200 give 260 + 80 = 340 px.
        RelativeLayout.LayoutParams pagerParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight
                + (int) (carImageHeight / 2.5));
        carTypePager.setLayoutParams(pagerParam);
        // Sharing the advert touch listener means touching this pager also pauses the advert auto
        // scroll.
        carTypePager.setOnTouchListener(advertTouchListener);
        // A separate listener is needed because the fragment's own onPageSelected updates the
        // advert dots, not these.
        carTypePager.setOnPageChangeListener(carPageListener);
        setScrollerDuration(carTypePager);
        carTypePager.setCurrentItem(0, true);
    }

    LinearLayout typeIndicatorLayout;

    /**
     * 判斷是否登录
     */
    final boolean isLoggedIn() {
        // True only for a non-null, non-empty uid; a null from getUid counts as logged out.
        String loginId = getUid();
        if (loginId != null && !loginId.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    private String getUid() {
        // Reads key "uid" from the private "user_id" preferences; any exception, such as
        // getActivity() returning null, is caught and yields null.
        String uid = null;
        try {
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("user_id", Context.MODE_PRIVATE);
            uid = preferences.getString("uid", null);
        } catch (Exception e) {
        }
        return uid;
    }

    /**
     * 取得分辩率宽度 */
    private int getScreenWidth() {
        // Pixel width of the default display, the base for every tile and banner size.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 启动广告图片滚动
     */
    protected void startAutoScroll() {
        // Each call makes a new task and replaces the stored one, so callers remove the pending
        // task first to keep a single chain; autoScrollHandler must already exist.
        autoScrollTask = new AutoScrollTask(this);
        autoScrollHandler.postDelayed(autoScrollTask, 3000);
    }

    Handler autoScrollHandler;
    Runnable autoScrollTask;

    /**
     * Static nested listeners hold the fragment explicitly instead of capturing it implicitly.
     */
    private ViewPager.OnPageChangeListener carPageListener = new CarTypePageListener(this);

    private View.OnTouchListener advertTouchListener = new PauseAutoScrollTouchListener(this);

    @Override
    public void init() {
        // Creates the lists and adapters that initAdvert and initCarTypePager later fill, and the
        // two service pages whose tiles are sized here.
        advertPages = new ArrayList<View>();
        carTypePages = new ArrayList<View>();
        carTypeAdapter = new ViewPagerAdapter(carTypePages);
        advertAdapter = new ViewPagerAdapter(advertPages);
        advertView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_advert, null);
        advertViewSecond = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_advert, null);
        carTypeOnePage = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_viewpage_cartype_one, null);
        carTypeTwoPage = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_viewpage_cartype_two, null);
        ImageView carTypeCar = (ImageView) carTypeOnePage
                .findViewById(R.id.iv_home_cartype_car);
        ImageView carTypeTopUp = (ImageView) carTypeOnePage
                .findViewById(R.id.iv_home_cartype_topup);
        ImageView carTypeBus = (ImageView) carTypeOnePage
                .findViewById(R.id.iv_home_cartype_bus);
        RelativeLayout carCarBackgroundLayout = (RelativeLayout) carTypeOnePage
                .findViewById(R.id.rl_home_cartype_car);
        RelativeLayout carTopupBackgroundLayout = (RelativeLayout) carTypeOnePage
                .findViewById(R.id.rl_home_cartype_topup);
        RelativeLayout carBusBackgroundLayout = (RelativeLayout) carTypeOnePage
                .findViewById(R.id.rl_home_cartype_bus);
        ImageView carImage = (ImageView) carTypeOnePage
                .findViewById(R.id.iv_home_car_img);
        // No measure pass has run yet, so this is the height declared in the layout file.
        carImageHeight = carImage.getLayoutParams().height;
        ImageView carTypeGame = (ImageView) carTypeTwoPage
                .findViewById(R.id.iv_home_cartype_game);
        ImageView carTypeWelfare = (ImageView) carTypeTwoPage
                .findViewById(R.id.iv_home_cartype_welfare);
        RelativeLayout carGameBackgroundLayout = (RelativeLayout) carTypeTwoPage
                .findViewById(R.id.rl_home_cartype_game);
        RelativeLayout carWelfareBackgroundLayout = (RelativeLayout) carTypeTwoPage
                .findViewById(R.id.rl_home_cartype_welfare);
        Log.e("---cetRawWidth---", "---cetRawWidth---" + itemWidth);
        Log.e("---cetRawHeight---", "---cetRawHeight---" + itemHeight);
        RelativeLayout.LayoutParams carCarParam = new RelativeLayout.LayoutParams(
                itemWidth, itemHeight);
        carCarParam.setMargins(marginDp * 2, (int) (carImageHeight / 2.5), 0,
                0);
        carCarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // One params object is shared by all five tile images; changing it later changes them all.
        RelativeLayout.LayoutParams carCarImageParam = new RelativeLayout.LayoutParams(
                itemWidth, itemHeight);
        // Pushes each tile image down by two fifths of the car image height; e.g. 200 px gives an
        // 80 px top margin.
        carCarImageParam.setMargins(0, (int) (carImageHeight / 2.5), 0, 0);
        carCarImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Background height is the tile height plus the same offset, so the image and that offset
        // fit inside; the object is shared by all five backgrounds.
        LinearLayout.LayoutParams carCarLayoutParam = new LinearLayout.LayoutParams(
                itemWidth, itemHeight + (int) (carImageHeight / 2.5));
        carCarLayoutParam.setMargins(
                CommonUtils.dpToPx(getActivity(), marginDp), 0, 0, 0);
        carCarBackgroundLayout.setLayoutParams(carCarLayoutParam);
        carTopupBackgroundLayout.setLayoutParams(carCarLayoutParam);
        carBusBackgroundLayout.setLayoutParams(carCarLayoutParam);
        carGameBackgroundLayout.setLayoutParams(carCarLayoutParam);
        carWelfareBackgroundLayout.setLayoutParams(carCarLayoutParam);
        carTypeCar.setLayoutParams(carCarImageParam);
        carTypeCar.setAdjustViewBounds(true);
        carTypeTopUp.setLayoutParams(carCarImageParam);
        carTypeTopUp.setAdjustViewBounds(true);
        carTypeBus.setLayoutParams(carCarImageParam);
        carTypeBus.setAdjustViewBounds(true);
        carTypeGame.setLayoutParams(carCarImageParam);
        carTypeGame.setAdjustViewBounds(true);
        carTypeWelfare.setLayoutParams(carCarImageParam);
        carTypeWelfare.setAdjustViewBounds(true);
        // The fragment itself is the click listener; onClickListener switches on these ids.
        carTypeCar.setOnClickListener(this);// 用车
        carTypeTopUp.setOnClickListener(this);// 充值
        carTypeBus.setOnClickListener(this);// 拼车
        carTypeGame.setOnClickListener(this);// 游戏
        carTypeWelfare.setOnClickListener(this);// 福利
    }

    @Override
    public void initCreate() {
        // One helper serves both drawables, so each ratio must be read right after its
        // loadDrawable call before the next load replaces it.
        ImageScaleHelper imageScaleHelper = new ImageScaleHelper();
        imageScaleHelper.loadDrawable(R.drawable.icon_home_car_backgroud,
                getActivity());
        carBackgroundRatio = imageScaleHelper.getRatio();
        int screenWidth = getScreenWidth();
        itemWidth = (screenWidth - CommonUtils.dpToPx(getActivity(), marginDp)
                * 4) / 3;
        // E.g. itemWidth 312 and ratio 1.2 give itemHeight 260.
        itemHeight = (int) (itemWidth / carBackgroundRatio);
        Log.e("cetRawHeight", "cetRawHeight---------" + itemHeight);
        imageScaleHelper.loadDrawable(R.drawable.icon_home_store,
                getActivity());
        storeImageRatio = imageScaleHelper.getRatio();
        // E.g. 1080 px at density 3: 1080 - 39 * 2 = 1002 px.
        bannerWidth = screenWidth - CommonUtils.dpToPx(getActivity(), 13.0F) * 2;
        bannerHeight = (int) (bannerWidth / storeImageRatio);
    }

    @Override
    public void initData() {
        // initAdvert reads only the list size, so two entries give two advert pages and two dots.
        List<String> data = new ArrayList<String>();
        data.add("1");
        data.add("2");
        initAdvert(data);
        initCarTypePager();
        // The lateral image shows in both branches; only the login text depends on the stored uid.
        if (isLoggedIn()) {
            lateralSpreadsImage.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
        } else {
            lateralSpreadsImage.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        lateralSpreadsImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        // GroupTouchListener consumes every event, so this image reacts through playAnimation on
        // finger lift.
        groupImage.setOnTouchListener(groupTouchListener);
        Log.e("HomeNavigation", "homeNavigation: ---------------");
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // Runs after initCreate has set bannerHeight, which the banner and indicator sizes below
        // depend on.
        View view = inflater.inflate(R.layout.home_navigation_fragment, null);
        RelativeLayout imgLayout = (RelativeLayout) view.findViewById(R.id.rl_shopping_car);
        indicatorLayout = (LinearLayout) view
                .findViewById(R.id.viewGroup_home_indicate);
        typeIndicatorLayout = (LinearLayout) view
                .findViewById(R.id.viewGroup_home_indicate_type);
        advertPager = (ViewPager) view
                .findViewById(R.id.vpager_home_advert);
        carTypePager = (ViewPager) view
                .findViewById(R.id.vpager_car_type);
        groupImage = (ImageView) view
                .findViewById(R.id.iv_home_group);
        yuanImage = (ImageView) view.findViewById(R.id.iv_home_yuan_img);
        bottomButtonLayout = (RelativeLayout) view
                .findViewById(R.id.rl_bottom_btn);
        lateralSpreadsImage = (ImageView) view
                .findViewById(R.id.tv_lateral_spreads);
        loginText = (TextView) view.findViewById(R.id.login_tv);

        RelativeLayout.LayoutParams indicateParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Net value is bannerHeight minus 4 dp; e.g. density 3 and bannerHeight 500 give 500 + 63
        // - 75 = 488 px.
        int medium = bannerHeight + CommonUtils.dpToPx(getActivity(), 21.0F)
                - CommonUtils.dpToPx(getActivity(), 25.0F);
        indicateParam.topMargin = medium;
        indicatorLayout.setLayoutParams(indicateParam);
        // Pager height is the banner height plus 21 dp, with the same 13 dp side insets used to
        // compute bannerWidth.
        RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                bannerHeight + CommonUtils.dpToPx(getActivity(), 21.0F));
        bannerParam.leftMargin = CommonUtils.dpToPx(getActivity(), 13.0F);
        bannerParam.rightMargin = CommonUtils.dpToPx(getActivity(), 13.0F);
        advertPager.setLayoutParams(bannerParam);
        return view;
    }

    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            // A logged-in user gets the host's left drawer; any exception, such as a host that is
            // not a HomeActivityHost, is swallowed and the tap does nothing.
            case R.id.tv_lateral_spreads:
                try {
                    if (!isLoggedIn()) {
                        startActivity(new Intent(getActivity(),
                                LoginActivity.class));
                    } else {
                        ((HomeActivityHost) getActivity())
                                .openLeftDrawer(0);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.login_tv:
                if (!isLoggedIn()) {
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                }
                break;
            case R.id.iv_home_group:
                if (!isLoggedIn()) {// 未登录，跳转至登录界面
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                }
                break;
            // The transition override runs after either launch, login or main.
            case R.id.iv_home_cartype_car:// 用车
                if (!isLoggedIn()) {// 未登录，跳转至登录界面
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(),
                            MainActivity.class));
                }
                overrideActivityTransition();
                break;
            case R.id.iv_home_cartype_topup:// 充值
                // Nothing happens unless isCashPayAvailable() returns true.
                if (isCashPayAvailable()) {
                    if (!isLoggedIn()) {// 未登录，跳转至登录界面
                        startActivity(new Intent(getActivity(),
                                LoginActivity.class));
                    } else {
                        // Builds a web address from the stored uid (empty if absent) and an MD5
                        // check string of a fixed prefix, an underscore and that uid, then opens
                        // it in WebActivity.
                        SharedPreferences preferences = getActivity()
                                .getSharedPreferences("user_id",
                                        Context.MODE_PRIVATE);
                        String phoneNumber = preferences.getString("us_phone",
                                null);
                        String us_pwdCK = preferences.getString("us_pwdCK", null);
                        String uid = preferences.getString("uid", "");
                        Intent webIntent = new Intent(getActivity(),
                                WebActivity.class);
                        webIntent.putExtra("webUrl",
                                "https://shop.example/xxx/index.php/Shop/Shop/charge"
                                        + "/id/"
                                        + uid
                                        + "/ckStr/"
                                        + CommonUtils.md5("YOUR_SALT" + "_"
                                        + uid));
                        startActivity(webIntent);
                    }
                }
                break;
            case R.id.iv_home_cartype_bus:// 拼车
                if (!isLoggedIn()) {// 未登录，跳转至登录界面
                    startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stops an enclosing scrolling parent from taking over the touch while the advert pager is
        // being swiped.
        advertPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index inside the dot array; with two pages, index 1 stays 1.
        updateDots(position % advertPages.size(), advertDots,
                indicatorLayout);
    }

    @Override
    public void onPauseView() {
    }

    @Override
    public void onResume() {
        // Bound views are null until initView has run, hence the null check.
        super.onResume();
        if (bottomButtonLayout != null) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // isEnd false makes the listener skip hiding the layout and starting the frame
            // animation on this back animation.
            animateView(bottomButtonLayout,
                    R.anim.set_empty_wc_use_car_back, false);
            // Cleared so that the next tap on the group image can play the animation again.
            animationRunning = false;
            if (groupImage != null) {
                groupImage.setImageResource(R.drawable.iconfont_yuan_img);
            }
        }
    }

    @Override
    public void onResumeView() {
        // Refreshes the login text, e.g. after returning from LoginActivity with a stored uid.
        if (isLoggedIn()) {
            lateralSpreadsImage.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
        } else {
            lateralSpreadsImage.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.VISIBLE);
        }
    }

    private View.OnTouchListener groupTouchListener = new GroupTouchListener(this);

    AnimationDrawable groupAnimation = null;

    /**
     * Only the bottom button layout, matched by id, gets an end listener; other views such as
     * yuanImage just play the animation.
     */
    private void animateView(View v, int animCode, final boolean isEnd) {
        Log.e("---a", "---------a" + animCode);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), animCode);
        v.startAnimation(anim);
        if (bottomButtonLayout.getId() == v.getId()) {
            anim.setAnimationListener(new BottomButtonAnimationListener(this, isEnd));
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    Handler animationHandler = new AnimationHandler(this);

    /**
     * Auto scroll of the advert pager: the next page (the first after the last) every 3 s.
     */
    private static class AutoScrollTask implements Runnable {
        final HomeNavigationFragment fragment;

        AutoScrollTask(HomeNavigationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // A missing adapter counts as zero pages; the move is skipped but the task still
            // reposts itself. E.g. with two pages and page 1 shown, (1 + 1) % 2 wraps to page 0.
            int count = fragment.advertPager.getAdapter() == null ? 0 : fragment.advertPager.getAdapter().getCount();
            if (count > 0) {
                fragment.advertPager.setCurrentItem((fragment.advertPager.getCurrentItem() + 1) % count, true);
            }
            // Reposting makes this a loop that only removeCallbacks on the handler ends.
            fragment.autoScrollHandler.postDelayed(this, 3000);
        }
    }

    private static class CarTypePageListener implements ViewPager.OnPageChangeListener {
        final HomeNavigationFragment fragment;

        CarTypePageListener(HomeNavigationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Same as the advert pager: keeps the enclosing parent from taking over the swipe.
            fragment.carTypePager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageSelected(int position) {
            // With two service pages the index is 0 or 1, matching the two dots.
            fragment.updateDots(position % fragment.carTypePages.size(), fragment.carTypeDots,
                    fragment.typeIndicatorLayout);
        }
    }

    /**
     * While a pager is held the advert auto scroll pauses; it starts again when the finger lifts.
     */
    private static class PauseAutoScrollTouchListener implements View.OnTouchListener {
        final HomeNavigationFragment fragment;

        PauseAutoScrollTouchListener(HomeNavigationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The handler is null until initAdvert runs, so earlier touches are ignored.
            if (fragment.autoScrollHandler != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    // Down and move remove the pending task so the pager never moves on its own
                    // mid-drag.
                    case MotionEvent.ACTION_MOVE:
                        fragment.autoScrollHandler.removeCallbacks(fragment.autoScrollTask);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Restarts with a full three-second delay counted from the finger lift.
                        fragment.autoScrollHandler.removeCallbacks(fragment.autoScrollTask);
                        fragment.startAutoScroll();
                        break;
                }
            }
            // Returning false leaves the event to the ViewPager so swiping still works.
            return false;
        }
    }

    private static class GroupTouchListener implements View.OnTouchListener {
        final HomeNavigationFragment fragment;

        GroupTouchListener(HomeNavigationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // Only finger lift starts the slide; returning true consumes every event, so no
                // click reaches the image.
                case MotionEvent.ACTION_UP:
                    fragment.playAnimation(fragment.carAnimCode);
                    break;
            }
            return true;
        }
    }

    /**
     * hideOnEnd is true for the slide-away started by playAnimation and false for the slide-back
     * started in onResume.
     */
    private static class BottomButtonAnimationListener implements Animation.AnimationListener {
        final HomeNavigationFragment fragment;
        final boolean hideOnEnd;

        BottomButtonAnimationListener(HomeNavigationFragment fragment, boolean hideOnEnd) {
            this.fragment = fragment;
            this.hideOnEnd = hideOnEnd;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (hideOnEnd) {
                fragment.bottomButtonLayout.setVisibility(View.GONE);
                // onAnimationStart sets groupAnimation whenever hideOnEnd is true, so it is set by
                // the time this end callback runs.
                if (fragment.groupAnimation.isRunning()) {
                    fragment.groupAnimation.stop();
                }
            }
            Log.e("-------------1", "-----------animationEnd");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (hideOnEnd) {
                // Message 74017 reaches AnimationHandler 700 ms later to hide the layout and
                // navigate, without waiting for this animation to end.
                Message message = new Message();
                message.what = 74017;
                fragment.animationHandler.sendMessageDelayed(message, 700);
                // The drawable is an animation-list, which is why getDrawable can be cast to
                // AnimationDrawable; with one-shot off it loops until onAnimationEnd stops it.
                fragment.groupImage.setImageResource(R.anim.scale_and_animation_list);
                fragment.groupAnimation = (AnimationDrawable) fragment.groupImage.getDrawable();
                fragment.groupAnimation.setOneShot(false);
                fragment.groupAnimation.start();
            }
        }
    }

    private static class AnimationHandler extends Handler {
        final HomeNavigationFragment fragment;

        AnimationHandler(HomeNavigationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Puts the static group icon back, the same image onResume restores.
                case 65536:
                    fragment.groupImage.setImageResource(R.drawable.iconfont_yuan_img);
                    break;
                case 74017:
                    // Hides the layout, opens LoginActivity or MainActivity by the stored uid,
                    // then applies the transition override after either launch.
                    fragment.bottomButtonLayout.setVisibility(View.GONE);
                    if (!fragment.isLoggedIn()) {
                        Intent intent = new Intent(fragment.getActivity(),
                                LoginActivity.class);
                        fragment.startActivity(intent);
                        Log.e("----------", "--------" + fragment.isLoggedIn()
                                + String.valueOf(LoginActivity.class));
                    } else {
                        Intent intent = new Intent(fragment.getActivity(),
                                MainActivity.class);
                        fragment.startActivity(intent);
                        Log.e("----------", "--------" + !fragment.isLoggedIn()
                                + String.valueOf(MainActivity.class));
                    }
                    fragment.overrideActivityTransition();
                    break;
            }
        }
    }
}
