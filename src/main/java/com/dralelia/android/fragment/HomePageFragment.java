/*
 * Runs the passenger's call-a-car header on the home map: the tip, car-pool, booking and note
 * options, both before a call and on the waiting panel, plus the confirm dialogs, price estimates,
 * broadcast bar and the driver arrival estimate. bindHeaderView finds every view, tags the tip and
 * pool toggles "1", and then calls bindListeners, which wires three click listeners and requests
 * the city picture. Selection state lives mostly in view tags: "1"/"2" on the toggles, "0"/"1" on
 * waiting tip options, "<count>_<0|1>" on waiting pool options, and the booking string on the
 * subscribe buttons. refreshAllViews copies the pre-call choices onto the waiting panel when a
 * call starts. submitTip sends each change made while waiting to the server and replays the panel
 * animations. Subclasses supply onCallStateChanged, setupChildView, positionCenterLayout,
 * resetSelectedMarker and onTipCleared.
 */
package com.dralelia.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.draratra.taxi96568.R;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.a_2;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dralelia.android.activity.dialog.ChooseCarActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CarChooseListener;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.WhewView;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.widget.AdvertClickListener;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Fields and helpers not declared here, such as carType, typeCar, infoWindowText,
 * selectedLatitude, alertDialog, isSpecialType and showToast, come from MapPoiAroundFragment. The
 * class is also the RadioGroup listener for the two pre-call option groups, and the
 * CarChooseListener that receives chooseCarInfo.
 */
