/*
 * Shows a splash screen whose image, visibility, duration and tap target come from the
 * "launch_page" preferences, optionally plays a launch sound, and after a delay opens MainActivity
 * and unregisters itself. initEvents drives the sequence: it asks for location permissions, sets
 * up the image, then posts the delayed hand-off on the shared handler, which onDestroy clears
 * together with the media player. splashDelayMs is shared by that hand-off and by the
 * version-check callback. That callback either routes through handleUpdate or opens MainActivity
 * after the same delay. shouldCreateContent finishes the activity at once when the launch intent
 * carries FLAG_ACTIVITY_BROUGHT_TO_FRONT.
 */
package com.dralelia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.b.ImageCache;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.IOException;

/**
 * @dec 启动界面(设置)
 */
public class LanchurActivity extends BaseActivity {


    /**
     * Delay before leaving the splash, in milliseconds. initEvents overwrites it from the stored
     * "time" value, given in seconds, so it must be set before any delayed post reads it.
     */
    int splashDelayMs = 2500;
    /**
     * Holds the delayed MainActivity launch posted in initEvents. onDestroy clears all its
     * callbacks so that launch cannot fire after the activity is gone.
     */
    private Handler handler = new Handler();

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    /**
     * Each location permission is checked and requested on its own, with its own request code (123
     * for fine, 124 for coarse), so when both are missing two separate requests are issued.
     */
    private void requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    LanchurActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        }
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    LanchurActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 124);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_launch_img:
                // The tag is the "httpurl" value that initEvents stored on the image; the click
                // listener is only attached when that value was non-null.
                String url = v.getTag().toString();
                // An empty tag string opens nothing, so a blank stored URL makes the tap do
                // nothing.
                if (url != null && !url.equals("")) {
                    Intent intent = new Intent(LanchurActivity.this,
                            WebActivity.class); // 跳转
                    intent.putExtra("webUrl", url);
                    LanchurActivity.this.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lanchur;
    }

    @Override
    protected void initData() {
        useStatusBar = false;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {
        requestLocationPermissions();

        ImageView launchImage = (ImageView) findViewById(R.id.iv_launch_img);

        // All four splash settings are read as strings and any of them may be missing; getString
        // then returns null and the defaults below apply.
        SharedPreferences launchPrefs = getSharedPreferences("launch_page",
                Context.MODE_PRIVATE);
        String display = launchPrefs.getString("diaplay", null); // 是否显示
        String time = launchPrefs.getString("time", null); // 时间多长
        String imgurl = launchPrefs.getString("imgurl", null); // 大的闪屏地址
        String httpurl = launchPrefs.getString("httpurl", null); // 用户点击后跳转的url

        ImageCache imageCache = new ImageCache();
        Bitmap bitmap;

        // Reads the same "launch_page" file again. A missing "playLaunchSound" key defaults to
        // true, so the sound plays unless the flag was stored as false.
        SharedPreferences soundPrefs = getSharedPreferences("launch_page",
                Context.MODE_PRIVATE);
        boolean playLaunchSound = soundPrefs.getBoolean("playLaunchSound", true);
        if (playLaunchSound) {
            playSound();
        }

        if (imgurl != null) {
            // Only a bitmap already in ImageCache is shown and nothing is downloaded here, so on a
            // cache miss the image keeps whatever the layout defines.
            bitmap = imageCache.getCachedBitmap(imgurl);

            if (bitmap != null) {
                // 有图片获取的时候直接拉伸显示了
                launchImage.setImageBitmap(bitmap);
                // When a cached image exists it is stretched to fill the parent and
                // center-cropped, trimming the edges instead of leaving empty bands.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);
                launchImage.setLayoutParams(params);
                launchImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        // 显示活动界面的时间多长
        if (time != null) {
            // The stored value is whole seconds: "3" gives 3 * 1000 = 3000 ms. A missing value
            // keeps 2500 ms, and a non-numeric value makes parseInt throw NumberFormatException.
            splashDelayMs = Integer.parseInt(time) * 1000;
        }
        // 是否有活动界面
        if (display == null || display.equals("y")) {
            // A missing "diaplay" value or exactly "y" shows the image; any other value hides it
            // with GONE.
            launchImage.setVisibility(View.VISIBLE);
        } else {
            launchImage.setVisibility(View.GONE);
        }

        if (httpurl != null) {
            launchImage.setTag(httpurl);
            launchImage.setOnClickListener(networkListener);
        } else {
            launchImage.setTag(null);
        }
        // The hand-off is posted last, after splashDelayMs has been updated, so the stored
        // duration applies. Its extras mark that no update is pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LanchurActivity.this,
                        MainActivity.class); // 跳转到MainActivity
                intent.putExtra("floatTag", true);
                intent.putExtra("isUpdate", false);
                LanchurActivity.this.startActivity(intent);
                unregisterActivity();
            }
        }, splashDelayMs);

    }

    /**
     * reset rewinds the player before it is pointed at the bundled raw resource through an
     * android.resource URI and prepared synchronously. An IOException is only printed, and start
     * is still called afterwards.
     */
    private void playSound() {
        try {
            launchPlayer.reset();
            launchPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.launch_sound));
            launchPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        launchPlayer.start();
    }

    /**
     * One player per activity instance, created with the activity and released in onDestroy.
     */
    private MediaPlayer launchPlayer = new MediaPlayer();

    /**
     * 版本更新
     */

    private AjaxCallBack<String> versionCallback = new AjaxCallBack<String>() {
        // Only a "ret" of exactly "200" leads to reading the "data" object and its fields. Any
        // other ret, like a network failure, falls through to opening MainActivity after
        // splashDelayMs.
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            if (t != null) {
                String ret = JSONAnalysis.getInstance().getJsonObjectData(t,
                        "ret");
                if (ret.equals("200")) {
                    String data = JSONAnalysis.getInstance().getJsonObjectData(
                            t, "data");
                    String version_number = JSONAnalysis.getInstance()
                            .getJsonObjectData(data, "version_number");

                    String install_code = JSONAnalysis.getInstance()
                            .getJsonObjectData(data, "install_code");
                    // The server's "install_code" becomes the limit that handleUpdate compares
                    // DownloadConfig.downloadState against. A non-numeric value makes parseInt
                    // throw.
                    DownloadConfig.downloadRetries = Integer
                            .parseInt(install_code);

                    String stop = JSONAnalysis.getInstance().getJsonObjectData(
                            data, "stop");
                    String url_address = JSONAnalysis.getInstance()
                            .getJsonObjectData(data, "url_address");
                    String update_content = JSONAnalysis.getInstance()
                            .getJsonObjectData(data, "update_content");
                    // isForce is chosen by comparing "stop" with a fixed string: an exact match
                    // forces the update, and any other value makes it optional.
                    if (stop.equals("\u505c\u951f\u65a4\u62f7")) {
                        handleUpdate(getContext(), url_address, update_content,
                                version_number, true);
                    } else {
                        handleUpdate(getContext(), url_address, update_content,
                                version_number, false);
                    }

                } else {

                    // These runnables are posted on a new Handler rather than the field, so the
                    // removeCallbacksAndMessages call in onDestroy does not cancel them.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(LanchurActivity.this,
                                    MainActivity.class); // 跳转到MainActivity
                            intent.putExtra("floatTag", true);
                            intent.putExtra("isUpdate", false);
                            LanchurActivity.this.startActivity(intent);
                            unregisterActivity();
                        }
                    }, splashDelayMs);
                }

            }
        }

        ;

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // After a long toast with a fixed message, startup still continues to MainActivity
            // after the usual delay, so a failed check does not stop it.
            ToastUtil.show(getApplicationContext(), "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u5c4a\u5e38\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u72b6\u951f\u65a4\u62f7!", Toast.LENGTH_LONG);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LanchurActivity.this,
                            MainActivity.class); // 跳转到MainActivity
                    intent.putExtra("floatTag", true);
                    intent.putExtra("isUpdate", false);
                    LanchurActivity.this.startActivity(intent);
                    unregisterActivity();
                }
            }, splashDelayMs);
        };
    };

    /**
     * Nothing happens unless DownloadConfig.downloadState is below downloadRetries. With
     * downloadRetries 3, states 0 to 2 proceed, while 3 or more leave the screen where it is. A
     * forced update opens UpdateAppActivity at once. An optional one waits splashDelayMs, then
     * passes the update text and link to MainActivity with isUpdate true.
     */
    public void handleUpdate(final Context activity, final String downPath,
                             final String updateContent, final String versionName,
                             boolean isForce) {
        if (DownloadConfig.downloadState < DownloadConfig.downloadRetries) {
            if (isForce) {
                Intent intent = new Intent(activity, UpdateAppActivity.class);
                intent.putExtra("isForcedUpdate", isForce);
                intent.putExtra("downPath", downPath);
                intent.putExtra("updateContent", updateContent);
                intent.putExtra("versionName", versionName);
                startActivity(intent);
                // The context argument is cast to Activity, so callers must pass an Activity; the
                // callback passes getContext().
                MyApplication.getInstance().finishActivity((Activity) activity);
            } else {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LanchurActivity.this,
                                MainActivity.class);
                        intent.putExtra("floatTag", true);
                        intent.putExtra("isUpdate", true);
                        intent.putExtra("updateInfo", updateContent);
                        intent.putExtra("updateLink", downPath);
                        LanchurActivity.this.startActivity(intent);
                        MyApplication.getInstance().finishActivity((Activity) activity);
                    }
                }, splashDelayMs);
            }

        }
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected boolean shouldCreateContent() {
        Log.e("----lancher", "flags:" + getIntent().getFlags()
                + "intent:" + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Bit test on the launch intent's flags. When FLAG_ACTIVITY_BROUGHT_TO_FRONT is set, the
        // splash finishes immediately and shouldCreateContent returns false.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            Log.e("----lancher", "flags:" + getIntent().getFlags()
                    + "intent:" + Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removing the handler's callbacks first stops the pending MainActivity launch. The player
        // is released after that, so it must not be used once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        launchPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume to time the session on this screen.
        MobclickAgent.onPause(this);// 统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

}
