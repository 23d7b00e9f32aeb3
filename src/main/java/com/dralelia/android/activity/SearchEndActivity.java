/*
 * Lets the user search for a destination by typing or, when the Type extra is "0", by voice, and
 * returns the chosen place with result code 121. Each text change sends the trimmed text and the
 * City extra to an AMap Inputtips request, whose listener rebuilds adviceList and sets a new
 * AdviceAdapter on the list. Holding the record icon drives MediaRecordFunc, and recognised text
 * arrives in onTextResult. That opens a confirm dialog whose positive button runs the same tip
 * request for the spoken text. onAdviceSelected and onGeocodeAddress set the result and then end
 * the activity through unregisterActivity.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.listener.VoiceResultListener;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.audio.MediaRecordFunc;
import com.dralelia.model.entity.AdviceBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchEndActivity extends BaseGeocodeActivity implements
		TextWatcher,VoiceResultListener {
	
	private ClearEdit searchEdit;
	private RelativeLayout voiceLayout;
	ImageView recordIcon;
	TextView recordHint;
	private AlertDialog dialog;
	ListView resultListView;

	private String city;
	/**
	 * Replaced by the "Type" extra in initEvents; "0" enables the voice row.
	 */
	private String type="0";

	/**
	 * Created in initViews, then cleared and refilled in place by both tip listeners.
	 */
	ArrayList<AdviceBean> adviceList;
	MediaRecordFunc recordFunc;
	/**
	 * Last recognised voice text, read when the dialog's positive button is pressed rather than
	 * when the dialog is built.
	 */
	String recordText ="";

	@Override
	protected void initExtras() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_end;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initEvents() {
		resultListView = (ListView)findViewById(R.id.jianyi_lv);
		ImageButton backButton = (ImageButton) findViewById(R.id.ib_fanhui);
		Button searchButton = (Button) findViewById(R.id.search_id);
		searchEdit = (ClearEdit) findViewById(R.id.search_cet);
		voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
		recordIcon = (ImageView) findViewById(R.id.iv_record);
		recordHint = (TextView) findViewById(R.id.tv_record_hint);

		// Back and search share the inherited networkListener; onViewClick here handles only the
		// back id.
		backButton.setOnClickListener(networkListener);
		searchButton.setOnClickListener(networkListener);
		
		Intent it = getIntent();
		this.city = it.getStringExtra("City");
		this.type = it.getStringExtra("Type");

		// Any Type other than "0" hides the voice row and leaves the record icon without a touch
		// listener.
		if(type.equals("0")){
			voiceLayout.setVisibility(View.VISIBLE);
			recordIcon.setOnTouchListener(voiceTouchListener);
		}else{
			voiceLayout.setVisibility(View.GONE);
		}
		searchEdit.addTextChangedListener(this);
	}

	@Override
	protected void initViews() {
		recordFunc = new MediaRecordFunc(this);
		adviceList = new ArrayList<AdviceBean>();
	}

	@Override
	protected void onViewClick(View view) {
		switch(view.getId()){
		case R.id.ib_fanhui:{
			unregisterActivity();
			break;
		}
		}
	}

	@Override
	protected void onRegeocodeAddress(String province, String city,
			String district, double latitude, double longitude) {
		
	}

	/**
	 * replaceFirst treats its first argument as a regular expression. With province "Hubei" and
	 * city "HubeiWuhan", the returned text is "Wuhan". A null city or province raises
	 * NullPointerException, which is swallowed, so no result is set and the activity stays open.
	 */
	@Override
	protected void onGeocodeAddress(String province, String city,
			String district, double latitude, double longitude) {
		try {
			Intent intent = new Intent();
			city = city.replaceFirst(province, "");
			city = city.replaceFirst(getString(R.string.ningxia_hui_autonomous_region), "");
			intent.putExtra("neirong", city);
			intent.putExtra("latitude", "" + latitude);
			intent.putExtra("longitude", "" + longitude);
			setResult(121, intent);
			unregisterActivity();
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence charSeq, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSeq, int start, int before,
			int count) {
		// Without a city, every keystroke shows a toast; when not logged in, typing does nothing.
		// An AMapException is only printed.
		if (city == null) {
			showToast(getString(R.string.tv_city_incomplete_hint_1));
		} else {
			if (isLoggedIn()) {
				String keyString = charSeq.toString().trim();
				// A new Inputtips and listener are made per keystroke, and each response with code
				// 0 replaces the list.
				Inputtips inputTips = new Inputtips(getContext(), new TypedTipsListener(this));
				try {
					inputTips.requestInputtips(keyString, city);
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the confirm dialog once and caches it in dialog; later calls only show it again. The
	 * negative button does nothing beyond the dialog's own dismissal.
	 */
	private void initGeocodeSearch() {
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_tip));
			builder.setMessage(getString(R.string.tape_set_hint));
			builder.setNegativeButton(getString(R.string.tape_set_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton(getString(R.string.tape_set_affirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty recordText skips the request, so confirming only closes the dialog.
					if (recordText != null && !recordText.equals("")) {
						String keywords = recordText.trim();
						Inputtips inputTips = new Inputtips(getContext(), new Inputtips.InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> tipList, int resultCode) {
								// Only a result code of 0 replaces the list; other values keep the
								// previous suggestions.
								if(resultCode==0){
									adviceList.clear();
									for (Tip tip : tipList) {
										if(tip.getName()!=null){
											// Tagged "50" here, while typed searches use "40" in
											// TypedTipsListener.
											AdviceBean adviceBean = new AdviceBean(tip.getName(),"50");
											// An empty district is stored as null;
											// onAdviceSelected rebuilds the address only when
											// getDistrict is non-null.
											if(TextUtils.isEmpty(tip.getDistrict().toString())){
												adviceBean.setDistrict(null);
											}else{
												adviceBean.setDistrict(tip.getDistrict().toString());
											}
											adviceList.add(adviceBean);
										}
									}
									AdviceAdapter adviceAdapter = new AdviceAdapter(getContext(),adviceList);
									resultListView.setAdapter(adviceAdapter);
								}
							}
						});
						try {
							inputTips.requestInputtips(keywords, city);
						} catch (AMapException e) {
							e.printStackTrace();
						}
					}
				}
			});
			dialog = builder.create();
		}
		dialog.show();
	}
	
	private View.OnTouchListener voiceTouchListener = new HoldToRecordTouchListener(this);
	
	
	private long currentTime(){
		return System.currentTimeMillis();
	}

	/**
	 * The text is stored even when empty, but only non-empty text opens the dialog.
	 */
	@Override
	public void onTextResult(String textResult) {
		this.recordText = textResult;
		if(recordText !=null&&!recordText.equals("")){
			initGeocodeSearch();
		}
	}

	/**
	 * Pairs the analytics pause and resume calls with the lifecycle, each after the super call.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Checks run in order: first a missing city, then a missing address or coordinates. A latitude
	 * or longitude that parses to zero counts as missing, and a non-numeric string makes
	 * parseDouble throw. setText runs first and fires onTextChanged, so a new tip request starts
	 * even when a toast follows.
	 */
	public void onAdviceSelected(AdviceBean adviceBean) {
		String address = adviceBean.getAddress();
		String district = adviceBean.getDistrict();
		String latitude = adviceBean.getLatitude();
		String longtitude = adviceBean.getLongtitude();
		searchEdit.setText(address);
		if (city == null || city.equals("")) {
			ToastUtil.show(SearchEndActivity.this, getString(R.string.search_hint), Toast.LENGTH_LONG);
		} else if (address == null || address.equals("")
				|| latitude==null || longtitude == null || Double.parseDouble(latitude) == 0 || Double.parseDouble(longtitude) == 0) {
			ToastUtil.show(SearchEndActivity.this, getString(R.string.search_addr_hint), Toast.LENGTH_LONG);
		} else {
			if (isLoggedIn()) {
				Intent intent = new Intent();
				// With a district, the address and the district both pass through
				// stripProvinceName and are joined by combineAddress; otherwise the address is
				// returned as given.
				if(district!=null){
					address = stripProvinceName(address);
					String provinceStr = stripProvinceName(district);
					address = combineAddress(provinceStr,address);
				}
				intent.putExtra("neirong", address);
				intent.putExtra("latitude", "" + latitude);
				intent.putExtra("longitude", "" + longtitude);
				intent.putExtra("timestamp",currentTime());
				// Unlike SearchStartActivity, this result also carries a timestamp.
				setResult(121, intent);
				unregisterActivity();
			}
		}
	}
	
	/**
	 * Returns true for every event. Consuming ACTION_DOWN is what makes the view receive the
	 * matching ACTION_UP, so each press and release stay paired with a start and a stop.
	 */
	private static class HoldToRecordTouchListener implements View.OnTouchListener {

	    final SearchEndActivity activity;

	    HoldToRecordTouchListener(SearchEndActivity searchEndActivity) {
	        activity = searchEndActivity;
	    }

	    @Override
	    public boolean onTouch(View view, MotionEvent motionEvent)
	    {
	        switch (motionEvent.getAction())
	        {
	            // Pressing switches the hint, its colour and the icon to orange and starts
	            // recording.
	            case MotionEvent.ACTION_DOWN:
	                activity.recordHint.setText("\u677e\u5f00\u7ed3\u675f\u5f55\u97f3");
	                activity.recordHint.setTextColor(activity.getResources().getColor(R.color.aduio_icon_orange));
	                activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.iconfont_yuanquanyuyin_orange));
	                activity.recordFunc.startRecordAndFile();
	                break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	                activity.recordHint.setText("\u6309\u4f4f\u8bed\u97f3\u6253\u8f66");
	                activity.recordHint.setTextColor(activity.getResources().getColor(R.color.aduio_icon_green));
	                activity.recordIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.iconfont_yuanquanyuyin_green));
	                // Recording stops on ACTION_UP or ACTION_CANCEL. Other actions reach
	                // default and leave it running.
	                if (activity.recordFunc != null) {
	                    activity.recordFunc.stopRecordAndFile();
	                }
	                break;
	            default:
	                break;
	        }
	        return true;
	    }
	}

	private static class TypedTipsListener implements Inputtips.InputtipsListener {

	    final SearchEndActivity activity;

	    TypedTipsListener(SearchEndActivity searchEndActivity) {
	        activity = searchEndActivity;
	    }

	    /**
	     * A result code other than 0 leaves adviceList and the adapter untouched. Tips without a
	     * name are skipped, and each success sets a new AdviceAdapter instead of updating the old
	     * one.
	     */
	    @Override
	    public void onGetInputtips(List<Tip> list, int resultCode)
	    {
	        if (resultCode == 0)
	        {
	            activity.adviceList.clear();
	            for (Tip tip : list)
	            {
	                if (tip.getName() != null)
	                {
	                    AdviceBean adviceBean = new AdviceBean(tip.getName(), "40");
	                    if (TextUtils.isEmpty(tip.getDistrict().toString()))
	                        adviceBean.setDistrict(null);
	                    else
	                        adviceBean.setDistrict(tip.getDistrict().toString());
	                    activity.adviceList.add(adviceBean);
	                }
	            }
	            AdviceAdapter adviceAdapter = new AdviceAdapter(activity.getContext(), activity.adviceList);
	            activity.resultListView.setAdapter(adviceAdapter);
	        }
	    }
	}
}