public abstract class HomePageFragment extends MapPoiAroundFragment implements
        RadioGroup.OnCheckedChangeListener, CarChooseListener {
    /**
     * Request code for ChooseCarActivity. The launch goes through
     * getActivity().startActivityForResult, so Android returns the result to the hosting
     * activity's onActivityResult, not to this fragment.
     */
    public static final int REQUEST_CODE_CAR_TYPE = 0x9933;
    public static final int RESPONSE_CODE_CAR_TYPE = 0x9934;
    protected TextView titleText;
    protected ImageView giftBagImage;
    protected CheckBox noteCheckOne;
    protected CheckBox noteCheckTwo;
    protected RadioButton noteRadioOneWait;
    protected RadioButton noteRadioTwoWait;
    // 按钮A(2): 未选中
    // 按钮B(1): 已选中
    protected TextView tipButton;
    /**
     * Toggle for the pre-call pool panel. Its tag is "1" while the panel is closed, so the next
     * tap opens it, and "2" while the panel is open. bindHeaderView seeds "1" and animateOption
     * flips the tag.
     */
    protected TextView carPoolButton;
    // 预约——按钮
    protected TextView carSubscribeButton;
    // 备注——按钮
    protected TextView carNoteButton;
    // 等待中的状态时的按钮
    protected TextView tipButtonWait;
    /**
     * Waiting-panel copies of the option buttons. refreshAllViews copies the pre-call choices onto
     * them. The tip and pool ones use the same "1"/"2" tag scheme as their pre-call counterparts.
     */
    protected TextView carPoolButtonWait;
    protected TextView carSubscribeButtonWait;
    protected TextView carNoteButtonWait;
    protected LinearLayout carPoolLayout;
    protected LinearLayout carPoolWaitLayout;
    protected RelativeLayout useLayout;
    // 打赏金额按钮的组
    protected RadioGroup tipOptionGroup;
    // 共乘人数的组
    protected RadioGroup carPoolGroup;
    protected RelativeLayout tipProspectLayout;
    // 打赏提示等待页面的布局
    protected RelativeLayout tipProspectWaitLayout;
    protected TextView timeText;
    protected TextView carNumberText;
    protected LinearLayout waitScLayout;
    protected FrameLayout broadcastGuideLayout;
    protected TextView broadcastText;
    protected ImageView closeBroadcastImage;
    protected LinearLayout waitCompleteLayout;
    protected TextView headerTitleText;
    protected TextView commonCarTypeText;
    protected TextView specialMoneyText;
    protected TextView lenTimeText;
    protected TextView userHeadSpecialText;
    // 给他人叫车
    protected TextView callOthersButton;
    protected EditText othersPhoneEdit;
    protected TextView estimatesInfoText;
    protected TextView estimatesFailText;
    protected RelativeLayout includeSpecialTypeLayout;
    protected RelativeLayout qrLayout;
    protected RelativeLayout estimatesFailLayout;
    protected RelativeLayout estimatesSucceedLayout;
    protected LinearLayout callSpecialToLayout;
    protected Button confirmButton;
    protected LinearLayout specialTypeSelectionLayout;
    protected LinearLayout spellProspectTaxiWaitLayout;
    protected LinearLayout spellProspectTipTaxiWaitLayout;
    protected RelativeLayout tipPromptLayout;
    protected LinearLayout ddSjLayout;
    protected LinearLayout ddDistributedLayout;
    protected TextView estimateVoucherText;
    protected TextView driverNameText;
    protected TextView driverPlateText;
    protected TextView driverPhoneText;
    protected TextView driverTotalOrderText;
    protected TextView driverMeetText;
    protected RatingBar driverRatingBar;
    protected RoundedImageView driverHeadImage;
    protected ImageView driverPhoneButton;
    /**
     * Sent as or_id by submitTip with every change made while waiting, whatever its value.
     */
    protected String orderId;
    protected RelativeLayout callLayout;
    protected Button callTaxiButton;
    protected RadioButton specialCommonRadio;
    protected RadioButton specialBusinessRadio;
    protected RadioButton specialLuxuryRadio;
    protected TextView specialEstimateMoneyText;
    protected TextView specialEstimateOneText;
    protected TextView specialEstimateTwoText;
    protected TextView specialRulesText;
    protected RelativeLayout callSpecialLayout;
    protected Button callSpecialButton;
    protected TextView designatedMoneyText;
    protected TextView designatedEstimateOneText;
    protected TextView designatedEstimateTwoText;
    protected TextView designatedRulesText;
    protected RelativeLayout callDesignatedLayout;
    protected Button callDesignatedButton;
    /**
     * Pre-call tip option panel. onCheckedChanged closes it through animateOption once a tip is
     * picked.
     */
    LinearLayout tipOptionLayout;
    protected TextView awardPeakFeeText;
    protected ImageView fuzzyBackgroundImage;
    protected View headToView;
    protected ImageView radarWave1Image;
    protected ImageView radarWave2Image;
    protected ImageView radarWave3Image;
    protected ImageView radarWave4Image;
    protected ImageView radarWave5Image;
    /**
     * Shows the arrival estimate written by updateDriverDistance: a minute count, 0 first, or -1
     * when there is no usable driver. Each write checks for null first.
     */
    protected CountTimeView countTimeView;
    /**
     * Built on the first showNoOperationDialog call and reused after that.
     */
    protected AlertDialog promptDialog;
    /**
     * Pre-call pool option panel. The pool toggle opens it, and onCheckedChanged closes it after a
     * choice.
     */
    LinearLayout carPoolLay;
    Animation showAnimation;
    Animation hideAnimation;
    Animation rotateAnimation;
    Animation rotateScaleAnimation;
    Animation sweepAnimation;
    private RelativeLayout radarLayout;
    /**
     * showRadar starts it and hideRadar stops it. Message 4 on uiHandler also calls hideRadar.
     */
    private WhewView radarWaveView;
    /**
     * Built on the first showConfirmDialog call and reused. The same instance is also stored in
     * the inherited alertDialog field.
     */
    AlertDialog confirmDialog;
    LinearLayout tipOptionLayoutWait;
    private LinearLayout carPoolLayoutWait;
    /**
     * Waiting tip options are plain TextViews in a LinearLayout, not radio buttons. Their
     * selection is kept in tags: "1" for the chosen option, "0" for the others. Every child must
     * carry a tag, because the readers call toString on it.
     */
    private LinearLayout tipOptionGroupWait;
    /**
     * Waiting pool options are tagged "<count>_<flag>", such as "2_1". refreshTipWait,
     * refreshCarPoolWait and getSelectedCarPoolCount split on "_" and read index 1, so every child
     * needs a tag of that shape.
     */
    private LinearLayout carPoolGroupWait;
    private TextView tip20Text;
    private TextView tip15Text;
    private TextView tip10Text;
    private TextView tip5Text;
    private TextView tip3Text;
    private TextView carPool3Text;
    private TextView carPool2Text;
    private TextView carPool1Text;
    /**
     * Spun by startRotating when the waiting panel is refreshed, and cleared by stopRotating.
     */
    private ImageView rotatingImage;
    StringBuilder textBuilder;

    protected final int initialMode = 3;
    protected int selectedIndex = 0;

    // 打赏改变
    protected final int notifyCodeA = 768;
    // 拼车人数
    protected final int notifyCodeB = 769;
    // 预约时间
    protected final int notifyCodeC = 770;
    // 备注改变
    protected final int notifyCodeD = 771;
    /**
     * Same numbers that submitTip sends as modetype: 1 and 2 pass through unchanged, 3 is a tip, 4
     * a pool count, 5 a booking time and 6 notes. submitTip writes them as literals rather than
     * reading these fields.
     */
    private final int modeTypeFirst = 1;
    private final int modeTypeSecond = 2;
    private final int modeTypeTip = 3;
    private final int modeTypeNumber = 4;
    private final int modeTypeTime = 5;
    private final int modeTypeNote = 6;
    /**
     * tagToState maps a toggle tag of "1" to stateOpen, meaning the next action opens the panel,
     * and any other tag to stateClosed. animateOption receives one of these two values.
     */
    private final int stateOpen = 86;
    private final int stateClosed = 87;
    private final int requestLimit = 200;

    protected final int codeFifty = 50;
    protected final int codeFiftyOne = 51;
    protected final String notesKey = "notesStr";

    /**
     * Handles clicks on the gift image, price and rules labels, broadcast bar, waiting-complete
     * row, estimate views and call-others button, as bound in bindListeners. Two ids are handled
     * here. Every other id is passed to a new HomePageFragment$1 built for that click.
     */
    private AdvertClickListener generalClickListener = new AdvertClickListener() {

        @Override
        protected void onViewClick(View v) {
            switch (v.getId()) {
                // Closing the bar stores bcvisi=false in the broacastv preferences.
                // updateBroadcastVisibility(1) reads that flag, so the bar stays hidden the next
                // time the header asks for it.
                case R.id.iv_close_broacast_btn:
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("bcvisi", false);
                    editor.commit();
                    broadcastGuideLayout.setVisibility(View.GONE);
                    break;
                case R.id.tv_estimates_info:
                    // The classes to choose from are the estimate reply kept on this label; "0" is
                    // no reply. The choice comes back to MainActivity under REQUEST_CODE_CAR_TYPE.
                    Object prices = estimatesInfoText.getTag();
                    if (prices != null && !prices.equals("0")) {
                        getActivity().startActivityForResult(new Intent(getActivity(), ChooseCarActivity.class)
                                .putExtra("spTypeInfo", prices.toString())
                                .putExtra("spTypeChecked", (CarType) commonCarTypeText.getTag()), REQUEST_CODE_CAR_TYPE);
                    }
                    break;
                // Each click on any other id creates a HomePageFragment$1 bound to this fragment
                // and forwards the clicked view to it.
                default: new HomePageFragment$1(HomePageFragment.this).onViewClick(v);
            }
        }
    };
    /**
     * Bound to the taxi call, designated-driver and confirm buttons. Every id reaches
     * initCustomView together with the clicked view.
     */
    public AdvertClickListener doubleClickListenerHome = new AdvertClickListener() {

        @Override
        protected void onViewClick(View v) {
            switch (v.getId()) {
                default:
                    // 开启呼叫等待界面
                    initCustomView(v);
                    break;
            }
        }
    };

    public HomePageFragment() {
        super();
        selectedIndex = 0;
    }

    /**
     * Handles the pre-call tip and pool options, both pool toggles and the two waiting note
     * radios. Every other id goes to a new HomePageFragment$10, including the tip, booking and
     * note buttons that bindListeners also routes here.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // clearGroup runs first, so the hasChecked test finds nothing selected, and both
                // branches do the same work. clearCheck fires onCheckedChanged with -1, which
                // greys tipButton. check then fires it again with this id, which closes an open
                // panel and labels the button with the option's tag. Finally updateGroupText turns
                // the button green and replaces the label with tip20Text's text.
                case R.id.tv_tip_option_group_20:
                    clearGroup(tipOptionGroup);
                    // 如果TextView没有被选中
                    if (!hasChecked(tipOptionGroup)) {
                        tipOptionGroup.check(R.id.tv_tip_option_group_20);
                        updateGroupText(tipOptionGroup, tipButton, tip20Text.getText()
                                .toString());
                    } else {
                        tipOptionGroup.check(R.id.tv_tip_option_group_20);
                        updateGroupText(tipOptionGroup, tipButton, tip20Text.getText()
                                .toString());
                    }

                    break;
                case R.id.tv_tip_option_group_15:
                    clearGroup(tipOptionGroup);
                    // 如果TextView没有被选中
                    if (!hasChecked(tipOptionGroup)) {
                        tipOptionGroup.check(R.id.tv_tip_option_group_15);
                        updateGroupText(tipOptionGroup, tipButton, tip15Text.getText()
                                .toString());
                    } else {
                        tipOptionGroup.check(R.id.tv_tip_option_group_15);
                        updateGroupText(tipOptionGroup, tipButton, tip15Text.getText()
                                .toString());
                    }

                    break;
                case R.id.tv_tip_option_group_10:
                    clearGroup(tipOptionGroup);
                    // 如果TextView没有被选中
                    if (!hasChecked(tipOptionGroup)) {
                        tipOptionGroup.check(R.id.tv_tip_option_group_10);
                        updateGroupText(tipOptionGroup, tipButton, tip10Text.getText()
                                .toString());
                    } else {
                        tipOptionGroup.check(R.id.tv_tip_option_group_10);
                        updateGroupText(tipOptionGroup, tipButton, tip10Text.getText()
                                .toString());
                    }

                    break;
                case R.id.tv_tip_option_group_5:
                    clearGroup(tipOptionGroup);
                    // 如果TextView没有被选中
                    if (!hasChecked(tipOptionGroup)) {
                        tipOptionGroup.check(R.id.tv_tip_option_group_5);
                        updateGroupText(tipOptionGroup, tipButton, tip5Text.getText()
                                .toString());
                    } else {
                        tipOptionGroup.check(R.id.tv_tip_option_group_5);
                        updateGroupText(tipOptionGroup, tipButton, tip5Text.getText()
                                .toString());
                    }

                    break;
                case R.id.tv_tip_option_group_3:
                    clearGroup(tipOptionGroup);
                    // 如果TextView没有被选中
                    if (!hasChecked(tipOptionGroup)) {
                        tipOptionGroup.check(R.id.tv_tip_option_group_3);
                        updateGroupText(tipOptionGroup, tipButton, tip3Text.getText()
                                .toString());
                    } else {
                        tipOptionGroup.check(R.id.tv_tip_option_group_3);
                        updateGroupText(tipOptionGroup, tipButton, tip3Text.getText()
                                .toString());
                    }

                    break;
                // Same sequence for the pool options. onCheckedChanged maps the checked tag "1",
                // "2" or "3" to the alone, both or trio label and closes an open panel.
                // updateGroupText then rewrites the button's own current text, so the label set by
                // onCheckedChanged is kept and only turns green.
                case R.id.tv_car_pool_group_3:
                    clearGroup(carPoolGroup);

                    // 如果TextView没有被选中
                    if (!hasChecked(carPoolGroup)) {
                        carPoolGroup.check(R.id.tv_car_pool_group_3);
                        updateGroupText(carPoolGroup, carPoolButton, carPoolButton.getText().toString());
                    } else {
                        carPoolGroup.check(R.id.tv_car_pool_group_3);
                        updateGroupText(carPoolGroup, carPoolButton, carPoolButton.getText().toString());
                    }

                    break;
                case R.id.tv_car_pool_group_2:
                    clearGroup(carPoolGroup);

                    // 如果TextView没有被选中
                    if (!hasChecked(carPoolGroup)) {
                        carPoolGroup.check(R.id.tv_car_pool_group_2);
                        updateGroupText(carPoolGroup, carPoolButton, carPoolButton.getText().toString());
                    } else {
                        carPoolGroup.check(R.id.tv_car_pool_group_2);
                        updateGroupText(carPoolGroup, carPoolButton, carPoolButton.getText().toString());
                    }

                    break;
                case R.id.tv_car_pool_group_1:
                    clearGroup(carPoolGroup);

                    // 如果TextView没有被选中
                    if (!hasChecked(carPoolGroup)) {
                        carPoolGroup.check(R.id.tv_car_pool_group_1);
                        updateGroupText(carPoolGroup, carPoolButton, carPoolButton.getText().toString());
                    } else {
                        carPoolGroup.check(R.id.tv_car_pool_group_1);
                        updateGroupText(carPoolGroup, carPoolButton, carPoolButton.getText().toString());
                    }

                    break;
                // 拼车、打赏部分的Button
                case R.id.tv_car_pool_btn:
                    // With tag "1" the panel is closed: the button is reset to the gray default
                    // pool label, and animateOption opens the panel, tags the button "2" and shows
                    // the cancel text. With tag "2" the panel is closed again by the animation.
                    if (carPoolButton.getTag().toString().trim().equals("1")) {
                        String carPoolTag = carPoolButton.getTag().toString().trim();
                        String content = getString(R.string.text_home_car_pool);

                        if (carPoolTag.equals("1")) {
                            carPoolButton.setTextColor(getResources().getColor(R.color.black_color));
                            carPoolButton.setBackgroundResource(R.drawable.border_background_white_gray);
                            carPoolButton.setText(content);
                        } else {
                            carPoolButton.setTextColor(getResources().getColor(R.color.white));
                            carPoolButton.setBackgroundResource(R.drawable.border_background_white_green);
                            carPoolButton.setText(carPoolTag);
                            content = carPoolTag;
                        }

                        animateOption(stateOpen, carPoolLay, carPoolButton, content);
                    } else if (carPoolButton.getTag().toString().trim().equals("2")) {
                        animateOption(stateClosed, carPoolLay, carPoolButton, null);
                    }

                    break;
                // Runs after the click has toggled the radio, so isChecked already holds the new
                // state. refreshAllViews seeds both flags from the pre-call check boxes.
                case R.id.cb_notes_one_wait_btn:
                    boolean isCheckedOne = noteRadioOneWait.isChecked();
                    noteOneChecked = isCheckedOne;
                    break;
                case R.id.cb_notes_two_wait_btn:
                    boolean isCheckedTwo = noteRadioTwoWait.isChecked();
                    noteTwoChecked = isCheckedTwo;
                    break;
                // Same open and close logic as the pre-call toggle, applied to carPoolButtonWait
                // and carPoolLayoutWait.
                case R.id.tv_car_pool_btn_wait:
                    if (carPoolButtonWait.getTag().toString().trim().equals("1")) {
                        String carPoolTag = carPoolButtonWait.getTag().toString().trim();
                        String content = getString(R.string.text_home_car_pool);

                        if (carPoolTag.equals("1")) {
                            carPoolButtonWait.setTextColor(getResources().getColor(R.color.black_color));
                            carPoolButtonWait.setBackgroundResource(R.drawable.border_background_white_gray);
                            carPoolButtonWait.setText(content);
                        } else {
                            carPoolButtonWait.setTextColor(getResources().getColor(R.color.white));
                            carPoolButtonWait.setBackgroundResource(R.drawable.border_background_white_green);
                            carPoolButtonWait.setText(carPoolTag);
                            content = carPoolTag;
                        }

                        animateOption(stateOpen, carPoolLayoutWait, carPoolButtonWait, content);
                    } else if (carPoolButtonWait.getTag().toString().trim().equals("2")) {
                        animateOption(stateClosed, carPoolLayoutWait, carPoolButtonWait, null);
                    }

                    break;
                // Each unmatched id builds a new HomePageFragment$10 for this fragment and
                // forwards the view.
                default: new HomePageFragment$10(HomePageFragment.this).onClick(v);
            }
        }
    };

    private AjaxCallBack<String> checkOrderCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String t) {
            String retCode = JSONAnalysis.getInstance().getJsonObjectData(t, "ret");

            // Ret -99 toasts that the account was signed in on another device. Any other answer
            // is the state of the passenger's open order, which onCallStateChanged shows again.
            if ("-99".equals(retCode)) {
                showToast("您的账号在其他终端登录，若非您本人操作，请修改登录密码");
            } else {
                onCallStateChanged(true, t);
            }
        }
    };
    /**
     * Switches the waiting panel by message code. 2 shows the ddSj layout and stops the spinner. 3
     * shows the distributed layout. 4 hides the radar, stops the spinner and resets the call view
     * through onCallStateChanged(false, null). 8 swaps the pool prospect layout for the tip
     * prospect layout. 55 hides the broadcast bar. The no-argument Handler binds to the Looper of
     * the thread that creates the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 2 and 3 exclude each other: each shows its own layout and hides the other
                // one, both prospect layouts and the tip prompt. Only code 2 also stops the
                // spinner.
                case 2:
                    ddSjLayout.setVisibility(View.VISIBLE);
                    spellProspectTaxiWaitLayout.setVisibility(View.GONE);
                    spellProspectTipTaxiWaitLayout.setVisibility(View.GONE);
                    ddDistributedLayout.setVisibility(View.GONE);
                    tipPromptLayout.setVisibility(View.GONE);
                    stopRotating();
                    break;
                case 3:
                    ddDistributedLayout.setVisibility(View.VISIBLE);
                    spellProspectTaxiWaitLayout.setVisibility(View.GONE);
                    spellProspectTipTaxiWaitLayout.setVisibility(View.GONE);
                    ddSjLayout.setVisibility(View.GONE);
                    tipPromptLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    hideRadar();
                    stopRotating();
                    // 重置呼叫界面的显示
                    onCallStateChanged(false, null);
                    break;
                case 8:
                    spellProspectTaxiWaitLayout.setVisibility(View.GONE);
                    spellProspectTipTaxiWaitLayout.setVisibility(View.VISIBLE);
                    break;
                // updateBroadcastBar(0, "") also persists bcvisi=false and an empty number, so the
                // bar stays hidden afterwards.
                case 55:
                    updateBroadcastBar(0, "");
                    break;
            }
        }
    };
    /**
     * Waiting-note choices. refreshAllViews copies them from the pre-call check boxes, and
     * itemClickListener updates them when the waiting radios are tapped.
     */
    boolean noteOneChecked = false;
    boolean noteTwoChecked = false;

    /**
     * Reply to submitTip. Ret 200 is silent, 2006 toasts the server's msg field, and any other
     * value toasts the unstable-network text.
     */
    private AjaxCallBack<String> tipCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String t) {
            String retCode = JSONAnalysis.getInstance().getJsonObjectData(t, "ret");

            if ("200".equals(retCode)) {
                return;
            } else if ("2006".equals(retCode)) {
                showToast(JSONAnalysis.getInstance().getJsonObjectData(t, "msg"));
            } else {
                showToast(getString(R.string.text_network_not_stable));
            }
        }
    };

    /**
     * Makes the three special-car radios exclusive by hand. A radio tagged "0" that becomes
     * checked unchecks the other two and tags them "0". Their setChecked(false) calls re-enter
     * this listener with isChecked false and change nothing. Example: tapping business while
     * common is checked leaves only business checked, tagged "1".
     */
    protected CompoundButton.OnCheckedChangeListener specialCarCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // 第一次选中时，取消其它车型的选中状态
            if (isChecked && "0".equals(buttonView.getTag())) {
                switch (buttonView.getId()) {
                    case R.id.rbtn_special_car_common:
                        specialBusinessRadio.setChecked(false);
                        specialLuxuryRadio.setChecked(false);
                        specialBusinessRadio.setTag("0");
                        specialLuxuryRadio.setTag("0");
                        break;
                    case R.id.rbtn_special_car_business:
                        specialCommonRadio.setChecked(false);
                        specialLuxuryRadio.setChecked(false);
                        specialCommonRadio.setTag("0");
                        specialLuxuryRadio.setTag("0");
                        break;
                    case R.id.rbtn_special_car_luxury:
                        specialCommonRadio.setChecked(false);
                        specialBusinessRadio.setChecked(false);
                        specialCommonRadio.setTag("0");
                        specialBusinessRadio.setTag("0");
                        break;
                }

                // The "1" tag marks the radio as already handled, so a later check of the same
                // radio does not clear the others. resetSpecialCar puts every tag back to "0".
                buttonView.setTag("1");
            }
        }
    };
    private AjaxCallBack<String> checkOpenCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String s) {
        }
    };

    private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int code) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int code) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int code) {
        }
    };

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * setOptionStyle compares against these values as literals. 1 gives white text on the green
     * border, 2 gives black text on the gray border.
     */
    protected final int styleSelected = 1;
    protected final int styleUnselected = 2;
    /**
     * Modes for showConfirmDialog. Each mode picks the prompt and button texts, and mode 5 also
     * calls the handler's updateView before delegating.
     */
    protected final int dialogModeConfirm = 1;
    protected final int dialogModeNearby = 2;
    protected final int dialogModeNoDriver = 3;
    protected final int dialogModeBreak = 5;

    /**
     * Handles the reply to loadPicture.
     */
    private AjaxCallBack<String> pictureCallback = new HomePageFragment$8(this);

    /**
     * Opening tags the button "2" and shows the cancel text. Closing tags it "1" and restores the
     * given label. Closing shrinks the panel to scale 0 and sets it GONE when that animation
     * ends, and GONE is lifted on either action so the animation can be seen.
     */
    void animateOption(int action, LinearLayout targetLayout,
                               TextView targetText, String text) {
        if (action == stateOpen) {
            targetText.setTag("2");
            targetText.setText(getString(R.string.tape_set_cancel));
            targetText.setTextColor(getResources().getColor(R.color.black_color));
            targetText.setBackgroundResource(R.drawable.border_background_white_gray);
            // Pivot at the horizontal centre and bottom edge (0.5 and 1.0 of the panel's own
            // size), so the panel grows upward from 0 to full size in 200 ms. fillAfter keeps the
            // final scale after the animation ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    1f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(true);
            targetLayout.startAnimation(scaleAnimation);
        } else if (action == stateClosed) {
            targetText.setTag("1");
            targetText.setText(text);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    1f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tag is read again when the animation ends. If the panel was reopened
                    // within the 200 ms, the tag is "2" and the panel stays visible.
                    if ("1".equals(targetText.getTag())) {
                        targetLayout.setVisibility(View.GONE);
                    }
                }
            });
            targetLayout.startAnimation(scaleAnimation);
        }

        if (targetLayout.getVisibility() == View.GONE) {
            targetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any mode other than 1 or 2 leaves the view untouched.
     */
    private void setOptionStyle(int mode, TextView targetText) {
        if (mode == 1) {
            targetText.setTextColor(getColorById(R.color.white));
            targetText.setBackgroundResource(R.drawable.border_background_white_green);
        } else if (mode == 2) {
            targetText.setTextColor(getColorById(R.color.black_color));
            targetText.setBackgroundResource(R.drawable.border_background_white_gray);
        }
    }

    /**
     * Each child is cast to RadioButton, so the group may hold nothing else. The scan stops at the
     * first checked child, and an empty group returns false.
     */
    boolean hasChecked(RadioGroup fRadioGroup) {
        boolean isFlog = false;

        for (int i = 0; i < fRadioGroup.getChildCount(); ++i) {
            if (((RadioButton) (fRadioGroup.getChildAt(i))).isChecked()) {
                isFlog = true;
                break;
            }
        }

        return isFlog;
    }

    /**
     * Only the exact string "1" maps to 86 (stateOpen); "2", "" and any other string map to 87. A
     * null argument throws, which is why callers substitute "1" for a missing tag.
     */
    int tagToState(String targetText) {
        int state;

        if (targetText.equals("1")) {
            state = 86;
        } else {
            state = 87;
        }

        return state;
    }

    /**
     * Marks the waiting tip option whose trimmed text equals tipText, tags it "1" and tags the
     * rest "0". The last matching index becomes lin. tipButtonWait takes tipText either way, green
     * only when a match was found. A null or empty tipText leaves everything unchanged.
     */
    void updateTipButton(String tipText) {
        int lin = -1;
        boolean hasTip = false;

        if ((tipText != null) && !tipText.equals("")) {
            // 设置TipButton是否被选中
            for (int i = 0; i < tipOptionGroupWait.getChildCount(); ++i) {
                TextView childView = (TextView) tipOptionGroupWait.getChildAt(i);
                String optionTag = childView.getText().toString().trim();

                if (optionTag.equals(tipText)) {
                    setOptionStyle(1, childView);
                    childView.setTag("1");
                    lin = i;
                    hasTip = true;
                } else {
                    setOptionStyle(2, childView);
                    childView.setTag("0");
                }
            }

            if (hasTip) {
                setOptionStyle(1, tipButtonWait);
                tipButtonWait.setText(tipText);
            } else {
                setOptionStyle(2, tipButtonWait);
                tipButtonWait.setText(tipText);
            }

            // Locks the chosen tip and every tip after it. Example with four options and a match
            // at index 1: index 0 stays clickable with the black style, index 1 is green with no
            // listener, and indexes 2 and 3 are grey with no listener. With no match (lin -1), all
            // options stay clickable.
            for (int i = 0; i < tipOptionGroupWait.getChildCount(); ++i) {
                TextView childView = (TextView) tipOptionGroupWait.getChildAt(i);

                // 当选中某一项时，其后边的部分不可点击
                if ((lin != -1) && (i > lin)) {
                    childView.setOnClickListener(null);
                    childView.setTextColor(getResources()
                            .getColor(R.color.gray));
                    childView.setBackgroundResource(R.drawable.border_background_white_gray_real);
                } else if (i == lin) {
                    childView.setOnClickListener(null);
                    childView.setTextColor(getResources()
                            .getColor(R.color.white));
                    childView.setBackgroundResource(R.drawable.border_background_white_green);
                } else {
                    childView.setOnClickListener(itemClickListener);
                    childView.setTextColor(getResources()
                            .getColor(R.color.black_color));
                    childView.setBackgroundResource(R.drawable.border_background_white_gray);
                }
            }
        }
    }

    /**
     * Does nothing when no uid is stored. The reply goes to checkOrderCallback, which either
     * toasts a sign-in elsewhere or hands the order state to onCallStateChanged.
     */
    private void checkOrderStatus() {
        String userId = getUserId();

        if ((userId != null) && !userId.equals("")) {
            String us_token = getToken();

            AjaxParams params = new AjaxParams();
            params.put("uid", userId);
            // The stored token is passed through CAVPHandler's encryptionAlgorithm before it is
            // sent. submitTip prepares its token the same way.
            params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(us_token));

            String requestUrl = "https://server.example/xxx/index.php/Sectionpa/order/checkorderstat";
            requestGetWithParams(requestUrl, params, checkOrderCallback);
        }
    }

    /**
     * Loads a new animation on each call and forces a linear interpolator, so the spin keeps an
     * even speed whatever interpolator the resource declares.
     */
    private void startRotating() {
        Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.view_rotating_animation);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotatingImage.startAnimation(rotateAnim);
    }

    private void stopRotating() {
        rotatingImage.clearAnimation();
    }

    /**
     * Matches with contains, so carPoolText "2" selects every option whose text includes "2", and
     * the last match sets lin and the button label. Without a match, the button falls back to the
     * gray default pool label. A null or empty argument changes nothing.
     */
    void updateCarPoolButton(String carPoolText) {
        String lastChecked = null;
        int lin = -1;
        boolean hasCarPool = false;
        String optionTag;
        TextView optionView;

        if ((carPoolText != null) && !carPoolText.equals("")) {
            for (int i = 0; i < carPoolGroupWait.getChildCount(); ++i) {
                optionView = (TextView) carPoolGroupWait.getChildAt(i);
                optionTag = optionView.getText().toString().trim();

                if (optionTag.contains(carPoolText)) {
                    setOptionStyle(1, optionView);
                    // The count part is the distance from the end. With three children, index 0 is
                    // tagged "3_…", index 1 "2_…" and index 2 "1_…". refreshAllViews matches the
                    // pre-call pool tag against that prefix.
                    optionView.setTag((carPoolGroupWait.getChildCount() - i) + "_1");
                    hasCarPool = true;
                    lin = i;
                    lastChecked = optionTag;
                } else {
                    setOptionStyle(2, optionView);
                    optionView.setTag((carPoolGroupWait.getChildCount() - i) + "_0");
                }
            }

            if (hasCarPool && (lastChecked != null)) {
                setOptionStyle(1, carPoolButtonWait);
                carPoolButtonWait.setText(lastChecked);
            } else {
                setOptionStyle(2, carPoolButtonWait);
                carPoolButtonWait.setText(getStringById(R.string.text_home_car_pool));
            }

            // Same locking as updateTipButton: options after the chosen one turn grey with no
            // listener, the chosen one is green with no listener, and earlier ones stay clickable
            // through itemClickListener.
            for (int i = 0; i < carPoolGroupWait.getChildCount(); i++) {
                optionView = (TextView) carPoolGroupWait.getChildAt(i);

                // 当选中某一项时，其后部不可进行点击
                if ((lin != -1) && (i > lin)) {
                    optionView.setOnClickListener(null);
                    optionView.setTextColor(getResources().getColor(R.color.gray));
                    optionView.setBackgroundResource(R.drawable.border_background_white_gray_real);
                } else if (i == lin) {
                    optionView.setOnClickListener(null);
                    optionView.setTextColor(getResources().getColor(
                            R.color.white));
                    optionView
                            .setBackgroundResource(R.drawable.border_background_white_green);
                } else {
                    optionView.setOnClickListener(itemClickListener);
                    optionView.setTextColor(getResources().getColor(
                            R.color.black_color));
                    optionView
                            .setBackgroundResource(R.drawable.border_background_white_gray);
                }
            }
        }
    }

    /**
     * Sends the city id held in MyApplication.cityId. pictureCallback receives the reply.
     */
    private void loadPicture() {
        AjaxParams params = new AjaxParams();
        MyApplication.getInstance();
        params.put("cityid", String.valueOf(MyApplication.cityId));
        requestGetWithParams("https://server.example/xxx/index.php/Sectionpa/index/getPicture", params, pictureCallback);
    }

    /**
     * timeText has the form "<day>_<time>". "0" means no booking; "1", "2" and "3" put the today,
     * tomorrow or day-after word above the time. Example: "2_08:30" shows the tomorrow word, a
     * line break and "08:30". A day other than "0" needs the "_time" part for tags[1] to exist.
     */
    void updateSubscribeTime(String timeText) {
        if ((timeText != null) && !timeText.equals("")) {
            String[] tags;
            tags = timeText.split("_");

            if (tags[0].equals("0")) {
                setOptionStyle(2, carSubscribeButtonWait);
                carSubscribeButtonWait.setText(getStringById(R.string.text_home_car_subscribe));
            } else if (tags[0].equals("1") && (tags[1] != null)) {
                setOptionStyle(1, carSubscribeButtonWait);
                SpannableString spanString = new SpannableString(getStringById(R.string.text_today) + "\n" + tags[1]);
                // Characters 0 and 1, the start of the day word, are drawn at 11 dp. The time on
                // the second line keeps the view's own size.
                spanString.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(getActivity(), 11.0F)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                carSubscribeButtonWait.setText(spanString);
            } else if (tags[0].equals("2") && (tags[1] != null)) {
                setOptionStyle(1, carSubscribeButtonWait);
                SpannableString spanString = new SpannableString(getStringById(R.string.text_tomorrow) + "\n" + tags[1]);
                spanString.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(getActivity(), 11.0F)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                carSubscribeButtonWait.setText(spanString);
            } else if (tags[0].equals("3") && (tags[1] != null)) {
                setOptionStyle(1, carSubscribeButtonWait);
                SpannableString spanString = new SpannableString(getStringById(R.string.text_after_tomorrow) + "\n" + tags[1]);
                spanString.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(getActivity(), 11.0F)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                carSubscribeButtonWait.setText(spanString);
            }

            // The raw string is stored even when the day code is not recognised, so the tag keeps
            // the booking value the caller passed.
            carSubscribeButtonWait.setTag(timeText);
        }
    }

    /**
     * A non-empty note shows the already-noted label in green and keeps the note in the tag. Null
     * or empty resets the button to the gray default label with tag "".
     */
    void updateNoteText(String noteText) {
        if ((noteText != null) && !noteText.equals("")) {
            setOptionStyle(1, carNoteButtonWait);
            carNoteButtonWait.setText(getStringById(R.string.text_home_car_note_already));
            carNoteButtonWait.setTag(noteText);
        } else {
            setOptionStyle(2, carNoteButtonWait);
            carNoteButtonWait.setText(getStringById(R.string.text_home_car_note));
            carNoteButtonWait.setTag("");
        }
    }

    /**
     * The type argument does not change the result. Each call loads a fresh rotate, scale and
     * alpha animation with a linear interpolator and a listener that does nothing.
     */
    Animation createRotateAnim(int type) {
        Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.view_rotating_scale_alpha_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        return rotateAnim;
    }

    // 重置特约车及指定车
    protected void resetSpecialCar() {
        // Unchecking fires specialCarCheckListener with isChecked false, which does nothing.
        // Resetting the tags to "0" lets the next pick clear the other two radios again.
        specialCommonRadio.setChecked(false);
        specialBusinessRadio.setChecked(false);
        specialLuxuryRadio.setChecked(false);

        specialCommonRadio.setTag("0");
        specialBusinessRadio.setTag("0");
        specialLuxuryRadio.setTag("0");

        specialEstimateMoneyText.setText(getStringById(R.string.text_special_car_call_3));
        specialEstimateOneText.setVisibility(View.INVISIBLE);
        specialEstimateTwoText.setVisibility(View.INVISIBLE);

        designatedMoneyText.setText(getStringById(R.string.text_special_car_call_3));
        designatedMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        designatedMoneyText.setTextColor(getResources().getColor(R.color.gray_color_6));

        estimateVoucherText.setVisibility(View.GONE);
        estimateVoucherText.setText("");
        designatedEstimateOneText.setVisibility(View.INVISIBLE);
        designatedEstimateTwoText.setVisibility(View.INVISIBLE);
    }

    /**
     * Skipped when there is no network. The reply goes to checkOpenCallback.
     */
    protected void checkOpenStatus() {
        if (NetworkChecker.getInstance(getActivity()).isAvailable()) {
            requestGet("https://server.example/xxx/index.php/passenger_v_1_3/order/ckopen", checkOpenCallback);
        }
    }

    /**
     * Maps the inherited carType to an index into the text_ck_open arrays. 1 and any unlisted type
     * give 1; 2, 3, 4 and special types give 0; 7 gives 2. Example: carType 3 gives index 0, and
     * isFunctionEnabled(0) toasts the matching hint when that switch is "0".
     */
    protected boolean isCarTypeAvailable() {
        boolean state = false;
        int index;

        if (carType == 1) {
            index = 1;
        } else if (carType == 2 || carType == 3 || carType == 4
                || isSpecialType(String.valueOf(carType))) {
            index = 0;
        } else if (carType == 7) {
            index = 2;
        } else {
            index = 1;
        }

        state = isFunctionEnabled(index);
        return state;
    }

    /**
     * Does nothing before showConfirmDialog has built the dialog.
     */
    protected void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * infoWindowText's tag must be a String array of latitude then longitude. When the view, its
     * text or its tag is missing, the method returns null instead of an empty bean.
     */
    protected AreaPositionBean getSelectedArea() {
        AreaPositionBean areaPositionBean = new AreaPositionBean();

        if ((infoWindowText == null) || (infoWindowText.getText() == null) || (infoWindowText.getTag() == null)) {
            areaPositionBean = null;
        } else {
            String name = infoWindowText.getText().toString();
            String[] tag = (String[]) (infoWindowText.getTag());
            String lat = tag[0];
            String lng = tag[1];
            areaPositionBean.setName(name);
            areaPositionBean.setLat(lat);
            areaPositionBean.setLng(lng);
        }

        return areaPositionBean;
    }

    /**
     * Only state 3 does anything; other values fall through the switch.
     */
    protected void handleStatusAction(int state) {
        switch (state) {
            case 3:
                // 检查是否有未完成的订单
                checkOrderStatus();
                break;
        }
    }

    /**
     * One dialog is reused for every mode. mode takes the values of dialogModeConfirm (1),
     * dialogModeNearby (2), dialogModeNoDriver (3) and dialogModeBreak (5). Mode 5 calls
     * actionHandler.updateView with false on cancel and true on confirm, together with
     * getSelectedArea(), which may be null. Then HomePageFragment$5 (cancel) or $6 (confirm) call
     * the handler's method for the mode.
     */
    protected void showConfirmDialog(final int mode,
                                     final ActionHandler actionHandler, final String lati,
                                     final String longi, final String address, final String carType_06) {
        // Reused across calls, so the buttons and texts are set again each time.
        if (confirmDialog == null) {
            alertDialog = confirmDialog = new AlertDialog.Builder(getActivity()).create();
        }

        confirmDialog.setCanceledOnTouchOutside(false);
        // AlertDialog installs its own layout when it is first shown, so show() runs first and the
        // custom view is put on the window afterwards. The dismiss() before it closes a dialog
        // that is still open from an earlier call.
        confirmDialog.dismiss();
        confirmDialog.show();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(
                R.layout.view_dialog_prompt_info, null);
        TextView promptText = (TextView) contentView
                .findViewById(R.id.tv_dialog_prompt_info);
        TextView cancelButton = (TextView) contentView
                .findViewById(R.id.tv_dialog_prompt_cannel);
        TextView confirmButton = (TextView) contentView
                .findViewById(R.id.tv_dialog_prompt_ok);

        // Any other mode leaves the layout's default texts in place.
        if (mode == 1) {
            promptText.setText(getString(R.string.text_confirm_info));
            cancelButton.setText(getString(R.string.text_confirm_cannel));
            confirmButton.setText(getString(R.string.text_confirm_confirm));
        } else if (mode == 2) {
            promptText.setText(getString(R.string.text_use_nearby_order));
            cancelButton.setText(getString(R.string.text_cannel_route));
            confirmButton.setText(getString(R.string.text_cannel_manual_dispatching));
        } else if (mode == 3) {
            promptText.setText(getString(R.string.text_no_driver));
            cancelButton.setText(getString(R.string.text_cannel_route));
            confirmButton.setText(getString(R.string.text_continue_release));
        } else if (mode == 5) {
            promptText.setText(getString(R.string.text_to_break_prompt));
            cancelButton.setText(getString(R.string.text_confirm_cannel));
            confirmButton.setText(getString(R.string.text_confirm_confirm));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();

                // Mode 5 reports the cancel to the handler together with the selected area, which
                // may be null, before HomePageFragment$5 runs its own handling for the mode.
                switch (mode) {
                    case 5:
                        actionHandler.updateView(false, getSelectedArea());
                        break;
                }
                new HomePageFragment$5(HomePageFragment.this, mode, actionHandler).onClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmDialog();

                switch (mode) {
                    case 5:
                        actionHandler.updateView(true, getSelectedArea());
                        break;
                }
                // The confirm path also passes the coordinates, address and carType_06 through to
                // HomePageFragment$6.
                new HomePageFragment$6(HomePageFragment.this, mode, actionHandler, lati, longi, address, carType_06).onClick(v);
            }
        });

        // 设置confirmDialog的宽
        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // The dialog takes 90% of the screen width. Example: 1080 px wide gives 972 px.
        layoutParams.width = (int) (dm.widthPixels * 0.9);
        window.setAttributes(layoutParams);
        window.setContentView(contentView);
    }

    /**
     * Sends nothing unless isCashPayAvailable is true. Types 1 and 2 pass through as modetype with
     * an empty parameter name, the four notify codes map to named parameters, and any other type
     * sends modetype -1.
     */
    protected void submitTip(int type, String targetText) {
        if (isCashPayAvailable()) {
            int mode = -1;
            String tipParam = "";

            switch (type) {
                case 1:
                    mode = 1;
                    break;
                case 2:
                    mode = 2;
                    break;
                // Example: submitTip(notifyCodeA, "10") replays the tip panel animation, then
                // sends or_id, tip=10, p_id, token and modetype=3 to the tip endpoint. The reply
                // goes to tipCallback.
                case notifyCodeA:
                    tipParam = "tip";
                    refreshTipWait();
                    mode = 3;
                    break;
                case notifyCodeB:
                    tipParam = "number";
                    refreshCarPoolWait();
                    mode = 4;
                    break;
                case notifyCodeC:
                    tipParam = "yytime";
                    mode = 5;
                    break;
                case notifyCodeD:
                    tipParam = "saymore";
                    mode = 6;
                    break;
            }

            String userId = getUserId();
            String us_token = getToken();
            AjaxParams params = new AjaxParams();

            params.put("or_id", orderId);

            // An empty or null value is left out, so the request then carries only the order,
            // user, token and mode.
            if ((targetText != null) && !targetText.equals("")) {
                params.put(tipParam, targetText);
            }

            if ((userId != null) && !userId.equals("")) {
                params.put("p_id", userId);
            }

            if ((us_token != null) && !us_token.equals("")) {
                params.put("token",
                        CAVPHandler.getInstance()
                                .encryptionAlgorithm(us_token));
            }
            params.put("modetype", String.valueOf(mode));
            String url = "https://server.example/xxx/index.php/Sectionpa/order/tip";
            requestGetWithParams(url, params, tipCallback);
        }
    }

    /**
     * clearCheck fires onCheckedChanged with id -1, which greys the matching pre-call toggle.
     */
    protected void clearGroup(RadioGroup group) {
        group.clearCheck();
    }

    /**
     * Labels the option's button, green while an option of the group is chosen. The choice stays,
     * so the order can read it; callers that reset the options clear the group first.
     */
    protected void updateGroupText(RadioGroup group, TextView tipText,
                                   String tipStr) {
        if (hasChecked(group)) {
            tipText.setText(tipStr);
            tipText.setTextColor(getResources().getColor(R.color.white));
            tipText.setBackgroundResource(R.drawable.border_background_white_green);
        } else {
            tipText.setText(tipStr);
            tipText.setTextColor(getResources().getColor(R.color.black_color));
            tipText.setBackgroundResource(R.drawable.border_background_white_gray);
        }
    }

    /**
     * The earliest choice is now plus 30 minutes. If that lands on minute 59, it is pushed on by 2
     * more minutes; the calendar fields below still come from the time before that push.
     */
    protected void showTimePicker(final TextView targetText, final int mode) {
        // 半小时后的时间，作为可选的最早时间
        long beforeCurrentTime = System.currentTimeMillis() + 1000 * 60 * 30;

        Date mDate = new Date(beforeCurrentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        int minute = calendar.get(Calendar.MINUTE);

        if (minute == 59) {
            beforeCurrentTime = beforeCurrentTime + 1000 * 60 * 2;
        }

        // 计算可选的最晚时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The latest choice is 23:59 of the day after tomorrow. Example at 10:15: the earliest is
        // 10:45, dayHour 14 and hourMinute 14, so 10:45 plus 13 h 14 min is 23:59, plus two days.
        // Every int product stays well below 2^31.
        int dayHour = 24 - hour;
        int hourMinute = 60 - calendar.get(Calendar.MINUTE) - 1;
        long currentTime;

        // When the earliest time has already crossed midnight, with hour 0 and minute below 30,
        // only one day is added. Example at 23:40: the earliest is 00:10, plus 23 h 49 min gives
        // 23:59, plus one day, which is the same 23:59 as above.
        if (hour == 0 && minute < 30) {
            currentTime = beforeCurrentTime + (dayHour - 1) * 60 * 60 * 1000 + hourMinute * 60 * 1000 + 24 * 60 * 60 * 1000;
        } else {
            currentTime = beforeCurrentTime + (dayHour - 1) * 60 * 60 * 1000 + hourMinute * 60 * 1000 + 24 * 60 * 60 * 1000 * 2;
        }

        // The chain receives both bounds, the two listeners, the title and button texts and the
        // theme colours. HomePageFragment$14 gets the target view and mode, and the result is
        // shown with the activity's support fragment manager under the tag month_day_hour_minute.
        new a_2().a(Type.DAY_HOUR_MIN)
                .a(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // A choice not at least 30 minutes ahead of the moment it is picked only
                        // toasts a warning here.
                        if ((millseconds - (System.currentTimeMillis() + 30 * 60 * 1000)) <= 0) {
                            showToast("预约时间要大于当前时间半小时以上");
                        }
                    }
                })
                .a(new HomePageFragment$14(this, targetText, mode))
                .a(beforeCurrentTime)
                .c("选择时间")
                .a("取消").b("确定")
                .b(currentTime).a(false)
                .a(getResources().getColor(R.color.theme_color))
                .b(getResources().getColor(R.color.black))
                .c(getResources().getColor(R.color.theme_color)).d(16)
                .c(System.currentTimeMillis()).a()
                .show(getActivity().getSupportFragmentManager(), "month_day_hour_minute");
    }

    /**
     * Tag "0" on targetText is what refreshAllViews reads as no booking. The text is put on
     * carSubscribeButton, and updateNoteView("", targetTextWait) clears both note check boxes and
     * gives targetTextWait the default note style.
     */
    protected void resetSubscribe(TextView targetText, TextView targetTextWait) {
        SpannableString spannableString = new SpannableString(getActivity()
                .getString(R.string.text_home_car_subscribe));
        targetText.setTextColor(getActivity().getResources().getColor(
                R.color.black_color));
        targetText.setBackgroundResource(R.drawable.border_background_white_gray);
        targetText.setTag("0");
        carSubscribeButton.setText(spannableString);
        updateNoteView("", targetTextWait);
    }

    protected void showCarType(CarType carType, float distence, long time) {
        String price = carType.getPredict_money();
        String name = carType.getName();
        String type = carType.getType();

        // Updates the inherited typeCar string and carType int. A type that is not numeric makes
        // parseInt throw before any view changes.
        typeCar = type;
        this.carType = Integer.parseInt(type);
        specialMoneyText.setText(price);
        // The distance float and the minute count are concatenated as is. Example: 3.5 and 12 give
        // the about text, 3.5, the km text, the time text, 12 and the minutes text.
        String costStr = getString(R.string.text_about_font) + distence
                + getString(R.string.text_km_font)
                + getString(R.string.text_use_time_font) + time
                + getString(R.string.text_use_minutes_font);
        lenTimeText.setText(costStr);

        commonCarTypeText.setText(name);
        ImageLoader imageLoader = new ImageLoader();
        Drawable drawable = null;
        Bitmap bitmap = null;

        // The cached image path for this type is tried first. Only a decoded bitmap replaces the
        // built-in icons.
        if (imageLoader.isCacheAvailable(getContext())) {
            String headAddress = imageLoader.readCache(getContext());
            headAddress = imageLoader.getImagePath(headAddress, type);

            if ((headAddress != null) && !headAddress.equals("")) {
                bitmap = imageLoader.loadBitmap("https://server.example/xxx/Public/" + headAddress, "tag100", null);

                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                }
            }
        }

        // Falls back to the built-in icons for types 2, 3 and 4, and to the common icon for
        // special types. Other types need the cached bitmap, because drawable is used without a
        // null check below.
        if ((bitmap == null) || (drawable == null)) {
            // 设置具体的车型图标
            if (type.equals(String.valueOf(2))) {
                drawable = getResources().getDrawable(R.drawable.car_common_choose);
            } else if (type.equals(String.valueOf(3))) {
                drawable = getResources().getDrawable(R.drawable.car_business_choose);
            } else if (type.equals(String.valueOf(4))) {
                drawable = getResources().getDrawable(R.drawable.car_luxury_choose);
            } else if (isSpecialType(type)) {
                drawable = getResources().getDrawable(R.drawable.car_common_choose);
            }
        }

        // Every icon is drawn at the built-in common icon's size, so downloaded images match the
        // fallbacks.
        Drawable bounds = getResources().getDrawable(R.drawable.car_common_choose);
        drawable.setBounds(0, 0, bounds.getMinimumWidth(), bounds.getMinimumHeight());
        commonCarTypeText.setCompoundDrawables(null, drawable, null, null);
        commonCarTypeText.setCompoundDrawablePadding(CommonUtils.dpToPx(getActivity(), 5.0F));
        // The CarType object is kept in the tag. generalClickListener passes it to
        // ChooseCarActivity as spTypeChecked.
        commonCarTypeText.setTag(carType);
    }

    /**
     * Both pre-call note check boxes are cleared even when noteString is null. In that case the
     * target button itself is left unchanged.
     */
    protected void updateNoteView(String noteString, TextView targetText) {
        // 清空checkBox选择项目
        noteCheckOne.setChecked(false);
        noteCheckTwo.setChecked(false);

        if (noteString != null) {
            if (noteString.equals("")) {
                targetText.setText(getStringById(R.string.text_home_car_note));
                targetText.setTextColor(getActivity().getResources().getColor(
                        R.color.black_color));
                targetText.setBackgroundResource(R.drawable.border_background_white_gray);
                targetText.setTag("");
            } else {
                targetText.setText(getStringById(R.string.text_home_car_note_already));
                targetText.setTextColor(getActivity().getResources().getColor(
                        R.color.white));
                targetText.setBackgroundResource(R.drawable.border_background_white_green);
                targetText.setTag(noteString);
            }
        }
    }

    /**
     * Single-button prompt. A null text keeps the layout's own wording. The cancel button
     * dismisses and then calls callback when there is one.
     */
    protected void showNoOperationDialog(String text,
                                         final DismissCallback callback) {
        // Follows the same build, show and then set-content order as showConfirmDialog, at 90% of
        // the screen width.
        if (promptDialog == null) {
            promptDialog = new AlertDialog.Builder(getActivity()).create();
        }

        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.dismiss();
        promptDialog.show();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(
                R.layout.view_dialog_prompt_info_no_operation, null);
        TextView promptText = (TextView) contentView
                .findViewById(R.id.tv_dialog_prompt_info);
        TextView cancelButton = (TextView) contentView
                .findViewById(R.id.tv_dialog_prompt_cannel);

        if (text != null) {
            promptText.setText(text);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomePageFragment$7 receives the callback and handles the button click.
                new HomePageFragment$7(HomePageFragment.this, callback).onClick(v);
            }
        });

        // 设置promptDialog的宽
        Window window = promptDialog.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        layoutParams.width = (int) (dm.widthPixels * 0.9);
        window.setAttributes(layoutParams);
        window.setContentView(contentView);
    }

    protected void updatePrice(String price, String jsonPrice) {
        // Null is treated as "0", so the unavailable look below covers both cases.
        if (price == null) {
            price = "0";
        }

        // No price: the grey 14 dp unavailable text, tag "0", no voucher line, hidden estimate
        // hints, then positionCenterLayout.
        if ((price == null) || price.toString().trim().equals("0")) {
            designatedMoneyText.setText(getStringById(R.string.text_special_car_call_2));
            designatedMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            designatedMoneyText.setTextColor(getResources().getColor(
                    R.color.gray_color_6));
            designatedMoneyText.setTag("0");
            estimateVoucherText.setVisibility(View.GONE);
            estimateVoucherText.setText("");
            designatedEstimateOneText.setVisibility(View.INVISIBLE);
            designatedEstimateTwoText.setVisibility(View.INVISIBLE);
            positionCenterLayout();
        } else {
            // With a price, the tag becomes an array of the price and the JSON denomination.
            // Example: "58" with denomination "10" shows 58 in 22 dp red, plus the coupon text, 10
            // and the yuan text. A denomination of null, "", "0" or "null" hides the voucher line.
            String priceMsg = JSONAnalysis.getInstance().getJsonObjectData(
                    jsonPrice, "denomination");
            designatedMoneyText.setText(price);
            designatedMoneyText
                    .setTag(new String[]{price, priceMsg});
            designatedMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            designatedMoneyText.setTextColor(getResources().getColor(
                    R.color.red_color_2));

            if ((priceMsg == null) || priceMsg.equals("0") || priceMsg.equals("")
                    || priceMsg.equals("null")) {
                estimateVoucherText.setVisibility(View.GONE);
                estimateVoucherText.setText("");
            } else {
                estimateVoucherText
                        .setText(getString(R.string.text_designated_driver_accounting_coupons)
                                + priceMsg
                                + getString(R.string.text_yuan_font));
                estimateVoucherText.setVisibility(View.VISIBLE);
            }

            designatedEstimateOneText.setVisibility(View.VISIBLE);
            designatedEstimateTwoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示确认窗体
     */
    protected void setInfoWindowVisible(boolean isVisible) {
        if (isVisible) {
            qrLayout.setVisibility(View.VISIBLE);
            updateBroadcastVisibility(0);

            // Branches on the inherited carType field. 2, 3, 4 and special types show the
            // special-car block, the confirm button and the call-for-others row.
            if (carType == 2 || carType == 3 || carType == 4
                    || isSpecialType(String.valueOf(carType))) {
                headerTitleText.setText(getActivity().getString(R.string.text_use_confrim_title));
                includeSpecialTypeLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                callSpecialToLayout.setVisibility(View.VISIBLE);
                String phoneStr = getUserPhone();

                if (phoneStr == null) {
                    phoneStr = "";
                }

                othersPhoneEdit.setText(phoneStr);
                // A null tag marks the prefilled own number. fillUserPhone stores a picked
                // contact's number in the tag instead.
                othersPhoneEdit.setTag(null);
                othersPhoneEdit.setSelection(phoneStr.length());
            } else if (carType == 7) {
                // Type 7 gets its own title and hides the call-for-others row. confirmButton keeps
                // whatever visibility it had.
                headerTitleText.setText(getActivity().getString(R.string.text_use_confrim_title_generation));
                includeSpecialTypeLayout.setVisibility(View.VISIBLE);
                callSpecialToLayout.setVisibility(View.GONE);
                String phoneStr = getUserPhone();

                if (phoneStr == null) {
                    phoneStr = "";
                }

                othersPhoneEdit.setText(phoneStr);
                othersPhoneEdit.setTag(null);
                othersPhoneEdit.setSelection(phoneStr.length());
            } else {
                // Any other type hides the special block, the confirm button and the
                // call-for-others row.
                headerTitleText.setText(getActivity().getString(R.string.text_info_confrim));
                includeSpecialTypeLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                callSpecialToLayout.setVisibility(View.GONE);
            }
        } else {
            // Hiding leaves the title, the call-for-others row and the broadcast bar as they were.
            qrLayout.setVisibility(View.GONE);
            includeSpecialTypeLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * 呼叫状态发生改变
     *
     * @param flag    true：发起了呼叫 false：结束了呼叫
     * @param carType 车的类型
     */
    protected abstract void onCallStateChanged(boolean flag, String carType);

    /**
     * 根据离上车点最近的司机距离更新预计到达时间
     *
     * @param isSpecialType 为true时使用kinds，否则使用specialLatLon
     * @param kinds         乘客附近司机的坐标
     * @param specialType   呼叫的车的类型
     * @param specialLatLon 特约司机的经纬度
     */
    protected void updateDriverDistance(boolean isSpecialType,
                                        List<LatLng> kinds, int specialType, List<LatLng> specialLatLon) {
        // Nothing happens until a pickup point is set. A latitude or longitude of exactly 0 counts
        // as unset.
        if ((selectedLatitude == 0) || (selectedLongitude == 0)) {
            return;
        }

        LatLng lets = null;
        long minsDistance = 0;

        // 找出距离乘客最近的司机
        if (isSpecialType) {
            // With no drivers, the estimate reads -1 whatever the car types are.
            if ((kinds == null) || (kinds.size() == 0)) {
                if (countTimeView != null) {
                    countTimeView.setTime(-1);
                }

                return;
            }

            for (int i = 0; i < kinds.size(); ++i) {
                double latitude = kinds.get(i).latitude;
                double longitude = kinds.get(i).longitude;
                LatLng driver = new LatLng(latitude, longitude);
                LatLng mark;

                // The reference point is the coordinates in infoWindowText's tag when both are
                // present. Otherwise it is the selected latitude and longitude.
                if (infoWindowText.getTag() == null) {
                    mark = new LatLng(selectedLatitude, selectedLongitude);
                } else {
                    String[] tag = (String[]) (infoWindowText.getTag());

                    if ((tag[0] == null) || tag[0].equals("") || (tag[1] == null)
                            || tag[1].equals("")) {
                        mark = new LatLng(selectedLatitude, selectedLongitude);
                    } else {
                        double markLat = Double.parseDouble(tag[0]);
                        double markLon = Double.parseDouble(tag[1]);
                        mark = new LatLng(markLat, markLon);
                    }
                }

                // 求出此司机和坐标的距离
                long distance = (long) AMapUtils.calculateLineDistance(driver, mark);

                // Keeps the nearest driver by straight-line distance in metres, truncated to a
                // long. The first driver always fills lets.
                if ((lets == null) || (distance < minsDistance) || (lets == null)) {
                    minsDistance = distance;
                    lets = driver;
                }
            }
        } else {
            // Same search over specialLatLon, used when isSpecialType is false.
            if ((specialLatLon == null) || (specialLatLon.size() == 0)) {
                if (countTimeView != null) {
                    countTimeView.setTime(-1);
                }

                return;
            }

            for (int i = 0; i < specialLatLon.size(); ++i) {
                LatLng latLng = specialLatLon.get(i);
                LatLng driver = new LatLng(latLng.latitude, latLng.longitude);
                LatLng mark;

                if (infoWindowText.getTag() == null) {
                    mark = new LatLng(selectedLatitude, selectedLongitude);
                } else {
                    String[] tag = (String[]) (infoWindowText.getTag());

                    if ((tag[0] == null) || tag[0].equals("") || (tag[1] == null)
                            || tag[1].equals("")) {
                        mark = new LatLng(selectedLatitude, selectedLongitude);
                    } else {
                        double specialLat = Double.parseDouble(tag[0]);
                        double specialLon = Double.parseDouble(tag[1]);
                        mark = new LatLng(specialLat, specialLon);
                    }
                }

                // 求出此司机和坐标的距离
                long distance = (long) AMapUtils.calculateLineDistance(driver, mark);

                if ((lets == null) || (distance < minsDistance) || (lets == null)) {
                    minsDistance = distance;
                    lets = driver;
                }
            }
        }

        // The estimate is only written when the inherited carType equals specialType. 0 is written
        // first, then replaced.
        if (carType == specialType) {
            if ((lets != null)) {
                if (countTimeView != null) {
                    countTimeView.setTime(0);
                }

                // Beyond 4000 m the estimate is -1. Otherwise it is 5 minutes per km, rounded up:
                // 1234 m gives 6.17, which becomes 7; 800 m gives 4; exactly 4000 m gives 20.
                if (minsDistance > 4000) {
                    if (countTimeView != null) {
                        countTimeView.setTime(-1);
                    }
                } else {
                    // 每公里按5分钟计算
                    double count = Math.ceil(minsDistance / 1000.0 * 5.0);
                    int intCount = (int) count;

                    if (countTimeView != null) {
                        countTimeView.setTime(intCount);
                    }
                }
            }
        }
    }

    /**
     * 返回选中按钮的tag
     */
    protected String getCheckedTag(RadioGroup group) {
        // Each child is cast to RadioButton, and the first checked one wins. A checked child
        // without a tag, or no checked child, gives "".
        String tipText;

        for (int i = 0; i < group.getChildCount(); ++i) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                if (((RadioButton) group.getChildAt(i)).getTag() == null) {
                    tipText = "";
                } else {
                    tipText = ((RadioButton) group.getChildAt(i)).getTag()
                            .toString();
                }

                return tipText;
            }
        }

        tipText = "";
        return tipText;
    }

    protected void refreshAllViews(int carType) {
        // The carType parameter hides the inherited field, so the visibility choices at the end
        // use the argument. The spinner starts before any view is copied.
        startRotating();
        // 小费
        String tipText = getCheckedTag(tipOptionGroup);
        // 拼车人数
        String carPoolStr = getCheckedTag(carPoolGroup);
        // 预约
        Object subscribeTag = carSubscribeButton.getTag();
        // 预约显示文本
        CharSequence subscribeText = carSubscribeButton.getText();
        Object noteText = carNoteButton.getTag();
        // This count comes from the pre-call RadioGroup but indexes carPoolGroupWait below. Both
        // need the same number of children, and the tip loop reaches each pool index only while
        // the waiting tip group has at least that many.
        int carPoolGroupCount = carPoolGroup.getChildCount();
        int lin = -1;
        int j = -1;
        boolean hasChecked = false;
        boolean hasSelected = false;
        String carPoolText = null;

        // 打赏
        for (int i = 0; i < tipOptionGroupWait.getChildCount(); ++i) {
            TextView childTip = (TextView) tipOptionGroupWait.getChildAt(i);
            childTip.getTag().toString().trim();
            String tipStr = childTip.getText().toString().trim();

            // A waiting tip option is chosen when its text equals the pre-call checked radio's
            // tag, so those tags must hold the option texts.
            if (tipStr.equals(tipText)) {
                childTip.setTextColor(getColorById(R.color.white));
                childTip.setBackgroundResource(R.drawable.border_background_white_green);
                childTip.setText(tipText);
                childTip.setTag("1");
                hasChecked = true;
                lin = i;
            } else {
                childTip.setTextColor(getColorById(R.color.black_color));
                childTip.setBackgroundResource(R.drawable.border_background_white_gray);
                childTip.setText(tipStr);
                childTip.setTag("0");
            }

            // On the last tip child, the waiting tip button takes the chosen text in green, or the
            // default tip label in gray.
            if (i + 1 == tipOptionGroupWait.getChildCount()) {
                if (hasChecked) {
                    tipButtonWait.setText(tipText);
                    tipButtonWait.setTextColor(getResources().getColor(R.color.white));
                    tipButtonWait.setBackgroundResource(R.drawable.border_background_white_green);
                } else {
                    tipButtonWait.setText(getStringById(R.string.text_home_tip));
                    tipButtonWait.setTextColor(getResources().getColor(R.color.black_color));
                    tipButtonWait.setBackgroundResource(R.drawable.border_background_white_gray);
                }
            }

            // 拼车人数
            if (i < carPoolGroupCount) {
                TextView childCarPool = (TextView) carPoolGroupWait.getChildAt(i);
                String tag = childCarPool.getTag().toString().trim();
                String content = childCarPool.getText().toString().trim();
                String[] contents = getStringArrayById(R.array.text_car_pool);
                String[] strings = tag.split("_");

                // The pre-call pool tag, for example "2", is compared with the count before "_" in
                // the waiting tag, for example "2_0", which then becomes "2_1". Texts are
                // rewritten from the text_car_pool array by index, while carPoolText keeps the
                // text read before the rewrite.
                if (carPoolStr.equals(strings[0])) {
                    childCarPool.setTextColor(getColorById(R.color.white));
                    childCarPool.setBackgroundResource(R.drawable.border_background_white_green);
                    childCarPool.setText(contents[i]);
                    childCarPool.setTag(strings[0] + "_1");
                    hasSelected = true;
                    j = i;
                    carPoolText = content;
                } else {
                    childCarPool.setTextColor(getColorById(R.color.black_color));
                    childCarPool.setBackgroundResource(R.drawable.border_background_white_gray);
                    childCarPool.setText(contents[i]);
                    childCarPool.setTag(strings[0] + "_0");
                }
            }

            // On the last pool index, the waiting pool button takes the chosen option's text in
            // green, or the default pool label in gray.
            if (i + 1 == carPoolGroupCount) {
                if (hasSelected && (carPoolText != null)) {
                    carPoolButtonWait.setTextColor(getColorById(R.color.white));
                    carPoolButtonWait.setBackgroundResource(R.drawable.border_background_white_green);
                    carPoolButtonWait.setText(carPoolText);
                } else {
                    carPoolButtonWait.setTextColor(getColorById(R.color.black_color));
                    carPoolButtonWait.setBackgroundResource(R.drawable.border_background_white_gray);
                    carPoolButtonWait.setText(getStringById(R.string.text_home_car_pool));
                }
            }
        }

        // 设置选项按钮的是否可点击
        for (int i = 0; i < tipOptionGroupWait.getChildCount(); ++i) {
            // Same locking as updateTipButton and updateCarPoolButton: options after the chosen
            // one turn grey with no listener, the chosen one is green with no listener, and
            // earlier ones stay clickable.
            TextView optionText = (TextView) tipOptionGroupWait.getChildAt(i);

            if ((lin != -1) && (i > lin)) {
                optionText.setOnClickListener(null);
                optionText.setTextColor(getResources().getColor(
                        R.color.gray));
                optionText.setBackgroundResource(R.drawable.border_background_white_gray_real);
            } else if (i == lin) {
                optionText.setOnClickListener(null);
                optionText.setTextColor(getResources().getColor(
                        R.color.white));
                optionText.setBackgroundResource(R.drawable.border_background_white_green);
            } else {
                optionText.setOnClickListener(itemClickListener);
                optionText.setTextColor(getResources().getColor(
                        R.color.black_color));
                optionText.setBackgroundResource(R.drawable.border_background_white_gray);
            }

            // 拼车人数
            if (i < carPoolGroupCount) {
                TextView carPoolText2 = (TextView) carPoolGroupWait.getChildAt(i);

                if ((j != -1) && (i > j)) {
                    carPoolText2.setOnClickListener(null);
                    carPoolText2.setTextColor(getResources().getColor(
                            R.color.gray));
                    carPoolText2.setBackgroundResource(R.drawable.border_background_white_gray_real);
                } else if (i == j) {
                    carPoolText2.setOnClickListener(null);
                    carPoolText2.setTextColor(getResources().getColor(
                            R.color.white));
                    carPoolText2.setBackgroundResource(R.drawable.border_background_white_green);
                } else {
                    carPoolText2.setOnClickListener(itemClickListener);
                    carPoolText2.setTextColor(getResources().getColor(
                            R.color.black_color));
                    carPoolText2.setBackgroundResource(R.drawable.border_background_white_gray);
                }
            }
        }

        // 预约按钮有两种状态：1.有预约时间 2.点击预约
        if (subscribeTag.equals("0")) {
            // carSubscribeButton must carry a tag here, because equals is called on it directly.
            carSubscribeButtonWait.setText(getStringById(R.string.text_home_car_subscribe));
            carSubscribeButtonWait.setTextColor(getColorById(R.color.black_color));
            carSubscribeButtonWait.setBackgroundResource(R.drawable.border_background_white_gray);
            carSubscribeButtonWait.setTag("0");
        } else {
            // carSubscribeButton carries "0" while nothing is booked. For a booking, the first two
            // characters, which start with the day word, are shrunk to 11 dp, and the tag is
            // copied so the waiting button keeps the booking value.
            SpannableString spannableString = new SpannableString(
                    subscribeText.toString().trim());
            spannableString.setSpan(new AbsoluteSizeSpan(
                            CommonUtils.dpToPx(getActivity(), 11.0F)), 0, 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            carSubscribeButtonWait.setText(spannableString);
            carSubscribeButtonWait.setTextColor(getColorById(R.color.white));
            carSubscribeButtonWait.setBackgroundResource(R.drawable.border_background_white_green);
            carSubscribeButtonWait.setTag(subscribeTag);
        }

        String noteString = noteText != null ? noteText.toString().trim() : "";

        // 更新checkbox
        noteRadioOneWait.setChecked(noteCheckOne.isChecked());
        // The waiting radios and the noteOneChecked and noteTwoChecked flags all start from the
        // pre-call check boxes. updateNoteView then clears those check boxes.
        noteRadioTwoWait.setChecked(noteCheckTwo.isChecked());
        noteOneChecked = noteCheckOne.isChecked();
        noteTwoChecked = noteCheckTwo.isChecked();
        updateNoteView(noteString, carNoteButtonWait);

        // Types 0 and 1 show the tip area and both note radios, 2, 3, 4 and special types show
        // only the tip area, and 7 hides all three. Other types leave them as they were.
        if ((carType == 0) || (carType == 1)) {
            tipProspectWaitLayout.setVisibility(View.VISIBLE);
            noteRadioOneWait.setVisibility(View.VISIBLE);
            noteRadioTwoWait.setVisibility(View.VISIBLE);
        } else if ((carType == 2) || (carType == 3) || (carType == 4) || isSpecialType(String.valueOf(carType))) {
            tipProspectWaitLayout.setVisibility(View.VISIBLE);
            noteRadioOneWait.setVisibility(View.GONE);
            noteRadioTwoWait.setVisibility(View.GONE);
        } else if (carType == 7) {
            tipProspectWaitLayout.setVisibility(View.GONE);
            noteRadioOneWait.setVisibility(View.GONE);
            noteRadioTwoWait.setVisibility(View.GONE);
        }

        // Type 1 shows the ddSj layout, and every other type shows the distributed layout.
        if (carType == 1) {
            ddDistributedLayout.setVisibility(View.GONE);
            ddSjLayout.setVisibility(View.VISIBLE);
        } else {
            ddSjLayout.setVisibility(View.GONE);
            ddDistributedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新广播条
     *
     * @param mode      0：隐藏 1：显示
     * @param extendStr 显示的数量
     */
    protected void updateBroadcastBar(int mode, String extendStr) {
        // Mode 0 resets the text to a count of 0, hides the bar and persists bcvisi=false together
        // with extendStr. Other modes besides 0 and 1 do nothing.
        if (mode == 0) {
            broadcastText.setText(getString(R.string.text_home_make_appointment_1) + " 0 " + getString(R.string.text_home_make_appointment_2));

            broadcastGuideLayout.setVisibility(View.GONE);
            SharedPreferences saveBroacast = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = saveBroacast.edit();
            editor.putBoolean("bcvisi", false);
            editor.putString("number", extendStr);
            editor.commit();
        } else if (mode == 1) {
            // Example: extendStr "5" gives the first text, " 5 ", then the second text. Null or
            // empty shows " 0 ". The raw extendStr is saved as number for
            // updateBroadcastVisibility.
            String textStr = getString(R.string.text_home_make_appointment_1);
            textStr += (extendStr != null) && !extendStr.equals("") ? " "
                    + extendStr + " " : " 0 ";
            textStr += getString(R.string.text_home_make_appointment_2);
            broadcastText.setText(textStr);

            broadcastGuideLayout.setVisibility(View.VISIBLE);
            SharedPreferences saveBroacast = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = saveBroacast.edit();
            editor.putBoolean("bcvisi", true);
            editor.putString("number", extendStr);
            editor.commit();
        }
    }

    protected abstract void setupChildView(View view);

    protected void setConfirmVisible(boolean flog) {
        if (flog) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    protected String getStringById(int id) {
        return getActivity().getString(id);
    }

    // 绑定所需要的view
    @Override
    protected void bindHeaderView(View headerView) {
        // The open-status request starts before any view is found.
        checkOpenStatus();
        giftBagImage = (ImageView) headerView.findViewById(R.id.tv_home_gift_bag);
        radarLayout = (RelativeLayout) headerView.findViewById(R.id.rl_radar_monitor);
        radarWave1Image = (ImageView) headerView.findViewById(R.id.iv_radar_wave1);
        radarWave2Image = (ImageView) headerView.findViewById(R.id.iv_radar_wave2);
        radarWave3Image = (ImageView) headerView.findViewById(R.id.iv_radar_wave3);
        radarWave4Image = (ImageView) headerView.findViewById(R.id.iv_radar_wave4);
        radarWave5Image = (ImageView) headerView.findViewById(R.id.iv_radar_wave5);
        radarWaveView = (WhewView) headerView.findViewById(R.id.whewv_radar_wave);
        noteCheckOne = (CheckBox) headerView.findViewById(R.id.cb_notes_one_btn);
        noteCheckTwo = (CheckBox) headerView.findViewById(R.id.cb_notes_two_btn);
        tipButton = (TextView) headerView.findViewById(R.id.tv_tip_btn);
        carPoolButton = (TextView) headerView.findViewById(R.id.tv_car_pool_btn);
        carSubscribeButton = (TextView) headerView.findViewById(R.id.tv_car_subscribe);
        carNoteButton = ((TextView) headerView.findViewById(R.id.tv_car_note));
        tipOptionLayout = (LinearLayout) headerView.findViewById(R.id.ll_tip_option_lay);
        carPoolLay = (LinearLayout) headerView.findViewById(R.id.ll_car_pool_lay);
        tipOptionGroup = (RadioGroup) headerView.findViewById(R.id.rg_tip_option_lay);
        carPoolGroup = (RadioGroup) headerView.findViewById(R.id.rg_car_pool_lay);
        useLayout = (RelativeLayout) headerView.findViewById(R.id.rl_home_fragment_use);
        carPoolLayout = (LinearLayout) headerView.findViewById(R.id.ll_car_pool_btn);
        tipProspectLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tip_spell_prospect);
        noteRadioOneWait = (RadioButton) headerView.findViewById(R.id.cb_notes_one_wait_btn);
        noteRadioTwoWait = (RadioButton) headerView.findViewById(R.id.cb_notes_two_wait_btn);
        carPoolWaitLayout = (LinearLayout) headerView.findViewById(R.id.ll_car_pool_wait_btn);
        tipButtonWait = (TextView) headerView.findViewById(R.id.tv_tip_btn_wait);
        carPoolButtonWait = (TextView) headerView.findViewById(R.id.tv_car_pool_btn_wait);
        carSubscribeButtonWait = (TextView) headerView.findViewById(R.id.tv_car_subscribe_wait);
        carNoteButtonWait = (TextView) headerView.findViewById(R.id.tv_car_note_wait);
        tipOptionLayoutWait = (LinearLayout) headerView.findViewById(R.id.ll_tip_option_lay_wait);
        carPoolLayoutWait = (LinearLayout) headerView.findViewById(R.id.ll_car_pool_lay_wait);
        tipOptionGroupWait = (LinearLayout) headerView.findViewById(R.id.ll_tip_option_group_wait);
        carPoolGroupWait = (LinearLayout) headerView.findViewById(R.id.ll_car_pool_group_wait);
        tip20Text = (TextView) headerView.findViewById(R.id.tv_tip_option_group_20);
        tip15Text = (TextView) headerView.findViewById(R.id.tv_tip_option_group_15);
        tip10Text = (TextView) headerView.findViewById(R.id.tv_tip_option_group_10);
        tip5Text = (TextView) headerView.findViewById(R.id.tv_tip_option_group_5);
        tip3Text = (TextView) headerView.findViewById(R.id.tv_tip_option_group_3);
        carPool3Text = (TextView) headerView.findViewById(R.id.tv_car_pool_group_3);
        carPool2Text = (TextView) headerView.findViewById(R.id.tv_car_pool_group_2);
        carPool1Text = (TextView) headerView.findViewById(R.id.tv_car_pool_group_1);
        tipProspectWaitLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tip_spell_prospect_wait);
        rotatingImage = (ImageView) headerView.findViewById(R.id.iv_dd_rotat_view);
        timeText = (TextView) headerView.findViewById(R.id.dd_time_tv);
        carNumberText = (TextView) headerView.findViewById(R.id.tv_car_number);
        driverHeadImage = (RoundedImageView) headerView.findViewById(R.id.iv_driver_head_portrait);
        waitScLayout = (LinearLayout) headerView.findViewById(R.id.ll_wait_sc_btn);
        driverNameText = (TextView) headerView.findViewById(R.id.tv_driver_name);
        driverPlateText = (TextView) headerView.findViewById(R.id.tv_driver_lp_number);
        driverPhoneText = (TextView) headerView.findViewById(R.id.tv_driver_phone_show);
        driverMeetText = (TextView) headerView.findViewById(R.id.tv_driver_meet_emperor);
        driverTotalOrderText = (TextView) headerView.findViewById(R.id.tv_driver_total_order);
        driverRatingBar = (RatingBar) headerView.findViewById(R.id.rb_wait_driver_showrating);
        driverPhoneButton = (ImageView) headerView.findViewById(R.id.iv_driver_phone_btn);
        callLayout = (RelativeLayout) headerView.findViewById(R.id.hj_hujiao_rl);
        callTaxiButton = (Button) headerView.findViewById(R.id.hj_taxi_btn);
        specialCommonRadio = (RadioButton) headerView.findViewById(R.id.rbtn_special_car_common);
        specialBusinessRadio = (RadioButton) headerView.findViewById(R.id.rbtn_special_car_business);
        specialLuxuryRadio = (RadioButton) headerView.findViewById(R.id.rbtn_special_car_luxury);
        specialEstimateMoneyText = (TextView) headerView.findViewById(R.id.tv_special_car_estimate_money);
        specialEstimateOneText = (TextView) headerView.findViewById(R.id.tv_special_car_estimate_1);
        specialEstimateTwoText = (TextView) headerView.findViewById(R.id.tv_special_car_estimate_2);
        specialRulesText = (TextView) headerView.findViewById(R.id.tv_special_car_rules);
        callSpecialLayout = (RelativeLayout) headerView.findViewById(R.id.rl_call_special_car);
        callSpecialButton = (Button) headerView.findViewById(R.id.btn_call_special_car);
        designatedMoneyText = (TextView) headerView.findViewById(R.id.tv_designated_driver_estimate_money);
        designatedEstimateOneText = (TextView) headerView.findViewById(R.id.tv_designated_driver_estimate_1);
        designatedEstimateTwoText = (TextView) headerView.findViewById(R.id.tv_designated_driver_estimate_2);
        designatedRulesText = (TextView) headerView.findViewById(R.id.tv_designated_driver_rules);
        callDesignatedLayout = (RelativeLayout) headerView.findViewById(R.id.rl_call_designated_driver);
        callDesignatedButton = (Button) headerView.findViewById(R.id.btn_call_designated_driver);

        broadcastGuideLayout = (FrameLayout) headerView
                .findViewById(R.id.flayout_broacast_guide);
        broadcastText = (TextView) headerView.findViewById(R.id.tv_broacast_btn);
        closeBroadcastImage = (ImageView) headerView.findViewById(R.id.iv_close_broacast_btn);

        waitCompleteLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_wait_complete_appointment_btn);
        headerTitleText = (TextView) headerView
                .findViewById(R.id.name_headerview_call);
        includeSpecialTypeLayout = (RelativeLayout) headerView
                .findViewById(R.id.rl_include_call_special_type);
        callSpecialToLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_call_special_car_to);
        qrLayout = (RelativeLayout) headerView.findViewById(R.id.hj_qr_rl);
        confirmButton = (Button) headerView
                .findViewById(R.id.btn_hj_special_car_confirm);
        specialTypeSelectionLayout = (LinearLayout) headerView.findViewById(R.id.ll_special_type_selection);
        estimatesFailLayout = (RelativeLayout) headerView.findViewById(R.id.rl_get_estimates_fial);
        estimatesFailText = (TextView) headerView.findViewById(R.id.tv_get_estimates_fial);
        estimatesSucceedLayout = (RelativeLayout) headerView.findViewById(R.id.rl_get_estimates_succeed);
        tipPromptLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tip_prompt_view);
        spellProspectTaxiWaitLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_spell_prospect_taxi_wait);
        spellProspectTipTaxiWaitLayout = (LinearLayout) headerView.findViewById(R.id.ll_spell_prospect_tip_taxi_wait);
        estimatesInfoText = (TextView) headerView.findViewById(R.id.tv_estimates_info);
        commonCarTypeText = (TextView) headerView.findViewById(R.id.tv_common_car_type);
        specialMoneyText = (TextView) headerView.findViewById(R.id.tv_special_money);
        lenTimeText = (TextView) headerView.findViewById(R.id.tv_about_len_time);
        userHeadSpecialText = (TextView) headerView.findViewById(R.id.tv_user_head_special);
        othersPhoneEdit = (EditText) headerView.findViewById(R.id.tv_others_call_phone);
        callOthersButton = (TextView) headerView.findViewById(R.id.tv_btn_call_others);
        ddSjLayout = (LinearLayout) headerView.findViewById(R.id.dd_sj_ll);
        ddDistributedLayout = (LinearLayout) headerView.findViewById(R.id.ll_dd_are_distributed);
        fuzzyBackgroundImage = (ImageView) headerView.findViewById(R.id.rl_fuzzy_background_background);
        estimateVoucherText = (TextView) headerView.findViewById(R.id.tv_estimate_voucher_number);
        headToView = headerView.findViewById(R.id.view_home_head_to);
        awardPeakFeeText = (TextView) headerView.findViewById(R.id.tv_award_peak_fee);

        // Seeding "1" means the first tap on each toggle opens its panel. bindListeners comes last
        // because it uses views found above, and it also starts loadPicture.
        tipButton.setTag("1");
        carPoolButton.setTag("1");
        tipButtonWait.setTag("1");
        carPoolButtonWait.setTag("1");
        // 统一设置所有控件的点击监听器
        bindListeners();
    }

    /**
     * 是否显示打赏提示界面
     *
     * @param isVisible 显示：true 不显示：false
     */
    protected void setDriverViewVisible(boolean isVisible) {
        if (isVisible) {
            // Places the tip prompt under the waiting tip button. The button's width is 0 until it
            // has been laid out.
            int width = tipButtonWait.getWidth() / 2;
            tipButtonWait.getHeight();
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // 每一块的宽度
            int oneWidth = (dm.widthPixels - (CommonUtils.dpToPx(getActivity(), 20.0F)) * 2) / 3 / 2;
            // oneWidth is half of one of three columns across the screen minus 20 dp on each side.
            // Example: 1080 px at density 3 gives (1080 - 120) / 3 / 2 = 160. A 200 px button
            // gives 100, and 7 dp is 21, so the left margin is 39.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = oneWidth - width - CommonUtils.dpToPx(getActivity(), 7.0F);
            // Both waiting option panels are hidden directly, without animation and without
            // changing the toggle tags.
            tipOptionLayoutWait.setVisibility(View.GONE);
            carPoolLayoutWait.setVisibility(View.GONE);
            tipPromptLayout.setLayoutParams(params);
            tipPromptLayout.setVisibility(View.VISIBLE);
            tipPromptLayout.requestLayout();
        } else {
            tipPromptLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void chooseCarInfo(CarType carType, float distence, long time) {
        // A null car type from the chooser is ignored.
        if (carType != null) {
            showCarType(carType, distence, time);
        }
    }

    protected int getColorById(int id) {
        return getActivity().getResources().getColor(id);
    }

    /**
     * updatePrice calls this after it shows the no-price state.
     */
    protected abstract void positionCenterLayout();

    protected String[] getStringArrayById(int id) {
        return getActivity().getResources().getStringArray(id);
    }

    protected abstract void resetSelectedMarker();

    /**
     * These checks use the argument, not the carType field. Nothing
     * happens for other types or when the fragment is detached.
     */
    protected void updateSpecialCarUi(int currentCarType) {
        if (((currentCarType == 2) || (currentCarType == 3) || (currentCarType == 4) || (currentCarType == 7)
                || isSpecialType(String.valueOf(currentCarType))) && getActivity() != null) {
            // The toast shows first. Then the estimate text for the type family is reset: special
            // estimate for 2, 3, 4 and special types, designated price and voucher for 7.
            showToast(getStringById(R.string.text_special_car_call_4));

            if ((currentCarType == 2) || (currentCarType == 3) || (currentCarType == 4) || isSpecialType(String.valueOf(currentCarType))) {
                specialEstimateMoneyText.setText(getStringById(R.string.text_special_car_call_2));
            } else if (currentCarType == 7) {
                designatedMoneyText.setText(getStringById(R.string.text_special_car_call_2));
                designatedMoneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                designatedMoneyText.setTextColor(getResources().getColor(R.color.gray_color_6));
                estimateVoucherText.setVisibility(View.GONE);
                estimateVoucherText.setText("");
            }
        }
    }

    protected abstract void onTipCleared();

    protected void updateBroadcastVisibility(int Visi) {
        // 1 restores the bar from the broacastv preferences, and any other value only hides it.
        // The bar stays hidden until updateBroadcastBar(1) has stored bcvisi=true. The count text
        // is rebuilt either way.
        if (Visi == 1) {
            SharedPreferences sp = getActivity().getSharedPreferences("broacastv", Context.MODE_PRIVATE);
            boolean bcvisi = sp.getBoolean("bcvisi", false);
            String number = sp.getString("number", null);

            if (bcvisi) {
                String textStr = getString(R.string.text_home_make_appointment_1);
                textStr += (number != null) && !number.equals("") ? " "
                        + number + " " : " 0 ";
                textStr += getString(R.string.text_home_make_appointment_2);
                broadcastText.setText(textStr);
                broadcastGuideLayout.setVisibility(View.VISIBLE);
            } else {
                String textStr = getString(R.string.text_home_make_appointment_1);
                textStr += (number != null) && !number.equals("") ? " "
                        + number + " " : " 0 ";
                textStr += getString(R.string.text_home_make_appointment_2);
                broadcastText.setText(textStr);
                broadcastGuideLayout.setVisibility(View.GONE);
            }
        } else {
            broadcastGuideLayout.setVisibility(View.GONE);
        }
    }

    protected void onNoteChanged(String newNote) {
    }

    /**
     * True when the contacts can be read now. Otherwise they are asked for under requestCode, and
     * MainActivity opens the contact picker when that answer comes.
     */
    protected boolean onStoragePermission(int requestCode) {
        // Runs the check against READ_CONTACTS, whatever the method's name.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request goes through the activity, so Android delivers the answer to the activity's
        // onRequestPermissionsResult, not to this fragment.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
        return false;
    }

    /**
     * A null number changes nothing. Otherwise the number goes into the field and its tag, the
     * cursor moves to the end, and the label switches to the ride-for-someone text.
     */
    protected void fillUserPhone(String phoneNumber) {
        if (phoneNumber != null) {
            othersPhoneEdit.setText(phoneNumber);
            othersPhoneEdit.setTag(phoneNumber);
            othersPhoneEdit.setSelection(phoneNumber.length());
            userHeadSpecialText.setText(getString(R.string.text_use_him_ride));
        }
    }

    /**
     * Defaults to enabled when the fragment is detached. index must fall inside both text_ck_open
     * arrays.
     */
    protected boolean isFunctionEnabled(int index) {
        boolean isCk = true;

        if (getActivity() != null) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            String[] keys = getResources().getStringArray(R.array.text_ck_open);
            String[] hints = getResources().getStringArray(R.array.text_ck_open_str);

            // A missing key reads as "1" (enabled). Only "0" disables the feature, and the hint at
            // the same index is toasted.
            if (sp.getString(keys[index], "1").equals("0")) {
                ToastUtil.show(getActivity(), hints[index], Toast.LENGTH_SHORT);
                isCk = false;
            }
        }

        return isCk;
    }

    /**
     * 1 shows the fail layout with call_3 text and 2 with call_4 text. Other values leave the fail
     * layout as it was. In every case the car type, price and time fields are reset to their
     * loading state.
     */
    protected void showEstimateLoading(int isShow) {
        if (isShow == 1) {
            estimatesFailText.setText(getString(R.string.text_special_car_call_3));
            estimatesFailLayout.setVisibility(View.VISIBLE);
        } else if (isShow == 2) {
            estimatesFailText.setText(getString(R.string.text_special_car_call_4));
            estimatesFailLayout.setVisibility(View.VISIBLE);
        }

        Drawable dra = getResources().getDrawable(R.drawable.car_common_normal);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        commonCarTypeText.setCompoundDrawables(null, dra, null, null);
        commonCarTypeText.setText(getString(R.string.text_loading));
        specialMoneyText.setText("0");
        lenTimeText.setText(getString(R.string.text_loading));
    }

    /**
     * 记录呼叫情况
     */
    protected void saveTaxiFee(String message) {
        // Stored through getApp() in the orRecord file. getWaitCount reads orRecordPar from the
        // same file.
        SharedPreferences sp_record = getApp().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp_record.edit();
        editor.putString("taxiFeePush", message);
        editor.commit();
    }

    protected void bindListeners() {
        giftBagImage.setOnClickListener(generalClickListener);
        tipButton.setOnClickListener(itemClickListener);
        carPoolButton.setOnClickListener(itemClickListener);
        carSubscribeButton.setOnClickListener(itemClickListener);
        carNoteButton.setOnClickListener(itemClickListener);
        tip20Text.setOnClickListener(itemClickListener);
        tip15Text.setOnClickListener(itemClickListener);
        tip10Text.setOnClickListener(itemClickListener);
        tip5Text.setOnClickListener(itemClickListener);
        tip3Text.setOnClickListener(itemClickListener);
        carPool3Text.setOnClickListener(itemClickListener);
        carPool2Text.setOnClickListener(itemClickListener);
        carPool1Text.setOnClickListener(itemClickListener);

        tipButtonWait.setOnClickListener(itemClickListener);
        carPoolButtonWait.setOnClickListener(itemClickListener);
        carSubscribeButtonWait.setOnClickListener(itemClickListener);
        carNoteButtonWait.setOnClickListener(itemClickListener);
        noteRadioOneWait.setOnClickListener(itemClickListener);
        noteRadioTwoWait.setOnClickListener(itemClickListener);

        // Both pre-call groups report to onCheckedChanged, including the -1 call made by
        // clearCheck.
        tipOptionGroup.setOnCheckedChangeListener(this);
        carPoolGroup.setOnCheckedChangeListener(this);
        callDesignatedButton.setOnClickListener(doubleClickListenerHome);
        callTaxiButton.setOnClickListener(doubleClickListenerHome);
        specialCommonRadio.setOnCheckedChangeListener(specialCarCheckListener);
        specialBusinessRadio
                .setOnCheckedChangeListener(specialCarCheckListener);
        specialLuxuryRadio.setOnCheckedChangeListener(specialCarCheckListener);
        designatedMoneyText.setOnClickListener(generalClickListener);
        specialRulesText.setOnClickListener(generalClickListener);
        designatedRulesText.setOnClickListener(generalClickListener);
        specialEstimateMoneyText.setOnClickListener(generalClickListener);
        closeBroadcastImage.setOnClickListener(generalClickListener);
        broadcastText.setOnClickListener(generalClickListener);
        waitCompleteLayout.setOnClickListener(generalClickListener);
        confirmButton.setOnClickListener(doubleClickListenerHome);
        callOthersButton.setOnClickListener(generalClickListener);
        specialTypeSelectionLayout.setOnClickListener(generalClickListener);
        estimatesFailLayout.setOnClickListener(generalClickListener);
        estimatesInfoText.setOnClickListener(generalClickListener);
        // The picture request is sent once the listeners are in place.
        loadPicture();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String checkedTag = null;

        // 获取当前所选选择项的tag
        for (int i = 0; i < group.getChildCount(); ++i) {
            // Finds the checked child's tag. Each child of the group needs a non-null tag, because
            // toString is called on it. For -1 nothing matches and checkedTag stays null.
            if (group.getChildAt(i).getId() == checkedId) {
                checkedTag = group.getChildAt(i).getTag().toString();
                break;
            }
        }

        if (group.getId() == R.id.rg_tip_option_lay) {
            // A cleared group only greys the tip toggle and leaves its text and tag alone.
            if (checkedTag == null) {
                tipButton.setTextColor(getResources().getColor(R.color.black_color));
                tipButton.setBackgroundResource(R.drawable.border_background_white_gray);
            } else {
                String tipTag;

                if (tipButton.getTag() == null) {
                    tipTag = "1";
                } else {
                    tipTag = tipButton.getTag().toString().trim();
                }

                // The panel is closed only when it was open, with a tag other than "1". Example:
                // open panel, child tagged T: animateOption tags the button "1" and sets text T,
                // then it turns green.
                if (tagToState(tipTag) == stateClosed) {
                    animateOption(tagToState(tipTag), tipOptionLayout, tipButton, checkedTag);

                    tipButton.setText(checkedTag);
                    tipButton.setTextColor(getResources().getColor(R.color.white));
                    tipButton.setBackgroundResource(R.drawable.border_background_white_green);
                }
            }
        } else if (group.getId() == R.id.rg_car_pool_lay) {
            if (checkedTag == null) {
                carPoolButton.setTextColor(getResources().getColor(R.color.black_color));
                carPoolButton.setBackgroundResource(R.drawable.border_background_white_gray);
            } else {
                String carPoolTag;

                if (carPoolButton.getTag() == null) {
                    carPoolTag = "1";
                } else {
                    carPoolTag = carPoolButton.getTag().toString().trim();
                }

                if (tagToState(carPoolTag) == stateClosed) {
                    String sole = getString(R.string.text_home_car_pool_alone);

                    // Pool tags "1", "2" and "3" pick the alone, both and trio labels. Any other
                    // tag keeps the alone label.
                    if (checkedTag.equals("1")) {
                        sole = getString(R.string.text_home_car_pool_alone);
                    } else if (checkedTag.equals("2")) {
                        sole = getString(R.string.text_home_car_pool_both);
                    } else if (checkedTag.equals("3")) {
                        sole = getString(R.string.text_home_car_pool_trio);
                    }

                    animateOption(tagToState(carPoolTag), carPoolLay, carPoolButton, sole);
                    carPoolButton.setText(sole);
                    carPoolButton.setTextColor(getResources().getColor(R.color.white));
                    carPoolButton.setBackgroundResource(R.drawable.border_background_white_green);
                }
            }
        }
    }

    /**
     * @return id 当前登录用户的id
     */
    protected String getUserId() {
        // These three getters read the user_id preferences file and return null when the key is
        // missing.
        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid",
                null);
    }

    /**
     * @return token 当前登录用户的token
     */
    protected String getToken() {
        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString(
                "token", null);
    }

    protected String getUserPhone() {
        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString(
                "us_phone", null);
    }

    protected void showRadar() {
        // Starts the wave before making it visible.
        radarWaveView.start();
        radarWaveView.setVisibility(View.VISIBLE);
    }

    protected void hideRadar() {
        // stop is only called while the wave is running. The view is hidden in every case.
        if (radarWaveView.isRunning()) {
            radarWaveView.stop();
        }

        radarWaveView.setVisibility(View.GONE);
    }

    /**
     * 隐藏呼叫等待界面的选项
     */
    protected void resetWaitingViews() {
        // Hides the waiting options without animation and stops the spinner, leaving the toggle
        // tags as they are.
        tipProspectWaitLayout.setVisibility(View.GONE);
        tipOptionLayoutWait.setVisibility(View.GONE);
        carPoolLayoutWait.setVisibility(View.GONE);
        stopRotating();
    }

    /**
     * 刷新等待界面的拼车和打赏按钮，打赏选项以打赏按钮的状态播放动画
     */
    protected void refreshTipWait() {
        // submitTip calls this for tip changes. An open pool panel is closed first, then the tip
        // panel is toggled according to its own tag.
        setDriverViewVisible(false);

        // 拼车人数的恢复
        String relyOnTag;

        if (carPoolButtonWait.getTag() == null) {
            relyOnTag = "1";
        } else {
            relyOnTag = carPoolButtonWait.getTag().toString().trim();
        }

        // 当拼车是开启状态时
        if (tagToState(relyOnTag) == 87) {
            // Only an open pool panel, tagged other than "1", is closed. Its label is the text of
            // the first option whose tag ends in "_1", or the default pool label.
            String sole = getStringById(R.string.text_home_car_pool);
            boolean hasChecked = false;

            // 遍历当前呼叫等待界面
            for (int i = 0; i < carPoolGroupWait.getChildCount(); ++i) {
                TextView carPoolCompt = (TextView) carPoolGroupWait.getChildAt(i);

                if (carPoolCompt.getTag().toString().split("_")[1]
                        .equals("1")) {
                    sole = carPoolCompt.getText().toString();
                    hasChecked = true;
                    break;
                }
            }

            if (hasChecked) {
                carPoolButtonWait.setTextColor(getResources().getColor(
                        R.color.white));
                carPoolButtonWait
                        .setBackgroundResource(R.drawable.border_background_white_green);
            } else if (!hasChecked) {
                sole = getString(R.string.text_home_car_pool);
                carPoolButtonWait.setTextColor(getResources().getColor(
                        R.color.black_color));
                carPoolButtonWait
                        .setBackgroundResource(R.drawable.border_background_white_gray);
            }

            animateOption(tagToState(relyOnTag), carPoolLayoutWait, carPoolButtonWait, sole);
        }

        // 打赏的恢复
        String relyOnTag2 = tipButtonWait.getTag() == null ? "1" : tipButtonWait.getTag().toString().trim();

        if (tipButtonWait.getText() != null) {
            tipButtonWait.getText().toString().trim();
        }

        // The label is the text of the first waiting tip option tagged "1", or the default tip
        // label.
        String tipStr = getStringById(R.string.text_home_tip);
        boolean hasChecked = false;

        // 遍历当前呼叫等待界面
        for (int i = 0; i < tipOptionGroupWait.getChildCount(); i++) {
            TextView optionText = (TextView) tipOptionGroupWait.getChildAt(i);

            if (optionText.getTag().toString().trim().equals("1")) {
                tipStr = optionText.getText().toString().trim();
                hasChecked = true;
                break;
            }
        }

        if (!hasChecked) {
            tipButtonWait.setTextColor(getResources().getColor(R.color.black_color));
            tipButtonWait.setBackgroundResource(R.drawable.border_background_white_gray);
        } else {
            tipButtonWait.setTextColor(getResources().getColor(R.color.white));
            tipButtonWait.setBackgroundResource(R.drawable.border_background_white_green);
        }

        // A tag of "1" opens the tip panel. Any other tag closes it and shows tipStr on the
        // button.
        animateOption(tagToState(relyOnTag2), tipOptionLayoutWait, tipButtonWait, tipStr);
    }

    /**
     * 刷新等待界面的打赏和拼车按钮，拼车选项以拼车按钮的状态播放动画
     */
    protected void refreshCarPoolWait() {
        // Mirror of refreshTipWait: an open tip panel is closed first, then the pool panel is
        // toggled according to its own tag.
        String relyOnTag;

        if (tipButtonWait.getTag() == null) {
            relyOnTag = "1";
        } else {
            relyOnTag = tipButtonWait.getTag().toString().trim();
        }

        // 当打赏是开启状态时
        if (tagToState(relyOnTag) == 87) {
            String sole = getStringById(R.string.text_home_tip);
            boolean hasChecked = false;

            // 遍历当前呼叫等待界面
            for (int i = 0; i < tipOptionGroupWait.getChildCount(); ++i) {
                TextView optionText = (TextView) tipOptionGroupWait.getChildAt(i);

                if (optionText.getTag().toString().trim().equals("1")) {
                    sole = optionText.getText().toString().trim();
                    hasChecked = true;
                    break;
                }
            }

            if (!hasChecked) {
                tipButtonWait.setTextColor(getResources().getColor(
                        R.color.black_color));
                tipButtonWait
                        .setBackgroundResource(R.drawable.border_background_white_gray);
            } else {
                tipButtonWait.setTextColor(getResources().getColor(
                        R.color.white));
                tipButtonWait
                        .setBackgroundResource(R.drawable.border_background_white_green);
            }

            animateOption(tagToState(relyOnTag), tipOptionLayoutWait,
                    tipButtonWait, sole);
        }

        // 拼车的恢复
        String relyOnTag2 = carPoolButtonWait.getTag() == null ? "1" : carPoolButtonWait.getTag().toString().trim();

        if (carPoolButtonWait.getText() != null) {
            carPoolButtonWait.getText().toString().trim();
        }

        // The label is the text of the first waiting pool option whose tag ends in "_1", or the
        // default pool label.
        String content = getStringById(R.string.text_home_car_pool);
        boolean hasChecked = false;

        // 遍历当前呼叫等待界面
        for (int i = 0; i < carPoolGroupWait.getChildCount(); i++) {
            TextView carPoolCompt = (TextView) carPoolGroupWait.getChildAt(i);

            if (carPoolCompt.getTag().toString().split("_")[1].equals("1")) {
                content = carPoolCompt.getText().toString();
                hasChecked = true;
                break;
            }
        }

        if (!hasChecked) {
            carPoolButtonWait.setTextColor(getResources().getColor(
                    R.color.black_color));
            carPoolButtonWait
                    .setBackgroundResource(R.drawable.border_background_white_gray);
        } else {
            carPoolButtonWait.setTextColor(getResources().getColor(
                    R.color.white));
            carPoolButtonWait
                    .setBackgroundResource(R.drawable.border_background_white_green);
        }

        animateOption(tagToState(relyOnTag2), carPoolLayoutWait,
                carPoolButtonWait, content);
    }

    // 返回等待界面中选中的打赏金额
    protected String getSelectedTip() {
        // Returns null when no waiting tip option is tagged "1".
        String tip = null;

        for (int i = 0; i < tipOptionGroupWait.getChildCount(); ++i) {
            TextView optionText = (TextView) tipOptionGroupWait.getChildAt(i);

            if (optionText.getTag().toString().trim().equals("1")) {
                tip = optionText.getText().toString().trim();
                break;
            }
        }

        if (tip != null) {
            // replaceAll treats the unit string as a regular expression and removes every match.
            // Example: "10" followed by the unit gives "10".
            tip = tip.replaceAll(getString(R.string.tv_yuan_unit), "");
        }

        return tip;
    }

    // 返回等待界面中选中的拼车人数
    protected String getSelectedCarPoolCount() {
        String content = null;

        for (int i = 0; i < carPoolGroupWait.getChildCount(); i++) {
            TextView carPoolCompt = (TextView) carPoolGroupWait.getChildAt(i);

            if (!carPoolCompt.getTag().toString().split("_")[1].equals("1")) {
                continue;
            }

            content = carPoolCompt.getText().toString();
            break;
        }

        // Removes every "拼" and "人" from the chosen option's text. Example: "拼2人" gives "2". With
        // no chosen option the result is null.
        content = content != null ? content.replaceAll("拼", "")
                .replaceAll("人", "") : content;
        return content;
    }

    /**
     * Reads the saved orRecordPar JSON and returns dnumber only when ret is "200". A missing,
     * empty or other reply gives 0. A dnumber that is not numeric makes parseInt throw.
     */
    protected int getWaitCount() {
        int waitCount = 0;
        SharedPreferences shareUtil = getActivity().getSharedPreferences(
                "orRecord", Context.MODE_PRIVATE);
        String wait_information = shareUtil.getString("orRecordPar", null);
        String ret = JSONAnalysis.getInstance().getJsonObjectData(wait_information,
                "ret");

        if ((ret != null) && ret.equals("200")) {
            String count = JSONAnalysis.getInstance().getJsonObjectData(
                    wait_information, "dnumber");

            if ((count != null) && !count.equals("")) {
                waitCount = Integer.parseInt(count);
            }
        }

        return waitCount;
    }
}
