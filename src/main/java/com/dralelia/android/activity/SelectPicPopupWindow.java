/*
 * Shows a popup screen with buttons to take a photo, pick an existing image, or cancel, then
 * launches the chosen system activity and closes itself. The launch goes through
 * RegistNameActivity.currentActivity, so request code 200 (camera) or 100 (picker) and the result
 * are delivered to that activity, not to this one. The camera path stores its target file in the
 * static imagePath, where the receiver of the result can read it afterwards. Before either launch,
 * releaseMemory checks free memory and may kill background processes.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.draratra.taxi96568.R;

import java.io.File;
import java.util.List;

/**
 * 类说明: 弹出的Activity
 */
public class SelectPicPopupWindow extends Activity implements OnClickListener {
    /**
     * btn_cancel gets the same listener, but its click lands in the default branch of onClick,
     * which only reaches finish().
     */
    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    /**
     * Static, so it survives after this activity finishes; each camera click overwrites it with a
     * new path, while the pick branch leaves it unchanged.
     */
    public static String imagePath="";

    /**
     * Returns available system memory in megabytes by dividing MemoryInfo.availMem bytes by
     * 1024*1024, so 367001600 bytes gives 350.
     */
    private long getAvailableMemory(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log.d("TAG", "可用内存---->>>" + memoryInfo.availMem / (1024*1024));

        return memoryInfo.availMem / (1024*1024);
    }
    // 可用内存不足时，结束后台进程的应用程序包
    private void releaseMemory() {
        long memsize = getAvailableMemory(this);
        Log.d("TAG", "-----------before memory info : " + memsize);

        // 350 MB is the threshold. At 349 or less, every package of each process ranked below
        // visible is passed to killBackgroundProcesses. At 350 or more nothing is done.
        if(memsize < 350)
        {
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // getRunningAppProcesses may return null, and in that case nothing is killed.
            if (processes != null) {
                int count = 0;
                for (int i = 0; i < processes.size(); i++) {
                    ActivityManager.RunningAppProcessInfo info = processes.get(i);
                    Log.d("TAG", "process name : " + info.processName );
                    Log.d("TAG", "importance : " + info.importance);
                    // 一般数值大于RunningAppProcessInfo.IMPORTANCE_VISIBLE的进程都是非可见进程，也就是在后台运行着
                    if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        String[] pkgNameList = info.pkgList; // 获得运行在该进程里的所有应用程序包
                        for (int j = 0; j < pkgNameList.length; j++) {
                            String pkgName = pkgNameList[j]; // 获得该进程要杀死的包名
                            Log.d("TAG", "It will be killed, package name : "
                                    + pkgName);
                            am.killBackgroundProcesses(pkgName);
                            count++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity to the
        // front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (v.getId()) {
            case R.id.btn_take_photo:
                try {
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 保存到SD卡
                    File dir = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath(),
                            "QuJianPinChe");

                    // The QuJianPinChe folder under external storage is created on first use, so
                    // the camera has a directory to write into.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name is the current millisecond timestamp plus .png, so each
                    // capture gets a distinct file unless two fall in the same millisecond.
                    String name = System.currentTimeMillis() + ".png";
                    File file = new File(dir, name);
                    imagePath = file.getPath();
                    // With EXTRA_OUTPUT set to a file Uri, the camera app writes the full image to
                    // that file instead of returning only a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // Background apps are released before the camera starts, not after, so the
                    // camera itself is not among them.
                    releaseMemory();
                    RegistNameActivity.currentActivity.startActivityForResult(intent,
                            200);
                } catch (Exception e) {
                    // Any exception from preparing the directory or starting the camera is only
                    // printed, and the popup still finishes below.
                    e.printStackTrace();
                }
                break;
            case R.id.btn_pick_photo:
                // Below API 19 (KitKat) the generic ACTION_GET_CONTENT chooser is used. From API
                // 19 on, ACTION_OPEN_DOCUMENT opens the system document picker. Both are limited
                // to image MIME types by setType.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.setType("image/*");
                releaseMemory();
                RegistNameActivity.currentActivity.startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
        // Runs after every button, cancel included, so the popup always closes after a click.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic_popup_window);
        btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        // 单击事件
        btn_cancel.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Touches not taken by the buttons, such as on the area around them, close the popup, and
     * returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
