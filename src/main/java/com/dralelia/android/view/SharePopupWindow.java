/*
 * Bottom popup menu for sharing the current ShareInfo (title, description, link) to WeChat chat,
 * WeChat timeline, QQ or Qzone, or for picking a contact. The constructor inflates the menu,
 * creates the WeChat and Tencent SDK handles, and routes every button to onClick, which dismisses
 * the popup and calls the matching share method. Showing and dismissing both run
 * animateBackgroundAlpha, which dims or restores the host window. The Context must be an Activity,
 * and for QQ sharing it must also implement UiListenerProvider, because the code casts it to both.
 */
package com.dralelia.android.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ShareInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import net.sourceforge.simcpux.NetUtil;

import java.util.ArrayList;

public class SharePopupWindow extends PopupWindow implements
        View.OnClickListener {
    /**
     * Created once in the constructor and used only by shareToWeChat.
     */
    private IWXAPI wxApi;
    /**
     * 描述默认文字
     */
    private String defaultDescription = "点击可查看当前行驶状态";
    /**
     * 唯一的分享对象
     */
    private ShareInfo shareInfo;
    /**
     * 创建一个对象时需要上下文Context
     */
    Context context;
    /**
     * Created once per popup and used for both QQ and Qzone sharing.
     */
    public Tencent tencent;

    /**
     * Appends the current millisecond time to the type, so "webpage" at 1234 ms gives
     * "webpage1234", and a null type gives just "1234".
     */
    private String buildTransactionId(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 初始化wxApi
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享到微信和朋友圈
     *
     * @param scene 微信分享场景
     */
    private void shareToWeChat(int scene) {
        // Reads shareInfo at call time, so a ShareInfo set through setShareInfo after construction
        // is the one that gets shared.
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = shareInfo.getUrl();
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObj);
        mediaMessage.title = shareInfo.getTitle();
        // A null description falls back to defaultDescription, and an empty string is sent as it
        // is.
        if (shareInfo.getDefaultDescription() == null) {
            mediaMessage.description = defaultDescription;
        } else {
            mediaMessage.description = shareInfo.getDefaultDescription();
        }
        // The launcher icon is decoded and converted to thumbnail bytes even when WeChat turns out
        // not to be installed.
        Bitmap launcherIcon = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_launcher);
        mediaMessage.thumbData = NetUtil.bitmapToByteArray(launcherIcon, true);
        SendMessageToWX.Req messageToWX = new SendMessageToWX.Req();
        messageToWX.transaction = buildTransactionId("webpage");
        messageToWX.message = mediaMessage;
        messageToWX.scene = scene;
        // Without WeChat installed, only a toast is shown and nothing is sent.
        if (wxApi.isWXAppInstalled()) {
            wxApi.sendReq(messageToWX);
        } else {
            Toast.makeText(context, R.string.autosharetour_activity_check_wechat_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到qq
     */
    private void shareToQq() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareInfo.getTitle());
        if (shareInfo.getDefaultDescription() == null) {
            bundle.putString("summary", defaultDescription);
        } else {
            bundle.putString("summary", shareInfo.getDefaultDescription());
        }
        bundle.putString("targetUrl", shareInfo.getUrl());
        bundle.putString("imageUrl",
                "https://share.example/assets/img/favicon.png");
        bundle.putString("appName", "示例电召");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through runOnUiThread; the result goes to the listener the
                // host Activity supplies through UiListenerProvider.
                tencent.shareToQQ((Activity) context, bundle,
                        ((UiListenerProvider) context).getUiListener());
            }
        });

    }

    /**
     * 分享到qq空间
     */
    private void shareToQzone() {
        final Bundle bundle = new Bundle();
        bundle.putString("req_type",
                String.valueOf(1));
        bundle.putString("title", shareInfo.getTitle());
        if (shareInfo.getDefaultDescription() == null) {
            bundle.putString("summary", defaultDescription);
        } else {
            bundle.putString("summary", shareInfo.getDefaultDescription());
        }
        bundle.putString("targetUrl", shareInfo.getUrl());
        // Qzone takes the image as a list of URLs, while shareToQq sets imageUrl as a single
        // string.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("https://share.example/assets/img/favicon.png");
        bundle.putStringArrayList("imageUrl", arrayList);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is null, so the Qzone share result is not reported back here.
                tencent.shareToQzone((Activity) context, bundle, null);
            }
        });

    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_share, null);
        // Replaces whatever content view was passed to the super constructor with the share menu
        // layout.
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable, this lets a touch outside the popup dismiss it,
        // which in turn fires the dismiss listener below.
        setOutsideTouchable(true);
        // 设置弹出的动画
        setAnimationStyle(R.style.shareMenuAnim);
        // 找View
        ImageView wechat = (ImageView) view.findViewById(R.id.iv_sharemenu_wechar);
        ImageView message = (ImageView) view.findViewById(R.id.iv_sharemenu_message);
        ImageView qq = (ImageView) view.findViewById(R.id.iv_sharemenu_qq);
        TextView cancle = (TextView) view.findViewById(R.id.tv_sharemenu_cancle);
        ImageView share_zone = (ImageView) view.findViewById(R.id.iv_sharemenu_qq_zone);
        ImageView wechat_friend = (ImageView) view.findViewById(R.id.iv_sharemenu_wechat_friend);
        // 设置监听
        wechat.setOnClickListener(this);
        message.setOnClickListener(this);
        qq.setOnClickListener(this);
        cancle.setOnClickListener(this);
        share_zone.setOnClickListener(this);
        wechat_friend.setOnClickListener(this);
        // 设置消失监听 恢复背景
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Calling this after dismissal makes isShowing false, so the animation raises the
                // window alpha back toward 1.
                animateBackgroundAlpha();
            }
        });

    }

    /**
     * Runs the same 1 to 0.7 animation on both show and dismiss; the direction comes from
     * isShowing at each frame.
     */
    final void animateBackgroundAlpha() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.7f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (isShowing()) {
                    setWindowAlpha(value);
                } else {
                    // Mirrors the value while hidden, so 1.0 becomes 0.7 and 0.7 becomes 1.0,
                    // which takes the window from dimmed back to fully opaque over 300 ms.
                    setWindowAlpha(1.7f - value);
                }
            }
        });
        animator.start();
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Order matters: initViews needs context, and initWxApi needs context before any WeChat share.
     */
    public SharePopupWindow(View contentView, int width, int height,
                            boolean focusable, ShareInfo shareInfo,
                            Context context) {
        super(contentView, width, height, focusable);
        this.shareInfo = shareInfo;
        this.context = context;
        // 初始化视图
        initViews();
        // 初始化wxApi
        initWxApi();
        // Built from the application instance rather than from the passed context.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getInstance());
    }

    /**
     * 透明度设置
     *
     * @param alpha 窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole host Activity window, not only the popup, which is what
        // dims the screen behind the menu.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * 显示popupwindow
     *
     * @param id 布局资源id
     */
    public void showAtLayout(int id) {
        // Inflates a fresh view from the layout id only to use it as the anchor for
        // showAtLocation, placed at the bottom with zero x and y offsets.
        View parent = LayoutInflater.from(context).inflate(id, null);
        // 显示
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 开启显示动画
        animateBackgroundAlpha();
    }

    /**
     * 设置分享对象
     */
    public void setShareInfo(ShareInfo shareInfo) {
        // Takes effect on the next share click, since each share method reads the field when it
        // runs.
        this.shareInfo = shareInfo;
    }

    @Override
    public void onClick(View v) {
        // The chat, message, QQ and cancel buttons dismiss before acting, while the Qzone and
        // timeline buttons start the share first and then dismiss.
        switch (v.getId()) {
            case R.id.iv_sharemenu_wechar:
                dismiss();
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.iv_sharemenu_message:
                dismiss();
                // Opens the system contact picker; the result goes to the host Activity's
                // onActivityResult under request code 4095, so that Activity has to check for that
                // code.
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                ((Activity) context).startActivityForResult(intent, 4095);
                break;
            case R.id.iv_sharemenu_qq:
                dismiss();
                shareToQq();
                break;
            case R.id.iv_sharemenu_qq_zone:
                shareToQzone();
                dismiss();
                break;
            case R.id.tv_sharemenu_cancle:
                dismiss();
                break;
            case R.id.iv_sharemenu_wechat_friend:

                // Same message as the chat share, sent to the timeline scene instead of the
                // session scene.
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                dismiss();
                break;
        }
    }
}
