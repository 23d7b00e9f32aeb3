/*
 * Shows a destination picker and hands the chosen place back through setResult. It first reads the
 * city, the saved home, work and common addresses with their coordinates, and a mark from the
 * launching intent. Unless mark is 101, the list starts with up to two history entries, and a
 * hot-address request is posted whose callback appends to the same positions list. With mark 101
 * neither happens; when the city is known, preset search text starts a keyword search. Every text
 * change searches through PoiSearchHelper with the shared adapter, and an item tap stores a
 * history record and returns result code 121.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.PositionAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.android.view.RegionHelper;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchAddressEnd extends  AddressBaseActivity implements
		TextWatcher,View.OnClickListener, AdapterView.OnItemClickListener {
	private ClearEdit searchEdit;
	private ListView addressListView;
	/**
	 * Passed to PoiSearchHelper on each text change and also refreshed by the hot-address
	 * callback.
	 */
	PositionAdapter addressAdapter;
	private boolean enabled = true;
	private ImageButton backButton;
	/**
	 * Read from the "mark" extra and 0 when absent; 101 turns off the history entries and the
	 * hot-address request, and presets the search text.
	 */
	private int mark;

	/**
	 * Created in initLocalState only when mark is not 101, the same condition under which
	 * readIntentExtras posts the hot-address request whose callback appends to this list.
	 */
	ArrayList<PositionBean> positions;


	/**
	 * Must run after readIntentExtras, because mark decides whether history is loaded, and after
	 * setContentView so the view lookups find their views.
	 */
	private void initLocalState(){
		searchEdit = (ClearEdit)findViewById(R.id.search_cet);
		addressListView = (ListView)findViewById(R.id.jianyi_lv);
		backButton = (ImageButton)findViewById(R.id.ib_fanhui);
		this.headerLayout = (LinearLayout) findViewById(R.id.ll_actsearch_home);
		this.bodyLayout = (LinearLayout) findViewById(R.id.ll_actsearch_company);
		this.footerLayout = (LinearLayout) findViewById(R.id.ll_actsearch_common);
		addressAdapter = new PositionAdapter(this);
		if(mark!=101){
			List<HisRecordBean> hisRecordBeanList = loadHistoryRecords();
			positions = new ArrayList<PositionBean>();
			if(hisRecordBeanList!=null&&hisRecordBeanList.size()>0) {
				// nums caps the loop at six records, but only indices 0 and 1 pass the i<2 test,
				// so at most two history entries appear here: with ten records, nums is 6 and
				// positions gets records 0 and 1.
				int nums = hisRecordBeanList.size()>6?6:hisRecordBeanList.size();
				for (int i = 0;i<nums;i++) {
					if(i<2){
						HisRecordBean hisRecordBean = hisRecordBeanList.get(i);
						// Type 1 marks a history entry; hot addresses from the server use 2.
						PositionBean positionBean =new PositionBean(
								hisRecordBean.getLat(),	hisRecordBean.getLng(), hisRecordBean.getAddress(),
								hisRecordBean.getDetAddress(),1
						);
						positions.add(positionBean);
					}
				}
				if(positions!=null&&positions.size()>0) {
					addressAdapter.updatePositions(positions,false);
				}
			}
		}
		// The adapter is attached even when nothing was added, so the list stays empty until a
		// search or the hot-address response fills it.
		addressListView.setAdapter(addressAdapter);
	}

	/**
	 * The text watcher is added before the preset text is set, so the setText call below fires
	 * onTextChanged and starts a search at once.
	 */
	private void fetchUserInfo(){
		backButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		addressListView.setOnItemClickListener(this);
		headerLayout.setOnClickListener(this);
		footerLayout.setOnClickListener(this);
		bodyLayout.setOnClickListener(this);
		if(mark==101){//选择机场
			if(searchEdit!=null) {
				// Without a city, no preset text is set and a long toast is shown instead, so no
				// search starts.
				if (city != null && !city.equals("")) {
					searchEdit.setText(getString(R.string.text_get_airport));
				} else {
					ToastUtil.show(this, getString(R.string.text_get_city_info), Toast.LENGTH_LONG);
				}
			}
		}
	}
	
	/**
	 * Runs first in initLayout because it sets city and mark, which the later setup steps read.
	 * The hot-address request sends the application's cityId, not the City extra.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		this.city =intent.getStringExtra("City");
		homeAddress = intent.getStringExtra("tvHomeAddr");
		workAddress = intent.getStringExtra("tvWorkAddr");
		commonAddress =intent.getStringExtra("tvCommonAddr");

		homeCoordinate = intent.getStringExtra("coordinateHome");
		workCoordinate =intent.getStringExtra("coordinateWork");
		commonCoordinate = intent.getStringExtra("coordinateComm");
		mark = intent.getIntExtra("mark",0);
		Log.e("SearchAddress----","SearchAddress:"+city);

		if(mark!=101) {
			AjaxParams ap = new AjaxParams();
			ap.put("city", String.valueOf((MyApplication.getInstance()).cityId));
			postRequest("https://api.server.example/xxx/index.php/sectionpa/common/getHot", ap, hotCallBack);
		}

	}

	private long currentTime(){
		return System.currentTimeMillis();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_search_end);
		readIntentExtras();
		initLocalState();
		fetchUserInfo();
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charSeq, int start, int count, int after) {
		
	}

	/**
	 * Runs on every edit, including the preset text. It fetches a helper bound to the current
	 * adapter each time and searches the whole text within city.
	 */
	@Override
	public void onTextChanged(CharSequence charSeq, int start, int before,
			int count) {
		PoiSearchHelper poiHelper = PoiSearchHelper.getInstance(getApplicationContext(),addressAdapter);
		String keyword = charSeq.toString();
		poiHelper.searchKeyword(keyword,city,false);
	}

	/**
	 * Acts only on request code 150 with result code 155 and a non-empty "type" extra; anything
	 * else is ignored and the activity stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 150 && resultCode==155) {
			if(data!=null) {
				if ((data.getStringExtra("type") != null) && !data.getStringExtra("type").equals("")) {
					String homeType = data.getStringExtra("type");
					int addrType = data.getIntExtra("addrType", 0);
					// Types "1", "2" and "3" replace the home, work or common address and
					// coordinate. Any other type keeps all three but still returns them. addrType
					// is 0 when absent.
					if (homeType.equals("1")) {
						homeAddress = data.getStringExtra("addr");
						homeCoordinate = data.getStringExtra("coordinateAddr");
					} else if (homeType.equals("2")) {
						workAddress = data.getStringExtra("addr");
						workCoordinate = data.getStringExtra("coordinateAddr");
					} else if (homeType.equals("3")) {
						commonAddress = data.getStringExtra("addr");
						commonCoordinate = data.getStringExtra("coordinateAddr");
					}
					// Sends back all three addresses and coordinates, not just the changed one,
					// with result code 171.
					Intent intent = new Intent();
					intent.putExtra("tvHomeAddr", homeAddress);
					intent.putExtra("tvWorkAddr", workAddress);
					intent.putExtra("tvCommonAddr", commonAddress);

					intent.putExtra("coordinateHome", homeCoordinate);
					intent.putExtra("coordinateWork", workCoordinate);
					intent.putExtra("coordinateComm", commonCoordinate);
					intent.putExtra("timestamp", currentTime());
					intent.putExtra("isEndAddr", true);
					intent.putExtra("addrType", addrType);
					setResult(171, intent);
					MyApplication.getInstance().finishActivity(getActivity());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ib_fanhui:{
				MyApplication.getInstance().finishActivity(getActivity());
				break;
			}
            case R.id.ll_actsearch_home:{
                onAddressSelected(1, true);
                break;
            }
            case R.id.ll_actsearch_company:{
                onAddressSelected(2, true);
                break;
            }
            case R.id.ll_actsearch_common:{
                onAddressSelected(3, true);
                break;
            }
            default: {
                break;
            }
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("SearchAddressActivity", "点击了"+position);
		Log.i("SearchAddressActivity", "title="+((PositionBean) addressAdapter.getItem(position)).title);
		// Coordinates become strings by concatenation, so a latitude of 30.5 becomes "30.5". They
		// are parsed back to double for the history record, while the caller receives the strings.
		String positionStr = ((PositionBean) addressAdapter.getItem(position)).title;
		String latitude = "" + ((PositionBean) addressAdapter.getItem(position)).latitue;
		String longitude = "" + ((PositionBean) addressAdapter.getItem(position)).longitude;
		String summaryStr = "" + ((PositionBean) addressAdapter.getItem(position)).name;
		saveHistoryRecord(positionStr,null !=latitude && !latitude.equals("")?Double.parseDouble(latitude):0.0,
				null != longitude && !longitude.equals("")?Double.parseDouble(longitude):0.0,
				summaryStr);

		// Closes with finish(), whereas the back button closes through
		// MyApplication.finishActivity.
		Intent intent = new Intent();
		intent.putExtra("neirong", positionStr);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("timestamp", currentTime());
		setResult(121, intent);
		finish();
	}

	/**
	 * Built during field initialisation with this activity as host, before initLayout posts the
	 * request that uses it.
	 */
	private AjaxCallBack<String> hotCallBack = new HotAddressCallback(this);

	private View.OnTouchListener touchListener = new HideKeyboardTouchListener(this);

	private static class HotAddressCallback extends AjaxCallBack<String> {

	    final SearchAddressEnd host;

	    HotAddressCallback(SearchAddressEnd searchAddressEnd) {
	        host = searchAddressEnd;
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg)
	    {
	        super.onFailure(t, errorNo, strMsg);
	    }

	    @Override
	    public void onSuccess(String t)
	    {
	        parseHotAddresses(t);
	    }

	    /**
	     * Calls super.onSuccess before parsing. With ret "200", each element of data becomes a
	     * type 2 entry appended after any history entries already in positions, and the whole list
	     * goes to the adapter. With ret "500", up to six history records, not two, replace the
	     * adapter's content. Any other ret, or a null body, changes nothing.
	     */
	    public void parseHotAddresses(String s)
	    {
	        super.onSuccess(s);
	        if (s != null) {
	            String ret = JSONAnalysis.getInstance().getJsonObjectData(s, "ret");
	            if (ret != null && ret.equals("200")) {
	                for (String item : JSONAnalysis.getInstance().getJsonArrData(s, "data")) {
	                    String address = JSONAnalysis.getInstance().getJsonObjectData(item, "address");
	                    String detailAddress = JSONAnalysis.getInstance().getJsonObjectData(item, "detail_address");
	                    // lat_lon holds latitude then longitude, separated by a comma:
	                    // "38.5,106.2" gives latitude 38.5 and longitude 106.2.
	                    String[] latLon = JSONAnalysis.getInstance().getJsonObjectData(item, "lat_lon").split(",");
	                    PositionBean position = new PositionBean(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]),
	                            address, detailAddress, 2);
	                    host.positions.add(position);
	                }
	                if (host.positions != null && host.positions.size() > 0) {
	                    host.addressAdapter.updatePositions(host.positions, false);
	                }
	            } else if (ret != null && ret.equals("500")) {
	                List<HisRecordBean> hisRecordBeanList = host.loadHistoryRecords();
	                if (hisRecordBeanList != null && hisRecordBeanList.size() > 0) {
	                    ArrayList<PositionBean> positionBeanList = new ArrayList<PositionBean>();
	                    int nums = hisRecordBeanList.size() > 6 ? 6 : hisRecordBeanList.size();
	                    for (int i = 0; i < nums; i++) {
	                        HisRecordBean hisRecordBean = hisRecordBeanList.get(i);
	                        positionBeanList.add(new PositionBean(hisRecordBean.getLat(), hisRecordBean.getLng(),
	                                hisRecordBean.getAddress(), hisRecordBean.getDetAddress(), 1));
	                    }
	                    if (positionBeanList != null && positionBeanList.size() > 0) {
	                        host.addressAdapter.updatePositions(positionBeanList, false);
	                    }
	                }
	            }
	        }
	    }
	}

	/**
	 * Hides the soft keyboard when the touched view is pressed. The touch is not consumed, so the
	 * view still gets it.
	 */
	private static class HideKeyboardTouchListener implements View.OnTouchListener {

		final SearchAddressEnd activity;

		HideKeyboardTouchListener(SearchAddressEnd searchAddressEnd) {
			activity = searchAddressEnd;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				new RegionHelper(activity);
			}
			return false;
		}
	}
}
