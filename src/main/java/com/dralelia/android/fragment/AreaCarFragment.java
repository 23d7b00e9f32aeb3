/*
 * A fragment where a logged-in user picks a start area and an end area for a shared ride between
 * areas. Each request posts the uid, the token after CAVPHandler's encryptionAlgorithm, the
 * message "chooseLine" and an optional city id to one circuit endpoint. Each of the three
 * callbacks caches the raw JSON reply in intervalResult, picks the route key whose first entry
 * starts closest in a straight line to the app's stored position, and shows that key in the start
 * field. openChoosePlace reads the cached reply to open ChoosePlaceActivity, and onActivityResult
 * takes the chosen RouteDataBean back. No picker opens until a reply has been cached; until then a
 * tap sends a new request.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.draratra.taxi96568.R;
import com.dralelia.android.activity.CallCarActivity;
import com.dralelia.android.activity.ChoosePlaceActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.encode.CAVPHandler;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.RouteBeanDistance;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCarFragment extends TopMenuBaseFragment {

    /**
     * One request code serves both start and end picks. onActivityResult acts only when the result
     * code is RESPONSE_START_AREA, so any other result from the picker is ignored.
     */
    public static final int REQUEST_START_AREA = 153;
    public static final int RESPONSE_START_AREA = 256;
    static String logTag = "AreaCarFragment";

    /**
     * Holds either the route chosen in the picker or a placeholder for the nearest start. Every
     * successful callback replaces it, possibly with null, and it is forwarded to CallCarActivity
     * when an end is chosen.
     */
    RouteDataBean routeData;
    // 保存从服务器获取到的数据
    String intervalResult;

    @Override
    public int setContentId() {
        return R.layout.fragment_send_sb;
    }

    /**
     * obj is later cast to HomeFragment in onActivityResult, so it must be a HomeFragment or null;
     * any other type throws ClassCastException once an end area comes back.
     */
    @Override
    public void setObj(Object obj) {
        this.obj = obj;
    }


    /**
     * cityid is sent only when the app's cityId is nonzero, so zero means no city filter. The
     * reply goes to areaCallback, which only fills the start field and never opens a picker.
     */
    private void loadAreaData() {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        String token = getToken();
        params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
        if (MyApplication.getInstance().cityId != 0) {
            params.put("cityid", String.valueOf(MyApplication.getInstance().cityId));
        }
        params.put("msg", "chooseLine");
        request("https://ride-service.example/xxx/index.php/sectionpa/user/circuit", params, areaCallback);
    }

    /**
     * Sends the same parameters as loadAreaData, but the reply goes to startAreaCallback, which
     * opens the start picker when no nearest start can be found.
     */
    private void loadStartAreaData() {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        String token = getToken();
        params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
        params.put("msg", "chooseLine");
        if (MyApplication.getInstance().cityId != 0) {
            params.put("cityid", String.valueOf(MyApplication.getInstance().cityId));
        }
        request("https://ride-service.example/xxx/index.php/sectionpa/user/circuit", params, startAreaCallback);
    }


    /**
     * Sends the same circuit request with endAreaCallback as the handler. The request is only
     * queued here, so the base implementation runs before the reply arrives.
     */
    @Override
    public void allCircuitSingleEnd() {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        String token = getToken();
        params.put("token", CAVPHandler.getInstance().encryptionAlgorithm(token));
        //msg=chooseLine
        params.put("msg", "chooseLine");
        if (MyApplication.getInstance().cityId != 0) {
            params.put("cityid", String.valueOf(MyApplication.getInstance().cityId));
        }
        request("https://ride-service.example/xxx/index.php/sectionpa/user/circuit", params, endAreaCallback);
        super.allCircuitSingleEnd();
    }

    @Override
    public void exeGetAreaInfo() {
        // 获取区间所有的数据
        Log.e(logTag, "exeGetAreaInfo: 执行了AreaCar区域");
        // Without a uid no request is made, but the base method still runs.
        if (getUid() != null && !getUid().equals("")) {
            loadAreaData();
        }
        super.exeGetAreaInfo();
    }

    @Override
    public View initView(View v) {
        // Loads area data as soon as the view is built, without the uid check that exeGetAreaInfo
        // applies.
        loadAreaData();

        // 设置默认数据
        tvStartAddress.setText("");
        tvStartAddress.setHint("请选择起点区域");
        tvDestinationAddress.setHint("请选择终点区域");
        //  请求起点地址
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes on to the start-area flow; anyone else is sent to
                // LoginActivity and the tap does nothing more.
                if (getUid() != null && !getUid().equals("")) {
                    requestStartAreaData();
                } else {
                    Intent i = new Intent(getContext(), LoginActivity.class);
                    startActivity(i);
                }
            }
        });
        //  请求终点地址
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same login gate as the start field, but leads to the end-area flow.
                if (getUid() != null && !getUid().equals("")) {
                    requestEndAreaData();
                } else {
                    Intent i = new Intent(getContext(), LoginActivity.class);
                    startActivity(i);
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies from the area picker are handled; a null Intent is ignored.
        if (requestCode == REQUEST_START_AREA && resultCode == RESPONSE_START_AREA) {
            if (data != null) {
                // A missing addrType reads as 0 and is treated as a start pick. Values other than
                // 0 or 1 change nothing.
                int type = data.getIntExtra("addrType", 0);
                RouteDataBean bean = (RouteDataBean) data.getSerializableExtra("bean");
                String result = data.getStringExtra("data");
                Log.e(logTag, "onActivityResult: " + type);
                // Start pick: the chosen bean becomes routeData and its start address fills the
                // start field.
                if (type == 0) {
                    this.routeData = bean;
                    Log.e(logTag, "onActivityResult:起 " + bean);
                    tvStartAddress.setText(routeData.getStartAddr());
                } else if (type == 1) {
                    this.routeData = bean;
                    Log.e(logTag, "onActivityResult: 终" + bean);
                    Intent i = new Intent(getContext(), CallCarActivity.class);
                    i.putExtra("bean", routeData);
                    i.putExtra("result", intervalResult);
                    //region 传输AreaPositionBean
                    if (obj != null) {
                        AreaPositionBean area = ((HomeFragment) obj).getSelectedArea();
                        if (area != null) {
                            i.putExtra("areaPosition", area);
                        }
                    }
                    startActivity(i);
                    //endregion
                }
            }
        }
    }

    /**
     * Empty text or the placeholder "请选择" counts as no start. end is always null, so the picker
     * gets no end address. With a cached reply the end picker opens, and openChoosePlace refuses
     * it with a toast if start is null. Without a cached reply allCircuitSingleEnd fetches one, so
     * a later tap can open the picker.
     */
    public void requestEndAreaData() {
        String start = tvStartAddress.getText().toString();
        String end = null;
        if (start == null || start.equals("") || start.equals("请选择")) {
            start = null;
        }

        if (end == null || end.equals("") || end.equals("请选择")) {
            end = null;
        }

        if (intervalResult != null && !intervalResult.trim().equals("")) {
            Log.e(logTag, "requestEndAreaData: 起点:" + start);
            openChoosePlace(1, start, end);
        } else {
            allCircuitSingleEnd();
        }
    }

    /**
     * With a cached reply the start picker opens at once. Otherwise loadStartAreaData runs, and
     * its callback opens the picker itself when no nearest start is found.
     */
    public void requestStartAreaData() {
        String start = tvStartAddress.getText().toString();
        String end = null;
        if (start == null || start.equals("") || start.equals("请选择")) {
            start = null;
        }


        if (intervalResult != null && !intervalResult.trim().equals("")) {
            openChoosePlace(0, start, end);
        } else {
            loadStartAreaData();
        }
    }

    /**
     * Reads "ret" from the cached reply. "500" shows a no-lines toast, "200" continues, and any
     * other code, including a missing one, does nothing. An end pick (addrType 1) with no start is
     * refused with a toast. Otherwise the reply's "data" string goes to ChoosePlaceActivity with
     * the start, end and type, and the result comes back under REQUEST_START_AREA.
     */
    private void openChoosePlace(int addroType, String recive, String end) {
        Log.e(logTag, "intervalResult=" + intervalResult);
        if (intervalResult != null && !intervalResult.equals("")) {
            String retCode = JSONAnalysis.getInstance().getJsonObjectData(intervalResult, "ret");
            Log.e(logTag, "retCode=" + retCode);
            if (retCode != null && retCode.equals("500")) {
                ToastUtil.show(getContext(), "暂无可选线路", Toast.LENGTH_LONG);
            } else if (retCode != null && !retCode.equals("") && retCode.equals("200")) {
                Log.e(logTag, "addrType=" + addroType + ("recive=" + recive));
                // 请求终点地址，起点为空，进行提示
                if (addroType == 1 && recive == null) {
                    Toast.makeText(getContext(), "请选择起始区域！", Toast.LENGTH_SHORT).show();
                } else {
                    String data = JSONAnalysis.getInstance().getJsonObjectData(intervalResult, "data");
                    Log.e(logTag, "data=" + data);
                    // An empty or missing data field shows a toast, and the check below then keeps
                    // the picker from opening.
                    if (data == null || data.equals("")) {
                        Toast.makeText(getContext(), "暂无线路！", Toast.LENGTH_SHORT).show();
                    }

                    Log.e(logTag, "实现跳转。。。。。。。。。。。。。。。。。。。。。。。。。" + data);
                    if (data != null && !data.equals("")) {
                        Intent i = new Intent(getContext(), ChoosePlaceActivity.class);
                        i.putExtra("data", data);
                        i.putExtra("addrStart", recive);
                        i.putExtra("addrEnd", end);
                        i.putExtra("addrType", addroType);

                        startActivityForResult(i, REQUEST_START_AREA);
                    }
                }
            }
        } else {
            // 没有数据，弹出提示
            Toast.makeText(getContext(), "暂无数据！！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by initView and exeGetAreaInfo. On success it only refreshes the start field. A failure
     * goes to the base class and leaves intervalResult as it was.
     */
    private AjaxCallBack<String> areaCallback = new AjaxCallBack<String>() {
        public void onSuccess(String t) {
            parseNearestRoute(t);
        }

        ;


        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        private void parseNearestRoute(String result) {
            Log.e(logTag, "区间拼车数据 " + result);
            super.onSuccess(result);
            // A reply with no data field is dropped and does not replace the earlier cache. The
            // cache is written before "ret" is checked, so a 500 reply is still cached, and
            // openChoosePlace later turns it into the no-lines toast.
            if (result != null) {
                String data = JSONAnalysis.getInstance().getJsonObjectData(result, "data");
                if (data == null) {
                    // 非法数据
                    return;
                }
                intervalResult = result;

                // 通过高德地图计算距离，获取离当前位置最近的起点
                RouteBeanDistance distanceBean = null;

                if (MyApplication.getInstance() != null) {
                    String city = MyApplication.getInstance().city;
                    String address = MyApplication.getInstance().address;
                    double destLat = 0, destLon = 0;

                    // The own position is used only when latitude, longitude and address are all
                    // set. Otherwise destLat and destLon stay 0.0, every entry below is skipped,
                    // and the start field ends up cleared. Example: 30.5 and 114.3 join to
                    // "30.5_114.3" and split back to 30.5 and 114.3.
                    if (MyApplication.getInstance().latitude != 0.0 && MyApplication.getInstance().longitude != 0.0) {
                        String latlng = MyApplication.getInstance().latitude + "_" + MyApplication.getInstance().longitude;
                        if (address != null && !address.equals("")) {
                            String[] coordinates = latlng.trim().split("_");
                            destLat = Double.parseDouble(coordinates[0]);
                            destLon = Double.parseDouble(coordinates[1]);
                        }
                    }

                    // A 500 reply returns before the start field is touched. If "ret" is missing
                    // or the text does not parse, the exception is only printed and processing
                    // goes on.
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("ret");
                        if (code == 500) {
                            return;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    String data2 = JSONAnalysis.getInstance().getJsonObjectData(result, "data");
                    try {
                        JSONObject dataObject=new JSONObject(data2);

                        // Each key is a start-area name mapped to an array. Only the first
                        // element's start_lat and start_lon are read. An empty array or a missing
                        // field throws JSONException, which ends the whole loop in the catch below
                        // and leaves the start field unchanged.
                        Iterator<String> it = dataObject.keys();
                        int i=0;
                        while (it.hasNext()) {
                            String key = it.next();
                                JSONArray js = dataObject.getJSONArray(key);
                                JSONObject route = js.getJSONObject(0);
                                double start_lat=route.getDouble("start_lat");
                                double start_lon=route.getDouble("start_lon");
                                // Any entry with a zero coordinate, or a missing own position,
                                // is skipped and keeps the pick so far. Iteration follows the
                                // JSONObject key order.
                                if(destLon==0.0||destLat==0.0||start_lat==0.0||start_lon==0.0){
                                    continue;
                                }else{

                                    LatLng startOne =new LatLng(destLat,destLon);
                                    LatLng endOne =new LatLng(start_lat,start_lon);
                                    float distance=AMapUtils.calculateLineDistance(startOne, endOne);
                                    // The candidate replaces the current pick only when it is the
                                    // first one or strictly closer, so ties keep the earlier key.
                                    // Example: A at 1200, B at 800 and C at 800 leave B.
                                    if(distanceBean==null||distanceBean.getDistance()==-1.0||distance<distanceBean.getDistance()){
                                        distanceBean=new RouteBeanDistance();
                                        // A placeholder route: only the start address (the key)
                                        // carries meaning. The id is -1, there is no price or end,
                                        // and the discount is 1.0.
                                        RouteDataBean rd=new RouteDataBean();
                                        rd.setId(-1);
                                        rd.setPrice(null);
                                        rd.setHint("");
                                        rd.setStartAddr(key);
                                        rd.setEndAddr(null);
                                        rd.setDiscount(1.0);
                                        distanceBean.setDistance(distance);
                                        distanceBean.setRouteBean(rd);
                                    }

                                }
                            i++;
                        }

                        if(routeData==null){
                            routeData=new RouteDataBean();
                        }

                        // Any earlier picker selection is replaced by the nearest placeholder, or
                        // by null when no entry qualified.
                        routeData=distanceBean==null?null:distanceBean.getRouteBean();



                        // No qualifying entry clears the start field. Either way the tag is reset
                        // to null.
                        if(routeData ==null){
                            tvStartAddress.setText("");
                            tvStartAddress.setTag(null);
                        }else {
                            tvStartAddress.setText(routeData.getStartAddr());
                            tvStartAddress.setTag(null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }




                }

            }
        }
    };

    /**
     * Runs when the start field is tapped before any reply is cached. Unlike areaCallback, it can
     * open the start picker itself.
     */
    private AjaxCallBack<String> startAreaCallback = new AjaxCallBack<String>() {
        public void onSuccess(String t) {
            onStartAreaLoaded(t);
        }

        ;

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Log.e(logTag, "起始点failure :" + strMsg);
        }

        private void onStartAreaLoaded(String t) {
            // 计算最近的起点，无法计算时打开起点选择页
            super.onSuccess(t);
            Log.e(logTag, "起始点 :" + t);
            if (t != null) {
                String data = JSONAnalysis.getInstance().getJsonObjectData(t, "data");
                if (data == null) {
                    return;
                }
                intervalResult = t;
                // The current start text is captured before the field may be overwritten. Empty
                // text, "-- --" and "请选择" all count as no start.
                String recive = tvStartAddress.getText().toString();
                String end = null;
                if (recive == null || recive.trim().equals("") || recive.trim().equals("-- --") || recive.equals("请选择")) {
                    recive = null;
                }


                // 通过高德地图计算距离，获取离当前位置最近的起点
                RouteBeanDistance distanceBean = null;
                if (MyApplication.getInstance() != null) {
                    String city = MyApplication.getInstance().city;
                    double destLat = 0, destLon = 0;
                    String address = MyApplication.getInstance().address;

                    if (MyApplication.getInstance().latitude != 0.0 && MyApplication.getInstance().longitude != 0.0) {
                        String latlng = MyApplication.getInstance().latitude + "_" + MyApplication.getInstance().longitude;
                        if (address != null && !address.equals("")) {
                            String[] coordinates = latlng.trim().split("_");
                            destLat = Double.parseDouble(coordinates[0]);
                            destLon = Double.parseDouble(coordinates[1]);
                        }
                    }


                    // This path has no "ret" check. A parse failure anywhere in this block skips
                    // to the fallback picker call at the end.
                    String data2 = JSONAnalysis.getInstance().getJsonObjectData(t, "data");
                    try {
                        JSONObject dataObject=new JSONObject(data2);

                        Iterator<String> it = dataObject.keys();
                        int i=0;
                        while (it.hasNext()) {
                            String key = it.next();
                            JSONArray js = dataObject.getJSONArray(key);
                            JSONObject route = js.getJSONObject(0);
                            double start_lat=route.getDouble("start_lat");
                            double start_lon=route.getDouble("start_lon");
                            if(destLon==0.0||destLat==0.0||start_lat==0.0||start_lon==0.0){
                                continue;
                            }else{

                                LatLng startOne =new LatLng(destLat,destLon);
                                LatLng endOne =new LatLng(start_lat,start_lon);
                                float distance=AMapUtils.calculateLineDistance(startOne, endOne);
                                if(distanceBean==null||distanceBean.getDistance()==-1.0||distance<distanceBean.getDistance()){
                                    distanceBean=new RouteBeanDistance();
                                    RouteDataBean rd=new RouteDataBean();
                                    rd.setId(-1);
                                    rd.setPrice(null);
                                    rd.setHint("");
                                    rd.setStartAddr(key);
                                    rd.setEndAddr(null);
                                    rd.setDiscount(1.0);
                                    distanceBean.setDistance(distance);
                                    distanceBean.setRouteBean(rd);
                                }

                            }
                            i++;
                        }

                        if(routeData==null){
                            routeData=new RouteDataBean();
                        }

                        routeData=distanceBean==null?null:distanceBean.getRouteBean();



                        // No start qualified by distance, so the field is cleared and the start
                        // picker opens with the previously shown start.
                        if(routeData ==null){
                            tvStartAddress.setText("");
                            tvStartAddress.setTag(null);
                            openChoosePlace(0, recive, end);
                            return;
                        }
                        // A nearest start was found. It fills the field and no picker is opened.
                        tvStartAddress.setText(routeData.getStartAddr());
                        tvStartAddress.setTag(null);
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reached only after a JSONException or when no application instance exists. The
                // start picker opens using the reply just cached.
                openChoosePlace(0, recive, end);
            }
        }

        ;

    };

    /**
     * Answers allCircuitSingleEnd. Failures use the base handler only, and success works out the
     * nearest start just as areaCallback does.
     */
    private AjaxCallBack<String> endAreaCallback = new AjaxCallBack<String>() {
        public void onSuccess(String t) {
            onEndAreaLoaded(t);
        }

        ;

        private void onEndAreaLoaded(String t) {
            super.onSuccess(t);
            if (t != null) {
                String data = JSONAnalysis.getInstance().getJsonObjectData(t, "data");
                if (data == null) {
                    return;
                }
                intervalResult = t;
                // start is always null here, and it is what reaches openChoosePlace as the end
                // address.
                String start = null;
                String recive = tvStartAddress.getText().toString();
                if (recive == null || recive.equals("") || recive.equals("请选择")) {
                    recive = null;
                }
                if (start != null && !start.trim().equals("") && !start.trim().equals("-- --") && !start.trim().equals("请选择")) ;

                // 通过高德地图计算距离，获取离当前位置最近的起点
                RouteBeanDistance distanceBean = null;
                if (MyApplication.getInstance() != null) {
                    String city = MyApplication.getInstance().city;
                    double destLat = 0, destLon = 0;
                    String address = MyApplication.getInstance().address;

                    if (MyApplication.getInstance().latitude != 0.0 && MyApplication.getInstance().longitude != 0.0) {
                        String latlng = MyApplication.getInstance().latitude + "_" + MyApplication.getInstance().longitude;
                        if (address != null && !address.equals("")) {
                            String[] coordinates = latlng.trim().split("_");
                            destLat = Double.parseDouble(coordinates[0]);
                            destLon = Double.parseDouble(coordinates[1]);
                        }
                    }

                    String data2 = JSONAnalysis.getInstance().getJsonObjectData(t, "data");
                    try {
                        JSONObject dataObject=new JSONObject(data2);

                        Iterator<String> it = dataObject.keys();
                        int i=0;
                        while (it.hasNext()) {
                            String key = it.next();
                            JSONArray js = dataObject.getJSONArray(key);
                            JSONObject route = js.getJSONObject(0);
                            double start_lat=route.getDouble("start_lat");
                            double start_lon=route.getDouble("start_lon");
                            if(destLon==0.0||destLat==0.0||start_lat==0.0||start_lon==0.0){
                                continue;
                            }else{

                                LatLng startOne =new LatLng(destLat,destLon);
                                LatLng endOne =new LatLng(start_lat,start_lon);
                                float distance=AMapUtils.calculateLineDistance(startOne, endOne);
                                if(distanceBean==null||distanceBean.getDistance()==-1.0||distance<distanceBean.getDistance()){
                                    distanceBean=new RouteBeanDistance();
                                    RouteDataBean rd=new RouteDataBean();
                                    rd.setId(-1);
                                    rd.setPrice(null);
                                    rd.setHint("");
                                    rd.setStartAddr(key);
                                    rd.setEndAddr(null);
                                    rd.setDiscount(1.0);
                                    distanceBean.setDistance(distance);
                                    distanceBean.setRouteBean(rd);
                                }

                            }
                            i++;
                        }

                        if(routeData==null){
                            routeData=new RouteDataBean();
                        }

                        routeData=distanceBean==null?null:distanceBean.getRouteBean();



                        // With no nearest start the field shows "请选择", which the request methods
                        // treat as no start, so a later end pick is refused until a start is
                        // chosen.
                        if(routeData ==null){
                            tvStartAddress.setText("请选择");
                            tvStartAddress.setTag(null);
                            return;
                        }
                        tvStartAddress.setText(routeData.getStartAddr());
                        tvStartAddress.setTag(null);
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }


                // Reached only after a JSONException or when no application instance exists. The
                // end picker opens with the start captured above, and openChoosePlace refuses it
                // with a toast if that start is null.
                openChoosePlace(1, recive, start);
            }
        }

        ;
    };

}
