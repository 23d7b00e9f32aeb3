/*
 * Collects a reason for cancelling an order and posts it with the order type and id taken from the
 * launching intent. Taps on three option rows and four reason buttons set selectedOption to a
 * value from 1 to 7 and call selectOption, which restyles the views. The confirm button checks
 * that value, turns it into text with getReasonText and passes the text to cancelOrder. A reply
 * with ret 200 returns RESULT_OK and closes the screen; a failed or rejected request leaves the
 * screen open and shows a toast.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.b.AuthHttpClient;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 取消订单：选择取消原因并提交
 */

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initViews and used only by cancelOrder to post the cancellation.
     */
    public HttpRequester httpRequester;
    /**
     * 最外层三个选项的布局
     */
    private LinearLayout optionOneLayout;//第1个选项的整体布局
    private LinearLayout optionTwoLayout;//第2个选项的整体布局
    private LinearLayout optionThreeLayout;//第3个选项的整体布局

    /**
     * 最外层三个选项的图标
     */
    private ImageView optionOneIcon;//第1个选项图标
    private ImageView optionTwoIcon;//第2个选项图标
    private ImageView optionThreeIcon;//第3个选项图标

    /**
     * 原因类型按钮（固定四个）
     */
    private Button reasonOneButton;//第1个按钮
    private Button reasonTwoButton;//第2个按钮
    private Button reasonThreeButton;//第3个按钮
    private Button reasonFourButton;//第4个按钮

    /**
     * Enabled only while choice 7 is active; see selectOption.
     */
    private EditText otherReasonEdit;//其它原因（第4个按钮的内容，用户输入）

    private Button confirmButton;//最后确定取消订单按钮

    /**
     * Current choice: 1 and 3 are the first and third rows, 2 is the second row with no reason
     * picked yet, and 4 to 7 are the four reason buttons styled under row 2. It starts at 1, so
     * confirming without any tap sends the reason for option 1.
     */
    private int selectedOption = 1;//用户选择的选项
    private String orderType;//订单类型
    private String orderId;//订单ID
    private TextView moreText;//更多说明

    /**
     * 用户选择的原因
     *
     * @param selected 由用户直接或间接选择的整数
     */
    private String getReasonText(int selected) {
        // Values without a case, such as 2, yield an empty string, and 7 reads the free text at
        // the time of the call.
        String reason = "";
        switch (selected) {
            case 1:
                reason = "与乘客协商一致取消";
                break;

            case 3:
                reason = "乘客原因，不想用车了";
                break;
            case 4:
                reason = "无法按预约时间出发";
                break;
            case 5:
                reason = "道路拥堵";
                break;
            case 6:
                reason = "车辆故障";
                break;
            case 7:
                reason = otherReasonEdit.getText().toString();
                break;
            default:
                break;
        }
        return reason;
    }

    /**
     * 取消订单
     *
     * @param reason 取消订单原因字符串
     */
    private void cancelOrder(String reason) {
        // Both callbacks hide the loading indicator; a null success result does nothing except
        // hide it.
        showLoading();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("type", orderType);
        ajaxParams.put("id", orderId);
        ajaxParams.put("message", reason);
        // A missing passenger id or token is sent as an empty string; a present token is first
        // encrypted through CAVPHandler.
        ajaxParams.put("p_id", getPassengerId() == null ? "" : getPassengerId());//乘客id
        ajaxParams.put("token", getToken() == null ? "" : CAVPHandler.getInstance().encryptionAlgorithm(getToken()));
        httpRequester.post("https://api.example/xxx/index.php/Sectionpa/push/push", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                hideLoading();
                if (result != null) {
                    Log.e("-????????????--", "--result-------:" + result);

                    // Success requires a ret field equal to "200". Any other value, or none, shows
                    // the server's msg field and keeps the screen open.
                    String code = JSONAnalysis.getInstance().getJsonObjectData(result, "ret");
                    if (code != null && code.equals("200")) {
                        // RESULT_OK is set before finish so that the launching screen receives it;
                        // MqttService.disableReques also runs before the screen closes.
                        setResult(RESULT_OK, null);
                        ToastUtil.show(CancelOrderActivity.this, "取消订单成功", Toast.LENGTH_LONG);
                        MqttService.disableReques();
                        finish();
                    } else {
                        String msg = JSONAnalysis.getInstance().getJsonObjectData(result, "msg");
                        ToastUtil.show(CancelOrderActivity.this, msg, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideLoading();
                ToastUtil.show(CancelOrderActivity.this, "取消订单失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 根据用户的选择设置选项和原因按钮的样式状态
     *
     * @param option 由用户选择的整数
     */
    private void selectOption(int option) {
        // The box is disabled at the start of every call. Case 7 must enable it again after its
        // own recursive call, which disables it on entry.
        otherReasonEdit.setEnabled(false);
        switch (option) {
            case 1:
                // Rows 1 and 3 recurse with 8 to grey all four reason buttons, so no reason stays
                // highlighted once another row is picked.
                selectOption(8);
                optionOneLayout.setBackgroundResource(R.drawable.bg_radius_theme);
                optionTwoLayout.setBackgroundResource(R.drawable.bg_radius_lightgray);
                optionThreeLayout.setBackgroundResource(R.drawable.bg_radius_lightgray);

                optionOneIcon.setImageResource(R.drawable.iconfont_box_selected);
                optionTwoIcon.setImageResource(R.drawable.iconfont_box_normal);
                optionThreeIcon.setImageResource(R.drawable.iconfont_box_normal);
                break;
            case 2:
                // Case 2 restyles only the three rows. Cases 4 to 7 call it first and then style
                // the buttons.
                optionOneLayout.setBackgroundResource(R.drawable.bg_radius_lightgray);
                optionTwoLayout.setBackgroundResource(R.drawable.bg_radius_theme);
                optionThreeLayout.setBackgroundResource(R.drawable.bg_radius_lightgray);

                optionOneIcon.setImageResource(R.drawable.iconfont_box_normal);
                optionTwoIcon.setImageResource(R.drawable.iconfont_box_selected);
                optionThreeIcon.setImageResource(R.drawable.iconfont_box_normal);
                break;
            case 3:
                selectOption(8);
                optionOneLayout.setBackgroundResource(R.drawable.bg_radius_lightgray);
                optionTwoLayout.setBackgroundResource(R.drawable.bg_radius_lightgray);
                optionThreeLayout.setBackgroundResource(R.drawable.bg_radius_theme);

                optionOneIcon.setImageResource(R.drawable.iconfont_box_normal);
                optionTwoIcon.setImageResource(R.drawable.iconfont_box_normal);
                optionThreeIcon.setImageResource(R.drawable.iconfont_box_selected);
                break;
            case 4:
                // Each reason case first highlights row 2 through recursion, then gives its own
                // button the theme background and white text and greys the other three. A tap on
                // btn_two sets selectedOption to 5 and calls selectOption(5), which calls
                // selectOption(2) and then highlights reasonTwoButton.
                selectOption(2);
                reasonOneButton.setBackgroundResource(R.drawable.btn_rectangle_theme);
                reasonOneButton.setTextColor(getResources().getColor(R.color.white));

                reasonTwoButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonTwoButton.setTextColor(getResources().getColor(R.color.gray));

                reasonThreeButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonThreeButton.setTextColor(getResources().getColor(R.color.gray));

                reasonFourButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonFourButton.setTextColor(getResources().getColor(R.color.gray));

                break;
            case 5:
                selectOption(2);
                reasonOneButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonOneButton.setTextColor(getResources().getColor(R.color.gray));

                reasonTwoButton.setBackgroundResource(R.drawable.btn_rectangle_theme);
                reasonTwoButton.setTextColor(getResources().getColor(R.color.white));

                reasonThreeButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonThreeButton.setTextColor(getResources().getColor(R.color.gray));

                reasonFourButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonFourButton.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 6:
                selectOption(2);
                reasonOneButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonOneButton.setTextColor(getResources().getColor(R.color.gray));

                reasonTwoButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonTwoButton.setTextColor(getResources().getColor(R.color.gray));

                reasonThreeButton.setBackgroundResource(R.drawable.btn_rectangle_theme);
                reasonThreeButton.setTextColor(getResources().getColor(R.color.white));

                reasonFourButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonFourButton.setTextColor(getResources().getColor(R.color.gray));

                break;
            case 7:
                selectOption(2);
                // Must come after selectOption(2), since that call disables the box again.
                otherReasonEdit.setEnabled(true);
                reasonOneButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonOneButton.setTextColor(getResources().getColor(R.color.gray));

                reasonTwoButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonTwoButton.setTextColor(getResources().getColor(R.color.gray));

                reasonThreeButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonThreeButton.setTextColor(getResources().getColor(R.color.gray));

                reasonFourButton.setBackgroundResource(R.drawable.btn_rectangle_theme);
                reasonFourButton.setTextColor(getResources().getColor(R.color.white));

                break;
            case 8:
                // Reset used by cases 1 and 3; it greys every reason button and leaves the rows
                // alone.
                reasonOneButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonOneButton.setTextColor(getResources().getColor(R.color.gray));
                reasonTwoButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonTwoButton.setTextColor(getResources().getColor(R.color.gray));
                reasonThreeButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonThreeButton.setTextColor(getResources().getColor(R.color.gray));
                reasonFourButton.setBackgroundResource(R.drawable.bg_radius_gray);
                reasonFourButton.setTextColor(getResources().getColor(R.color.gray));
                break;
            default:
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData() {

    }

    /**
     * Finishes without calling setResult, so the caller gets the default cancelled result.
     */
    public void back(View v) {
        this.finish();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Type and id come from the intent extras "type" and "id" and are passed unchanged to
        // cancelOrder; a missing extra leaves the field null.
        orderType = intent.getStringExtra("type");//订单类型
        orderId = intent.getStringExtra("id");//订单ID
        httpRequester = new AuthHttpClient(this);
    }

    @Override
    protected void initEvents() {
        optionOneLayout = (LinearLayout) findViewById(R.id.ll_one);
        optionTwoLayout = (LinearLayout) findViewById(R.id.ll_two);
        optionThreeLayout = (LinearLayout) findViewById(R.id.ll_three);

        optionOneIcon = (ImageView) findViewById(R.id.iv_one);
        optionTwoIcon = (ImageView) findViewById(R.id.iv_two);
        optionThreeIcon = (ImageView) findViewById(R.id.iv_three);

        reasonOneButton = (Button) findViewById(R.id.btn_one);
        reasonTwoButton = (Button) findViewById(R.id.btn_two);
        reasonThreeButton = (Button) findViewById(R.id.btn_three);
        reasonFourButton = (Button) findViewById(R.id.btn_four);

        confirmButton = (Button) findViewById(R.id.btn_already);

        otherReasonEdit = (EditText) findViewById(R.id.et_other);
        moreText = (TextView) findViewById(R.id.tv_more);
        // Every clickable view routes to onClick below, which dispatches on the view id.
        moreText.setOnClickListener(this);
        optionOneLayout.setOnClickListener(this);
        optionTwoLayout.setOnClickListener(this);
        optionThreeLayout.setOnClickListener(this);
        reasonOneButton.setOnClickListener(this);
        reasonTwoButton.setOnClickListener(this);
        reasonThreeButton.setOnClickListener(this);
        reasonFourButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void onClick(View v) {
        // Each selection tap stores its value before restyling, so confirm reads the last item
        // tapped.
        switch (v.getId()) {
            /**
             * 选择选项1
             */
            case R.id.ll_one:
                selectedOption = 1;
                selectOption(1);
                break;
            /**
             * 选择选项2
             */
            case R.id.ll_two:
                selectedOption = 2;
                selectOption(2);
                break;
            /**
             * 选择选项3
             */
            case R.id.ll_three:
                selectedOption = 3;
                selectOption(3);
                break;
            /**
             * 选择原因1
             */
            case R.id.btn_one:
                selectedOption = 4;
                selectOption(4);
                break;
            /**
             * 选择原因2
             */
            case R.id.btn_two:
                selectedOption = 5;
                selectOption(5);
                break;
            /**
             * 选择原因3
             */
            case R.id.btn_three:
                selectedOption = 6;
                selectOption(6);
                break;
            /**
             * 选择原因4
             */
            case R.id.btn_four:
                selectedOption = 7;
                selectOption(7);
                break;
            /**
             * 查看更多
             */
            case R.id.tv_more:
                // Opens WebActivity with the explanation page passed in the webUrl extra.
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("webUrl", "https://api.example/xxx/about/delete_chuzuche.html");
                startActivity(intent);
                break;
            /**
             * 确定或已取消按钮
             */
            case R.id.btn_already:
                // Row 2 alone maps to no reason text, so confirm is refused until a reason button
                // is tapped, and choice 7 also needs non-empty typed text. Tapping btn_four and
                // confirming with the box empty shows a toast and sends nothing.
                if (selectedOption == 2) {
                    Toast.makeText(this, "请选择具体原因", Toast.LENGTH_SHORT).show();
                } else if (selectedOption == 7 && otherReasonEdit.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入取消原因", Toast.LENGTH_SHORT).show();
                } else {
                    cancelOrder(getReasonText(selectedOption));//取消订单
                }
                break;
            default:
                break;
        }
    }

}
