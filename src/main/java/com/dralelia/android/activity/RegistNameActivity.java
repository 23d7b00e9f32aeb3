/*
 * Lets a user edit the account nickname and head image, and doubles as a nickname step when opened
 * with the isLogin extra. initEvents fills the fields from intent extras, and a photo picker feeds
 * picPath back through onActivityResult. There are two submit paths: determine_btn posts only the
 * nickname with an encrypted token, while the header's right button posts the nickname plus an
 * optional image file. On success both paths set the is_exit flag and store the new nickname in
 * the user_id preferences. A server flag of -1, or a hardware back while isLogin is set, wipes the
 * stored login data.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.control.util.ImageUtils;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistNameActivity extends BaseActivity {

    /**
     * Static handle to the live instance, set in initEvents; submitProfile uses it as the context
     * for its validation toasts.
     */
    public static Activity currentActivity;
    private ImageButton backButton;
    /**
     * Taken from the inherited networkListener when the instance is built; every clickable view on
     * this screen gets this one listener.
     */
    private View.OnClickListener callbackClick = networkListener;
    private EditText nicknameEdit, phoneEdit;
    /**
     * Nickname as passed in the intent, compared against the edit box to tell whether anything
     * changed; overwritten with the new value when a profile upload starts.
     */
    String nickName;
    private String phone;
    private ImageView headImageView;
    private FinalBitmap bitmapLoader;
    private LoadingDialog loadingDialog;
    /**
     * From the isLogin extra; when true the header back button is hidden and a hardware back
     * clears the stored credentials.
     */
    private boolean isLogin = false;
    private final int pickPhotoRequestCode = 0x35;
    /**
     * Local path of a chosen head image, or empty when none was picked; submitProfile sends an
     * image only when this is non-empty.
     */
    private String picPath = "";
    /**
     * The ret value the profile upload reply carries on success.
     */
    int successCode = 200;
    private String headImage;
    private String uid;

    /**
     * Opens SelectPicPopupWindow for a result; the chosen path comes back through
     * onActivityResult.
     */
    private void openPhotoPicker() {
        // 打开窗口上传头像
        startActivityForResult(new Intent(this, SelectPicPopupWindow.class), pickPhotoRequestCode);
    }

    // 提交最新的昵称
    private void submitNickname() {
        // Returns without posting when isLoggedIn reports false.
        if (!isLoggedIn()) {
            return;
        }
        // The uid is read again from the intent here rather than from the uid field filled in
        // initEvents.
        String uid = getIntent().getStringExtra("Uid");
        String nickName = nicknameEdit.getText().toString();
        String token = getToken();
        AjaxParams params = new AjaxParams();
        params.put("uid", uid);
        params.put("nickname", nickName);
        // The token is encrypted with CAVPHandler and sent only when one is stored; a null or
        // empty token leaves the field out entirely.
        if (token != null && !token.equals("")) {
            // 加密token
            String tokenEncode = CAVPHandler.getInstance().encryptionAlgorithm(token);
            params.put("token", tokenEncode);
        }
        postRequest("https://taxi.example/xxx/index.php/passenger_v_1_2/user/addNickname", params, callback);
    }

    /**
     * Handles the nickname-only reply by its flag string: 0 shows the server's error, 1 shows the
     * message and saves the returned nickname, and -1 signs the user out through clearLoginData.
     * For example, a reply with flag 1 and nickname Ann stores Ann under nickName and closes the
     * screen. Any other flag, or a body that fails to parse, does nothing.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            try {
                com.orhanobut.logger.Logger.d(t);
                JSONObject jsObj = new JSONObject(t);
                String flag = jsObj.getString("flag");
                if (flag.equals("0")) {
                    String error = jsObj.getString("error");
                    showToast(error);
                } else if (flag.equals("1")) {
                    String message = JSONAnalysis.getInstance().getMessage(t);
                    String nickName = JSONAnalysis.getInstance().getJsonObjectData(t,
                            "nickname");
                    showToast(message);
                    // is_exit true is the same marker submitProfile sets on success;
                    // clearLoginData resets it to false.
                    SharedPreferences isExitPrefs = getSharedPreferences(
                            "is_exit", MODE_PRIVATE);
                    SharedPreferences.Editor isExitEditor = isExitPrefs.edit();
                    isExitEditor.putBoolean("is_exit", true);
                    isExitEditor.commit();

                    SharedPreferences userPrefs = getSharedPreferences(
                            "user_id", MODE_PRIVATE);
                    SharedPreferences.Editor userEditor = userPrefs.edit();
                    // Stores the nickname the server returned, not the text in the edit box.
                    userEditor.putString("nickName", nickName);
                    userEditor.commit();
                    unregisterActivity();
                } else if (flag.equals("-1")) {
                    clearLoginData();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
    };

    /**
     * Forgets the session by nulling the credentials in user_id, the saved home, work and common
     * addresses, and the pending order record, and by setting is_exit to false. The caller
     * receives result code 601 when the screen closes.
     */
    final void clearLoginData() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "user_id", MODE_PRIVATE);
        SharedPreferences.Editor userinfoEditor = sharedPreferences.edit();
        userinfoEditor.putString("uid", null);
        userinfoEditor.putString("us_phone", null);
        userinfoEditor.putString("us_pwdCK", null);
        userinfoEditor.putString("nickName", null);
        userinfoEditor.putString("token", null);
        userinfoEditor.commit();
        getSharedPreferences("getuserInfoAddr", MODE_PRIVATE).edit()
                .putString("workAddr", null)
                .putString("homeAddr", null)
                .putString("commonAddr", null)
                .commit();

        getSharedPreferences("orRecord", MODE_PRIVATE)
                .edit()
                .putString("orderReRecord", null)
                .putString("orRecordPar", null)
                .putBoolean("orderIsGetOn", false).commit();
        getSharedPreferences("is_exit", MODE_PRIVATE).edit().putBoolean("is_exit", false).commit();

        setResult(601);
        unregisterActivity();
    }

    // 提交最新的头像和昵称
    private void submitProfile() {
        try {
            // There are three outcomes. An empty nickname is rejected, and a nickname equal to the
            // one passed in with no picture chosen is reported as unchanged. Anything else is
            // uploaded. For example, opened with Tom, keeping Tom and picking no image shows the
            // unchanged toast, while picking an image uploads even with Tom.
            if (nicknameEdit.getText().toString().equals("")) {
                Toast.makeText(currentActivity, "昵称不能为空", Toast.LENGTH_SHORT).show();
            } else if (nicknameEdit.getText().toString().equals(nickName)
                    && picPath.equals("")) {
                Toast.makeText(currentActivity, "您未修改任何信息", Toast.LENGTH_SHORT).show();
            } else {
                showLoading();
                // When this yields an empty string, the head part is left out and only the
                // nickname is sent. A FileNotFoundException from it is caught at the bottom, and
                // no request is sent.
                String imageFile = ImageUtils.prepareUploadFile(picPath);
                AjaxParams params = new AjaxParams();
                params.put("p_id", uid);
                // The field is updated before the request, so the success handler stores this new
                // value.
                nickName = nicknameEdit.getText().toString();
                params.put("nickname", nickName);
                // 如果选择了图片
                if (!imageFile.equals("")) {
                    params.put("head", new File(imageFile));
                }
                Log.d("tedu", "changeUserInfo: 上传头像" + uid + "   " + nickName
                        + "    " + imageFile);
                postRequest("https://taxi.example/xxx/index.php/Sectionpa/Common/head_img", params,
                        new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                try {
                                    com.orhanobut.logger.Logger.d(t);
                                    // The loading dialog is hidden before parsing, so it closes
                                    // whatever ret comes back.
                                    hideLoading();
                                    JSONObject jsObj = new JSONObject(t);
                                    int ret = jsObj.getInt("ret");
                                    // Only ret equal to successCode saves the nickname and closes
                                    // the screen; any other ret leaves the user on the form.
                                    if (ret == successCode) {
                                        Toast.makeText(RegistNameActivity.this, "修改资料成功", Toast.LENGTH_SHORT).show();
                                        SharedPreferences isExitPrefs = getSharedPreferences(
                                                "is_exit", MODE_PRIVATE);
                                        SharedPreferences.Editor isExitEditor = isExitPrefs.edit();
                                        isExitEditor.putBoolean("is_exit", true);
                                        isExitEditor.commit();
                                        SharedPreferences userPrefs = getSharedPreferences(
                                                "user_id", MODE_PRIVATE);
                                        SharedPreferences.Editor userEditor = userPrefs.edit();
                                        userEditor.putString("nickName", nickName);
                                        userEditor.commit();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                hideLoading();
                                Log.d("tedu", "onFailure: " + strMsg);
                            }
                        });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_name;
    }

    @Override
    protected void setupViews(Bundle bundle) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Closes through unregisterActivity without submitting anything.
            case R.id.id_headerback:
                unregisterActivity();
                break;
            case R.id.tv_btn_right:
                // 提交最新的头像和昵称
                submitProfile();
                break;
            case R.id.iv_head_photo:
                openPhotoPicker();
                break;
            case R.id.determine_btn:
                submitNickname();
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to false when the extra is missing.
        isLogin = intent.getBooleanExtra("isLogin", false);
    }

    @Override
    protected void initViews() {
        //检测权限
        requestPermission(123);
    }

    @Override
    protected void initEvents() {
        // 检测登录
        backButton = (ImageButton) findViewById(R.id.id_headerback);
        // In the isLogin flow the header button cannot be used, so the hardware back, which clears
        // the credentials, is the only way out.
        if (isLogin) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        currentActivity = this;
        nicknameEdit = (EditText) findViewById(R.id.nickname_et);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        headImageView = (ImageView) findViewById(R.id.iv_head_photo);
        Button determineButton = (Button) findViewById(R.id.determine_btn);
        TextView nameHeaderView = (TextView) findViewById(R.id.name_headerview);
        TextView tvBtnRight = (TextView) findViewById(R.id.tv_btn_right);
        loadingDialog = new LoadingDialog(this,
                getString(R.string.please_later_on));
        nameHeaderView.setText("账户信息");
        tvBtnRight.setVisibility(View.VISIBLE);
        tvBtnRight.setText("完成");
        Intent intent = getIntent();
        uid = intent.getStringExtra("Uid");
        nickName = intent.getStringExtra("nickName");
        phone = intent.getStringExtra("usPhone");
        headImage = intent.getStringExtra("headimg");
        bitmapLoader = FinalBitmap.create(this);
        // 检测是否为空
        if (nickName != null) {
            nicknameEdit.setText(nickName);
            // 设置初始光标
            nicknameEdit.setSelection(nickName.length());
        }

        phoneEdit.setText(phone);
        // A stored server image is shown through a thumbnail URL built from headImage; nothing is
        // loaded when headImage is null or empty.
        if (headImage != null && !"".equals(headImage)) {
            bitmapLoader.display(headImageView,
                    "https://taxi.example/xxx/timthumb/timthumb.php?src=/xxx/Public/" + headImage);
        }

        // The back button's listener is set in initExtras instead, which needs backButton to have
        // been found here first.
        tvBtnRight.setOnClickListener(callbackClick);
        determineButton.setOnClickListener(callbackClick);
        headImageView.setOnClickListener(callbackClick);
    }

    @Override
    protected void initExtras() {
        // Relies on initEvents having already assigned backButton.
        backButton.setOnClickListener(callbackClick);
    }

    @Override
    protected String getToken() {
        // Returns null when no token is stored, which makes submitNickname leave the token out.
        SharedPreferences sharedpUser = getSharedPreferences(
                "user_id", MODE_PRIVATE);
        return sharedpUser.getString("token", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There are two sources. Request 100 reads the path out of the returned data, while
        // request 200 takes the static path left by SelectPicPopupWindow and clears it so a later
        // result cannot reuse it. Any other result keeps the previous picPath, which is still
        // redisplayed when non-empty.
        if (resultCode == RESULT_OK && requestCode == 100
                && data != null) {
            picPath = ImageUtils.getImagePath(this, data);
        } else if (resultCode == RESULT_OK && requestCode == 200
                && !SelectPicPopupWindow.imagePath.equals("")) {
            picPath = SelectPicPopupWindow.imagePath;
            SelectPicPopupWindow.imagePath = "";
        }
        if (!picPath.equals("")) {
            bitmapLoader.display(headImageView, picPath);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        loadingDialog.dialog.isShowing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only in the isLogin flow does back discard the credentials. The saved addresses
                // and order record, which clearLoginData also clears, are kept here.
                if (isLogin) {
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            "user_id", MODE_PRIVATE);
                    SharedPreferences.Editor userinfoEditor = sharedPreferences.edit();
                    userinfoEditor.putString("uid", null);
                    userinfoEditor.putString("us_phone", null);
                    userinfoEditor.putString("us_pwdCK", null);
                    userinfoEditor.putString("nickName", null);
                    userinfoEditor.putString("token", null);
                    userinfoEditor.commit();
                }
                unregisterActivity();
                // Returning false after closing means the key event is not reported as handled.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the call in onResume so Umeng analytics can time the page session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
