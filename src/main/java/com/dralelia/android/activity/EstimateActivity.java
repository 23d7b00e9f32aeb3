/*
 * Shows a fare estimate for one of four car classes and returns the rider's chosen class and price
 * to the screen that started it. initData reads the raw estimate JSON and the preselected class
 * code from the intent. initViews extracts the nested price object, and initEvents fills the views
 * and highlights the preselected class, so the three must run in that order. Tapping a class row
 * redraws price, distance and formula through the show*Type methods, which mark the choice by
 * leaving exactly one check icon visible. Confirm reads that icon back to build the result extras.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.model.jsonanalysis.JSONAnalysis;
import com.umeng.analytics.MobclickAgent;

/**
 * 预估车费
 */
public class EstimateActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;// 返回按钮
    private TextView titleView;// 标题
    private TextView priceText;// 价格
    private TextView distanceText;// 预计距离
    private TextView formulaText;// 计算公式
    private TextView typeNameText;// 车型名称
    private ImageView smartIcon;
    private ImageView comfortIcon;
    private ImageView businessIcon;
    private ImageView luxuryIcon;
    private Button confirmButton;
    /**
     * Class code from the caller: "1" smart, "2" comfort, "3" business, "4" luxury; the same codes
     * are sent back in the result.
     */
    private String typeCar = null;
    /**
     * Raw estimate JSON. When it is absent or empty, every path shows the "cannot estimate" texts
     * and a price of "0".
     */
    private String estimateResult;// 预估结果
    /**
     * JSON text of the "price" object inside estimateResult, holding per-class keys such as smart
     * and smart_text. It stays null when estimateResult is empty.
     */
    private String price;// 具体车型价格值
    @Override
    protected int getLayoutId() {
        return R.layout.activity_estimate;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initData() {
        // 获取页面传过来的预估车费的所有结果（原始的JSON格式的数据）
        estimateResult = getIntent().getStringExtra("estimateResult");
        // 获取页面传过来的车型，用于显示预估车费时相对应的车型图标
        typeCar = getIntent().getStringExtra("typeCar");
    }

    @Override
    protected void initViews() {
        // Parses only when there is a result; price then holds the nested object's text, which
        // later lookups query by class key.
        if(estimateResult!=null&&!estimateResult.equals("")){
            // 解析获取到的车费所有数据，找到price具体结果
            price = JSONAnalysis.getInstance().getJsonObjectData(estimateResult, "price");
        }
    }

    @Override
    protected void initEvents() {
        backButton = (ImageButton) findViewById(R.id.id_headerback);// 返回按钮
        titleView = (TextView) findViewById(R.id.name_headerview);// 显示名称
        priceText = (TextView) findViewById(R.id.tv_estimate_price);// 价格
        distanceText = (TextView) findViewById(R.id.tv_estimate_distance);// 预计距离
        formulaText = (TextView) findViewById(R.id.tv_estimate_calculate_formula);// 计算公式
        typeNameText = (TextView) findViewById(R.id.tv_estimate_typecar_name);// 车型名称
        confirmButton = (Button) findViewById(R.id.btn_estimate_confirm);// 确认按钮


        // The first fill always uses the smart values; showSelectedType further down overwrites
        // them for the preselected class. With a result but a null price object, the views keep
        // their layout text.
        if(estimateResult!=null&&!estimateResult.equals("")) {
            if(price!=null) {
                priceText.setText(JSONAnalysis.getInstance().getJsonObjectData(price, "smart"));
                distanceText.setText(JSONAnalysis.getInstance().getJsonObjectData(estimateResult, "distance"));
                formulaText.setText(JSONAnalysis.getInstance().getJsonObjectData(price, "smart_text"));
            }
        }else{
            //  预估结果为空，无法预估时，显示如下内容
            priceText.setText("0");
            distanceText.setText(getString(R.string.unable_estimate_mileage));
            formulaText.setText(getString(R.string.unable_estimate_price));
        }

        smartIcon = (ImageView) findViewById(R.id.choice_iv1);// 智能型
        comfortIcon = (ImageView) findViewById(R.id.choice_iv2);// 舒适型
        businessIcon = (ImageView) findViewById(R.id.choice_iv3);// 商务型
        luxuryIcon = (ImageView) findViewById(R.id.choice_iv4);// 豪华型

        RelativeLayout smartRelativeLayout = (RelativeLayout) findViewById(R.id.zx_neixing_rl1);// 智能型
        RelativeLayout comfortRelativeLayout = (RelativeLayout) findViewById(R.id.zx_neixing_rl2);// 舒适
        RelativeLayout businessRelativeLayout = (RelativeLayout) findViewById(R.id.zx_neixing_rl3);// 商务
        RelativeLayout luxuryRelativeLayout = (RelativeLayout) findViewById(R.id.zx_neixing_rl4);// 豪华

        // Must come after the findViewById calls above, since it writes to the icons and text
        // views found there.
        showSelectedType();
        titleView.setText("预估车费");

        backButton.setOnClickListener(this);// 返回按钮
        smartRelativeLayout.setOnClickListener(this);
        comfortRelativeLayout.setOnClickListener(this);
        businessRelativeLayout.setOnClickListener(this);
        luxuryRelativeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void onClick(View v) {
        // Row taps only redraw the screen; nothing is handed back until the confirm button is
        // pressed.
        switch (v.getId()) {
            case R.id.id_headerback:// 返回按钮
                this.unregisterActivity();
                break;
            case R.id.zx_neixing_rl1:// 智能型
                showSmartType();
                break;
            case R.id.zx_neixing_rl2:// 舒适
                showComfortType();
                break;
            case R.id.zx_neixing_rl3:// 商务
                showBusinessType();
                break;
            case R.id.zx_neixing_rl4:// 豪华
                showLuxuryType();
                break;
            case R.id.btn_estimate_confirm:// 确认选择当前类型的车型
                Intent intent = new Intent();
                String priceStr = null;
                String typeStr = null;
                String typeName = null;
                // The chosen class is read back from whichever check icon is visible, and the four
                // branches mirror codes 1 to 4. If none is visible, all three extras stay null.
                // With a non-empty result but no price object, priceStr stays null rather than
                // "0".
                if(smartIcon.getVisibility()==View.VISIBLE){
                    typeStr = "1";
                    if(estimateResult!=null&&!estimateResult.equals("")) {
                        if(price!=null) {
                            priceStr = JSONAnalysis.getInstance().getJsonObjectData(price, "smart");
                        }
                    }else{
                        priceStr = "0";
                    }
                    typeName = getString(R.string.tv_estimate_type_hint1);
                }else if(comfortIcon.getVisibility()==View.VISIBLE){
                    typeStr = "2";
                    if(estimateResult!=null&&!estimateResult.equals("")) {
                        if(price!=null) {
                            priceStr = JSONAnalysis.getInstance().getJsonObjectData(price, "comfort");
                        }
                    }else{
                        priceStr = "0";
                    }
                    typeName = getString(R.string.tv_estimate_type_hint2);
                }else if(businessIcon.getVisibility()==View.VISIBLE){
                    typeStr = "3";
                    if(estimateResult!=null&&!estimateResult.equals("")) {
                        if(price!=null) {
                            priceStr = JSONAnalysis.getInstance().getJsonObjectData(price, "business");
                        }
                    }else{
                        priceStr = "0";
                    }
                    typeName = getString(R.string.tv_estimate_type_hint3);
                }else if(luxuryIcon.getVisibility()==View.VISIBLE){
                    typeStr = "4";
                    if(estimateResult!=null&&!estimateResult.equals("")) {
                        if(price!=null) {
                            priceStr = JSONAnalysis.getInstance().getJsonObjectData(price, "luxury");
                        }
                    }else{
                        priceStr = "0";
                    }
                    typeName = getString(R.string.tv_estimate_type_hint4);
                }
                // The caller reads these extras under the keys typeCar, carPrice and carClass.
                intent.putExtra("typeCar", typeStr);// 车型
                intent.putExtra("carPrice", priceStr);// 价格
                intent.putExtra("carClass", typeName);// 车型名称
                // Returns with the custom result code 220 rather than RESULT_OK, so the caller has
                // to match on 220.
                setResult(220, intent);
                this.unregisterActivity();
                break;
            default:
                break;
        }

    }

    // 根据选择的车型，显示相关车型信息结果
    private void showSelectedType() {
        // typeCar must be non-null here because equals is called on it. A code outside "1" to "4"
        // matches no branch, so the icons and typeNameText keep whatever the layout gave them.
        if(typeCar.equals("1")){
            showSmartType();
        }else if(typeCar.equals("2")){
            showComfortType();
        }else if(typeCar.equals("3")){
            showBusinessType();
        }else if(typeCar.equals("4")){
            showLuxuryType();
        }
    }

    // 智能型相关结果处理
    private void showSmartType() {
        String realPrice = null;
        String distance = null;
        String formula = null;
        // Three outcomes: parsed values when both JSON strings exist, and fixed fallbacks when the
        // result is empty. When only the price object is missing, nulls reach showPrices.
        if(estimateResult!=null&&!estimateResult.equals("")) {
            if(price!=null) {
                realPrice = JSONAnalysis.getInstance().getJsonObjectData(price, "smart");
                distance = JSONAnalysis.getInstance().getJsonObjectData(estimateResult, "distance");
                formula = JSONAnalysis.getInstance().getJsonObjectData(price, "smart_text");
            }
        }else{
            realPrice = "0";
            distance = getString(R.string.unable_estimate_mileage);
            formula = getString(R.string.unable_estimate_price);
        }
        showPrices(realPrice, distance, formula);
        // Exactly one icon is left visible; onClick relies on this to know which class the confirm
        // button returns.
        smartIcon.setVisibility(View.VISIBLE);// 智能型
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.GONE);

        typeNameText.setText(getString(R.string.tv_estimate_type_hint1));
    }

    // 舒适型相关结果处理
    private void showComfortType() {
        String realPrice = null;
        String distance = null;
        String formula = null;
        if(estimateResult!=null&&!estimateResult.equals("")) {
            if(price!=null) {
                // Each class uses its own pair of keys (here comfort and comfort_text), while
                // distance is shared and read from the top level of the result.
                realPrice = JSONAnalysis.getInstance().getJsonObjectData(price, "comfort");
                distance = JSONAnalysis.getInstance().getJsonObjectData(estimateResult, "distance");
                formula = JSONAnalysis.getInstance().getJsonObjectData(price, "comfort_text");
            }
        }else{
            realPrice = "0";
            distance = getString(R.string.unable_estimate_mileage);
            formula = getString(R.string.unable_estimate_price);
        }
        showPrices(realPrice, distance, formula);

        smartIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.VISIBLE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.GONE);

        typeNameText.setText(getString(R.string.tv_estimate_type_hint2));
    }

    // 商务型相关结果处理
    private void showBusinessType() {
        String realPrice = null;
        String distance = null;
        String formula = null;
        if(estimateResult!=null&&!estimateResult.equals("")) {
            if(price!=null) {
                // Business uses the business and business_text keys of the price object.
                realPrice = JSONAnalysis.getInstance().getJsonObjectData(price, "business");
                distance = JSONAnalysis.getInstance().getJsonObjectData(estimateResult, "distance");
                formula = JSONAnalysis.getInstance().getJsonObjectData(price, "business_text");
            }
        }else{
            realPrice = "0";
            distance = getString(R.string.unable_estimate_mileage);
            formula = getString(R.string.unable_estimate_price);
        }
        showPrices(realPrice, distance, formula);

        smartIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.VISIBLE);
        luxuryIcon.setVisibility(View.GONE);

        typeNameText.setText(getString(R.string.tv_estimate_type_hint3));
    }

    // 豪华型相关结果处理
    private void showLuxuryType() {
        String realPrice = null;
        String distance = null;
        String formula = null;
        if(estimateResult!=null&&!estimateResult.equals("")) {
            if(price!=null) {
                // Luxury uses the luxury and luxury_text keys of the price object.
                realPrice = JSONAnalysis.getInstance().getJsonObjectData(price, "luxury");
                distance = JSONAnalysis.getInstance().getJsonObjectData(estimateResult, "distance");
                formula = JSONAnalysis.getInstance().getJsonObjectData(price, "luxury_text");
            }
        }else{
            realPrice = "0";
            distance = getString(R.string.unable_estimate_mileage);
            formula = getString(R.string.unable_estimate_price);
        }
        showPrices(realPrice, distance, formula);

        smartIcon.setVisibility(View.GONE);
        comfortIcon.setVisibility(View.GONE);
        businessIcon.setVisibility(View.GONE);
        luxuryIcon.setVisibility(View.VISIBLE);

        typeNameText.setText(getString(R.string.tv_estimate_type_hint4));
    }

    // 显示预估车费详细结果
    private void showPrices(String prices, String mileage, String estimateFormula) {
        // 预估车费
        priceText.setText(prices);
        // 预计距离
        distanceText.setText(mileage);
        // 计算公式
        formulaText.setText(estimateFormula);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to MobclickAgent as a pair so analytics can time the page;
        // both overrides must stay in place together.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
