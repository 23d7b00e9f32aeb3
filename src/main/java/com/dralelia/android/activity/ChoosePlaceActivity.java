/*
 * Lets the user pick a start area or, when the addrType extra is 1, an end area from the JSON
 * object passed in the data extra, and returns the choice to the caller. loadPlaces turns that
 * JSON into display rows and, in parallel, into RouteDataBean entries kept in routes. onCreate
 * sorts the rows with LetterComparator and wires the side bar so that a touched letter scrolls to
 * its first row. A row tap finds the matching RouteDataBean by name and hands it back with result
 * code 256.
 */
package com.dralelia.android.activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.draratra.taxi96568.R;
import com.dralelia.android.adapter.GroupMemberAdapter;
import com.dralelia.android.view.LetterComparator;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.view.SideBar;
import com.dralelia.android.view.ShareCallback;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.RouteDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出发起点界面
 */
public class ChoosePlaceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SectionIndexer {
	// 侧边栏
	private SideBar sideBar;

	// listview
	ListView listView;
	//自定义适配器
	GroupMemberAdapter adapter;
	// 保存一份数据（根据拼音排序后）
	private List<GroupMemberBean> sourceDataList;

	// 返回按钮
	private ImageView backButton;

	// 提示语标题
	private TextView titleView;
	private String[] addressNames;
	private RouteDataBean routeData;

	private LoadingDialog loadingDialog;

	private SharedPreferences preferences;

	private int selectedPosition = -1;

	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags as they
	 * were; the change applies only once the modified attributes are written back with
	 * setAttributes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		android.view.WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * 加载列表中的list
	 */
	public List<GroupMemberBean> loadPlaces() {
		List<GroupMemberBean> list = null;
		routeData = new RouteDataBean();

		// Both branches read the JSON from the data extra and append to routes as they add display
		// rows; any missing key, wrong type or unparsable text throws and is handled by the catch
		// below.
		try {
			JSONObject jsonObj = new JSONObject(getIntent().getStringExtra("data"));
			list = new ArrayList<GroupMemberBean>();
			// addrType 0, which is also the default when the extra is absent, lists every
			// top-level key as a start area; any other value lists the records stored under the
			// addrStart key.
			if (getIntent().getIntExtra("addrType", 0) == 0) {//type=0是起点区域
				titleView.setText("起点区域");
				Iterator<String> keyIter = jsonObj.keys();
				List<String> keyList = new ArrayList<String>();

				String key;
				int i;
				// Each key becomes one row and one RouteDataBean, in the iterator's order. The
				// key's array must hold at least one object with a second field, because
				// getJSONObject(0) throws on an empty array and aborts the whole load. Example:
				// {"A":[{"second":"b"}]} gives a row named A sorted under b.
				for (i = 0; keyIter.hasNext(); ) {
					key = keyIter.next();
					keyList.add(key);
					if (getIntent().getStringExtra("addrStart") != null && getIntent().getStringExtra("addrStart").equals(key)) {
					}
					// 取该起点第一条记录的second作为排序字母
					String second = jsonObj.getJSONArray(key).getJSONObject(0).getString("second");
					GroupMemberBean gm = new GroupMemberBean();
					gm.setName(key);
					gm.setSortLetters(second);
					list.add(gm);

					// A start row carries a placeholder route that holds only the start name: id
					// -1, no price or end, discount 1.0 and an empty hint. This lets onItemClick
					// return a bean for a start choice too.
					RouteDataBean bean = new RouteDataBean();

					bean.setStartAddr(key);
					bean.setId(-1);
					bean.setPrice(null);
					bean.setEndAddr(null);
					bean.setDiscount(1.0);
					bean.setHint("");
					Log.e("选择起始地点", "str.....:" + addressNames);

					routes.add(bean);
					i++;
				}
			} else {//type=1代表是目的区域
				titleView.setText("终点区域");
				// This branch needs the addrStart extra to name a key whose value is an array. A
				// null or unknown key makes getJSONArray throw, and the whole load then returns
				// null.
				String enterStartAddr = getIntent().getStringExtra("addrStart");
				JSONArray jsonArr = jsonObj.getJSONArray(enterStartAddr);
				String[] endAddrs = new String[jsonArr.length()];
				// 遍历起点下的所有信息
				Log.e("宜出行arr_", "-------" + jsonArr.toString());
				// Each record must have id, price, discount, end_addr and first. Only notice is
				// optional, and optString yields an empty string when it is missing. The first
				// field becomes the row's sort letter and end_addr its name.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject propertyObj = jsonArr.getJSONObject(i);
					int id = propertyObj.getInt("id");
					String price = propertyObj.getString("price");
					double discount = propertyObj.getDouble("discount");
					String notice = propertyObj.optString("notice");
					String endAddr = propertyObj.getString("end_addr");
					endAddrs[i] = propertyObj.getString("end_addr");
					String first = propertyObj.getString("first");
					GroupMemberBean gm = new GroupMemberBean();
					gm.setName(endAddr);
					gm.setSortLetters(first);
					list.add(gm);

					// The route for an end row keeps the record's id, price, discount and notice
					// together with the chosen start; this is what the caller receives when the
					// row is tapped.
					RouteDataBean bean = new RouteDataBean();
					bean.setDiscount(discount);
					bean.setEndAddr(endAddrs[i]);
					bean.setStartAddr(enterStartAddr);
					bean.setId(id);
					bean.setPrice(price);
					bean.setStartAddr(getIntent().getStringExtra("addrStart"));
					bean.setHint(notice);
					routes.add(bean);
				}
				routeData = null;
			}

		} catch (Exception e) {
			// Any failure is logged and yields null, which onCreate replaces with an empty list.
			Log.e("选择起始地点", "loadPlaces failed", e);
			list = null;
		}
		return list;
	}

	/**
	 * Filled by loadPlaces in JSON order, not in the sorted order of sourceDataList. onItemClick
	 * matches rows by name, so the two orders need not agree.
	 */
	private List<RouteDataBean> routes = new ArrayList<RouteDataBean>();

	/**
	 * Scans the rows from the top and returns the index of the first one whose upper-cased first
	 * sort letter equals the section char code, or -1 when none matches. Every row's sort letters
	 * must be non-empty, or charAt(0) throws. Example: section 'B' (66) matches a row sorted under
	 * "b".
	 */
	@Override
	public int getPositionForSection(int section) {

		for (int i = 0; i < sourceDataList.size(); i++) {
			String sortStr = sourceDataList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the raw char code of the row's first sort letter, without upper-casing.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return sourceDataList.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Only the back arrow is handled; it closes the screen without setting a result.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;

			default:
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which Android enforces by
		// throwing otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// On API 22 and above the window draws its own transparent status bar, and the layout
		// flags let content extend beneath it. API 19 to 21 use the translucent-status flag with a
		// transparent tint from SystemBarTintManager instead. Older versions also call
		// StatusBarUtil first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.transparent));
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
			setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.transparent);
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.transparent);
		} else {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent));
			setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.transparent);
		}
		// The views below must be looked up before loadPlaces runs, because loadPlaces writes the
		// screen title into titleView.
		setContentView(R.layout.activity_choose_place);
		preferences = getSharedPreferences("often_use", MODE_PRIVATE);
		//List
		listView = (ListView) findViewById(R.id.listview);
		//返回控件
		backButton = (ImageView) findViewById(R.id.iv_back);
		//title的额TextView
		titleView = (TextView) findViewById(R.id.tv_select_title);

		// 右侧导航
		sideBar = (SideBar) findViewById(R.id.sidrbar);

		loadingDialog = LoadingDialog.getInstance();

		// memberComparator must exist before the sort further down.
		memberComparator = new LetterComparator();

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new ShareCallback() {
			// This listener reads adapter when a letter is touched. adapter is assigned later in
			// this method, so the listener relies on touches arriving only after onCreate has
			// finished.
			@Override
			public void onResult(String code) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(code.charAt(0));
				// A letter with no rows gives -1, and the list then stays where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		//list初始化list
		sourceDataList = loadPlaces();
		// A failed load leaves an empty list, so the sort and the adapter below still work.
		if (sourceDataList == null) {
			sourceDataList = new ArrayList<GroupMemberBean>();
		}
		Log.i("选择起始地点", "list数据：" + sourceDataList);

		// 根据a-z进行排序源数据
		Collections.sort(sourceDataList, memberComparator);
		// Sorting happens before the adapter is built, so the adapter is created over rows already
		// in letter order.
		adapter = new GroupMemberAdapter(this, sourceDataList);
		listView.setAdapter(adapter);
		//listview点击事件
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * ListView的点击响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the sorted sourceDataList.
		GroupMemberBean gm = sourceDataList.get(position);
		// The route is found by name. For a start list the row name is compared with each bean's
		// start, and for an end list with its end. The first match wins, so duplicate names
		// resolve to the earlier bean; with no match, a null bean is sent back.
		int currentTarget = getIntent().getIntExtra("addrType", 0);
		Intent intent = new Intent();
		RouteDataBean bean = null;
		for (RouteDataBean b : routes) {
			Log.e("Choose", "onItemClick: " + gm.getName() + "start:" + b.getStartAddr());
			if ((currentTarget == 0 && gm.getName().equals(b.getStartAddr())) || (currentTarget == 1 && gm.getName().equals(b.getEndAddr()))) {
				bean = b;
				break;
			}
		}
		// Result code 256 carries the chosen bean together with addrType and the unchanged data
		// JSON this screen received.
		intent.putExtra("bean", bean);
		intent.putExtra("addrType", currentTarget);
		intent.putExtra("data", getIntent().getStringExtra("data"));
		setResult(256, intent);
		finish();
	}

	/**
	 * Created in onCreate just before Collections.sort uses it to order sourceDataList.
	 */
	private LetterComparator memberComparator;
}
