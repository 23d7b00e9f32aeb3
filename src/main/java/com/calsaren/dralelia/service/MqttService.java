/*
 * Keeps an MQTT connection to a push broker alive from an Android Service, turns incoming JSON
 * pushes into EventBus events, and repeatedly posts a stored order id to an HTTPS endpoint. Start,
 * stop and reconnect arrive as Intents through the static action helpers and onStartCommand.
 * Connect, subscribe and disconnect run on a dedicated HandlerThread through mConnHandler, while
 * messageArrived hands payloads to the main-thread handler for parsing. The static mClient is set
 * to null whenever a connect fails or the connection is lost, and reconnectIfNecessary rebuilds it
 * only while mStart is true. A static polling runnable enqueues a PublishTask every DELAY_MILLIS
 * while enabled, and one background thread drains that queue, waiting on its own monitor when the
 * queue is empty.
 */
package com.calsaren.dralelia.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.draratra.taxi96568.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.b.HttpRequester;
import com.dralelia.android.b.SslHttpClient;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverCashInfoEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.PublishTask;
import com.dralelia.model.entity.SubcribeCityCode;
import com.dralelia.model.jsonanalysis.JSONAnalysis;

import java.util.LinkedList;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as both the started Service and the MQTT callback, so connectionLost and messageArrived
 * work on the same fields that connect and stop change; onBind returns null, so the service is
 * driven only through startService.
 */
public class MqttService extends Service
        implements MqttCallback {
    /**
     * Prefix for every subscribed topic and for the client id; with mDeviceId it forms the
     * per-device topic, and with NOTICE it forms the general and per-city notice topics.
     */
    public static final String PRE_TOPIC = "$hotline/";
    public static final String NOTICE = "pnotice/";

    /**
     * Milliseconds between two enqueues by mPublisRunnable, so one order-id post every 8 seconds
     * while polling is on.
     */
    public static final int DELAY_MILLIS = 8000;
    /**
     * One-byte payload that sendKeepAlive publishes to DEFAULT_SERVER_TOPIC.
     */
    private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = {0};
    public static final int MQTT_QOS_0 = 0;
    public static final int MQTT_QOS_1 = 1;
    public static final int MQTT_QOS_2 = 2;
    public static final String DEBUG_TAG = "MqttService";
    public static final String DEFAULT_SERVER_TOPIC = "$hotline.example/service/dralelia";
    private static final String MQTT_THREAD_NAME = "MqttService[MqttService]";
    private static String mTelephoneNumber;
    /**
     * False, so the broker keeps subscriptions and pending QoS 1 and 2 messages for this client id
     * across reconnects; the in-memory persistence keeps nothing on the client side across a
     * process restart.
     */
    private static final boolean MQTT_CLEAN_SESSION = false;
    /**
     * The system property taxi.mqtt.host overrides this host in connect, and taxi.mqtt.port
     * overrides MQTT_PORT in the same way.
     */
    private static final String MQTT_BROKER = "push.taxi.example";
    private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";
    private static final int MQTT_KEEP_ALIVE_QOS = MQTT_QOS_2;
    private static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";
    private static final String ACTION_RECONNECT = "MqttService.RECONNECT";
    private static final String ACTION_START = "MqttService.START";
    private static final String ACTION_STOP = "MqttService.STOP";
    private static final String DEVICE_ID_FORMAT = "andr_%s";
    private static final int MQTT_KEEP_ALIVE = 60 * 1000;
    private static final int MQTT_PORT = 1883;
    private static final String MQTT_URL_FORMAT = "tcp://%s:%d";
    /**
     * Set in onCreate; the worker thread skips the post while this is still null, so a task
     * dequeued before then is dropped.
     */
    public static HttpRequester rManagerFinalRepeatedly;
    /**
     * Shared by the service and the static helpers; null means there is no usable connection, and
     * reconnectIfNecessary uses that null as its signal to rebuild.
     */
    static MqttClient mClient;
    /**
     * While true, mPublisRunnable re-posts itself; onDestroy clears it, and the runnable then
     * stops rescheduling.
     */
    static boolean enableRequest;
    static PublishTask publishTask;
    /**
     * FIFO of pending id posts; every add and remove happens while holding the mPublishTread
     * monitor, the same monitor the worker waits on.
     */
    static LinkedList<PublishTask> mPublishTasks = new LinkedList<>();
    /**
     * Single consumer of mPublishTasks; onCreate starts it only while it is in the NEW state,
     * because a Thread cannot be started twice.
     */
    static Thread mPublishTread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                Log.i("tedu", "run: start");
                // isEmpty is read outside the lock, so the else branch checks again under the lock
                // before waiting; a notify that lands between the two checks is therefore not
                // missed.
                if (!mPublishTasks.isEmpty()) {
                    final PublishTask first;
                    synchronized (mPublishTread) {
                        // Only one task is removed per pass, and the loop returns here without
                        // waiting, so a backlog drains one post at a time.
                        first = mPublishTasks.removeFirst();
                    }
                    if (rManagerFinalRepeatedly != null) {
                        AjaxParams ajaxParams = new AjaxParams();
                        // A null message is sent as an empty string instead of being skipped.
                        ajaxParams.put("id", first.getMsg() == null ? "" : first.getMsg());
                        // The result comes back through the shared ajaxCallBack, which only logs a
                        // success and does nothing on failure, so a failed post is not queued
                        // again.
                        rManagerFinalRepeatedly.post("https://hotline.taxi.example/xxx/index.php/Sectionpa_v_1/shell/ordertime", ajaxParams, ajaxCallBack);
                    }
                } else {
                    synchronized (mPublishTread) {
                        try {
                            if (mPublishTasks.isEmpty()) {
                                // Sleeps until an enqueue or onDestroy calls notify on this same
                                // monitor.
                                mPublishTread.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged, and the outer loop goes round again.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    });
    static AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Log.e("send_id", "onSuccess: " + s);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

        }
    };
    /**
     * Created at class load with no explicit Looper, so it binds to the looper of the thread that
     * first loads this class.
     */
    static Handler mPublishandler = new Handler();
    /**
     * Each run enqueues one task with the current order id and posts itself again after
     * DELAY_MILLIS, until enableRequest is false or disableReques removes the pending run.
     */
    private static Runnable mPublisRunnable = new Runnable() {
        @Override
        public void run() {
            if (enableRequest) {
                Log.d("tedu", "mpublishRunnalbe: ");
                // publishTask keeps only the newest task; the queue holds its own reference to it.
                publishTask = new PublishTask(getOid());
                synchronized (mPublishTread) {
                    mPublishTasks.addLast(publishTask);
                    // notify wakes the worker only if it is waiting; otherwise the worker finds
                    // the non-empty queue on its next pass.
                    mPublishTread.notify();
                }
                mPublishandler.postDelayed(this, DELAY_MILLIS);
            }
        }

    };
    /**
     * Client id and suffix of the personal topic; onCreate sets it to "p" followed by the
     * telephony device id.
     */
    String mDeviceId;
    /**
     * Built once in onCreate and reused by every connect, with clean session off and a keep-alive
     * of 300 seconds.
     */
    MqttConnectOptions mOpts;
    /**
     * Set to true when a connect attempt runs and cleared by stop; reconnectIfNecessary rebuilds
     * the client only while it is set.
     */
    boolean mStart;
    private MqttTopic mKeepAliveTopic;
    private MemoryPersistence mMemStore;
    private MqttDefaultFilePersistence mDataStore;
    private Handler mConnHandler;
    private ConnectivityManager mConnectivityManager;
    private AlarmManager mAlarmManager;
    /**
     * Every 300000 ms (5 minutes) it hands sendKeepAlive to the connection thread, so the publish
     * never runs on the main looper; onStartCommand schedules the first run 15 seconds out.
     */
    private Runnable sendKeepAlive = new Runnable() {

        @Override
        public void run() {
            mConnHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendKeepAlive();
                }
            });
            handler.postDelayed(this, 300000);
        }
    };
    /**
     * Registered in start and unregistered in onDestroy; on a connectivity change with a connected
     * active network it rebuilds a dropped client.
     */
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

        @SuppressLint("LongLogTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(DEBUG_TAG, "Connectivity Changed...");
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
        }
    };
    /**
     * While started, it drops a client that is no longer connected so the reconnect below can
     * build a new one, then sends a keep-alive if the connection is up.
     */
    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @SuppressLint("LongLogTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(DEBUG_TAG, "Timer");
            if (!mClient.isConnected()) {
                if (mStart) {
                    mClient = null;
                }
            }
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
            if (mClient != null) {
                if (mClient.isConnected()) {
                    sendKeepAlive();
                }
            }

        }
    };
    //推送相关
    private final String ORDER_STATUS_CALLBACK = "1";
    /**
     * These values, with ORDER_STATUS_CALLBACK as "1", are the values of the pa field in a push
     * payload, and handleMessage dispatches on them.
     */
    private final String DRIVER_STATUS_CALLBACK = "2";
    private final String DRIVER_REACH_CALLBACK = "3";
    private final String DRIVER_CANCLE_ORDER_CALLBACK = "4";
    private final String DRIVER_PUSH_TAXI_FEE = "5";
    private final String DRIVER_STATUS_CASH = "6";
    private boolean isLogin = false;
    /**
     * The what code for payloads passed from messageArrived to handler.
     */
    private final int MESSAGE_PUSH = 0x23;
    /**
     * Last driver status accepted from a type 2 push; it starts at "0" and setStatus can overwrite
     * it.
     */
    String status = "0";
    /**
     * pmsg of the last accepted type 2 push, used to drop a repeated arrival-at-destination
     * message.
     */
    String preMsg;

    /**
     * Each helper sends an explicit Intent carrying one action string, and onStartCommand
     * dispatches on it; startService creates the service first if it is not running.
     */
    public static void actionReConnect(Context context) {
        Intent i = new Intent(context, MqttService.class);
        i.setAction(ACTION_RECONNECT);
        context.startService(i);
    }

    public static void actionStart(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_START);
        Log.d("tedu", "actionStart: ");
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    private synchronized void connect() {
        final String broker = String.format(Locale.US, MQTT_URL_FORMAT,
                System.getProperty("taxi.mqtt.host", MQTT_BROKER), Integer.getInteger("taxi.mqtt.port", MQTT_PORT));
        try {
            // If construction fails, mClient keeps its previous value, and the posted runnable
            // catches a NullPointerException when that value is null.
            mClient = new MqttClient(broker, PRE_TOPIC + mDeviceId, mMemStore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        mConnHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Set before connecting, so a failed attempt still counts as started and
                    // reconnectIfNecessary will try again.
                    mStart = true;
                    mClient.connect(mOpts);
                    mClient.subscribe(PRE_TOPIC + mDeviceId, MQTT_QOS_2);
                    mClient.subscribe(PRE_TOPIC + NOTICE, MQTT_QOS_2);
                    // With a cityId of 0 the city topic is skipped here; SubscribeCityService can
                    // add it later when a SubcribeCityCode event arrives.
                    if (MyApplication.cityId != 0) {
                        mClient.subscribe(PRE_TOPIC + NOTICE + MyApplication.cityId, MQTT_QOS_2);
                    }
                    mClient.setCallback(MqttService.this);
                } catch (MqttException e) {
                    e.printStackTrace();
                    // A null client marks the failure, so the next connectivity change, reconnect
                    // action or timer tick calls connect again.
                    mClient = null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes only the pending run and leaves enableRequest true.
     */
    public static void disableReques() {
        Log.e("tedu", "disableReques: ");
        mPublishandler.removeCallbacks(mPublisRunnable);
    }

    /**
     * Removing the runnable before posting it keeps a single polling chain, so repeated calls
     * restart the 8-second cycle instead of doubling it; the first enqueue happens on the
     * handler's next turn.
     */
    public static void enableRequest(String orderId) {
        Log.e("tedu", "enableRequest111: ");
        enableRequest = true;
        mPublishandler.removeCallbacks(mPublisRunnable);
        mPublishandler.post(mPublisRunnable);
    }

    /**
     * Looks for or_id in the orRecordPar JSON first; when that lookup returns null it reads date
     * and then oid from orderReRecord, and it returns an empty string when both lookups give null.
     */
    static String getOid() {
        String orRecord = MyApplication.getInstance().getSharedPreferences("orRecord", MODE_PRIVATE).getString("orRecordPar", null);
        Log.d("tedu", "enableRequest: " + orRecord);
        String oid = JSONAnalysis.getInstance().getJsonObjectData(orRecord, "or_id");
        if (oid == null) {
            final String returnPar = MyApplication.getInstance().getSharedPreferences("orRecord", MODE_PRIVATE).getString("orderReRecord", null);
            Log.d("tedu", "enableRequest: " + returnPar);
            String dateOfRep = JSONAnalysis.getInstance().getJsonObjectData(returnPar, "date");
            oid = JSONAnalysis.getInstance().getJsonObjectData(dateOfRep, "oid");
            if (oid == null) {
                oid = "";
            }
        }
        Log.d("tedu", "getOid: " + oid);
        return oid;
    }

    /**
     * Static so other components can check the shared client without holding a reference to the
     * service.
     */
    public static boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }

    public static boolean isEnableRequest() {
        return enableRequest;
    }

    /**
     * False when there is no active network or when the active network is not yet connected.
     */
    final boolean isNetworkAvailable() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Synchronized together with connect, start and stop, so two triggers cannot both see a null
     * client and each build one. It does nothing after stop clears mStart, or while a client
     * object exists even if that client is disconnected.
     */
    final synchronized void reconnectIfNecessary() {
        if (mStart && mClient == null) {
            connect();
        }
    }

    /**
     * QoS 0 and not retained, so the byte is fire-and-forget traffic on the connection; any
     * failure is only logged.
     */
    final void sendKeepAlive() {
        Log.d("tedu", "sendKeepAlive: ");
        if (mClient != null && isConnected()) {
            try {
                MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
                message.setQos(MQTT_QOS_0);
                message.setRetained(false);
                mClient.getTopic(DEFAULT_SERVER_TOPIC).publish(message);
            } catch (MqttPersistenceException e) {
                e.printStackTrace();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the value under taxiFeePush in the orRecord preferences; commit writes it
     * synchronously.
     */
    private void setTaxiFeePush(String faxiPushFee) {
        SharedPreferences.Editor editor = getApplication().getSharedPreferences("orRecord", MODE_PRIVATE).edit();
        editor.putString("taxiFeePush", faxiPushFee);
        editor.commit();
    }

    /**
     * Returns date.type from orderReRecord, and maps a missing or empty stored record, or a
     * missing or empty type, to null.
     */
    protected String getCarType() {
        SharedPreferences sp = getApplication().getSharedPreferences("orRecord", MODE_PRIVATE);
        String reOr = sp.getString("orderReRecord", null);
        String type = null;
        if (reOr == null || reOr.equals("")) {
            return null;
        }
        String date = JSONAnalysis.getInstance().getJsonObjectData(reOr, "date");
        type = JSONAnalysis.getInstance().getJsonObjectData(date, "type");
        if (type == null || type.equals("")) {
            type = null;
        }
        return type;
    }

    /**
     * Registers the connectivity receiver so that later network changes can rebuild a dropped
     * client.
     */
    private synchronized void start() {
        connect();
        registerReceiver(mConnectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Disconnects on the connection thread, so it runs after any connect already queued there.
     */
    private synchronized void stop() {
        mConnHandler.post(new Runnable() {

            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                try {
                    // the client is already gone after a lost connection or an earlier stop
                    if (mClient != null) {
                        mClient.disconnect();
                    }
                    mClient = null;
                    // Clearing mStart stops reconnectIfNecessary from rebuilding; if disconnect
                    // throws, both assignments are skipped.
                    mStart = false;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A sticky main-thread subscriber, so a SubcribeCityCode posted before registration is still
     * delivered when the service registers. It subscribes to the current MyApplication.cityId, not
     * a value from the event, and only when the client is already connected.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void SubscribeCityService(SubcribeCityCode code) {
        if (mClient != null) {
            if (mClient.isConnected()) {
                try {
                    mClient.subscribe(PRE_TOPIC + NOTICE + MyApplication.cityId);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the client so that reconnectIfNecessary sees null and, while mStart is set and a
     * network is up, builds a new one at once.
     */
    @Override
    public void connectionLost(Throwable cause) {
        Log.d("tedu", "connectionLost: ");
        cause.printStackTrace();
        mClient = null;
        if (isNetworkAvailable()) {
            reconnectIfNecessary();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    /**
     * Runs on the MQTT client's thread; the payload is decoded with the platform default charset
     * and handed to the main-thread handler.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message)
            throws Exception {
        handler.obtainMessage(MESSAGE_PUSH, new String(message.getPayload())).sendToTarget();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up everything connect needs before any start command arrives: the client id, the
     * connection thread, persistence, options and the HTTP client.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        rManagerFinalRepeatedly = new SslHttpClient(this);
        EventBus.getDefault().register(this);
        ContentResolver resolver = getContentResolver();
        mDeviceId = String.format(DEVICE_ID_FORMAT,
                Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID));
        // Replaces the ANDROID_ID-based value from the line above, so the client id and personal
        // topic use the telephony device id.
        mDeviceId = "p" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
        thread.start();
        mConnHandler = new Handler(thread.getLooper());
        mMemStore = new MemoryPersistence();
        mOpts = new MqttConnectOptions();
        mOpts.setCleanSession(MQTT_CLEAN_SESSION);
        mOpts.setKeepAliveInterval(5 * 60);
        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Turns polling on; the chain itself starts only when enableRequest(String) posts the
        // runnable.
        enableRequest = true;
        // The static thread outlives service restarts within the same process, so it is started
        // only the first time.
        if (mPublishTread.getState() == Thread.State.NEW) {
            mPublishTread.start();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mConnectivityReceiver);
        EventBus.getDefault().unregister(this);
        // Stops keep-alive scheduling; quitting the looper then drops any connect or stop
        // runnables that have not yet run.
        handler.removeCallbacks(sendKeepAlive);
        mConnHandler.getLooper().quit();
        // With enableRequest false, the polling runnable stops re-posting at its next run; notify
        // wakes the worker, which waits again if the queue is empty.
        enableRequest = false;
        synchronized (mPublishTread) {
            mPublishTread.notify();
        }
        super.onDestroy();
    }

    @SuppressLint("LongLogTag")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();
        Log.i(DEBUG_TAG, "Received action of " + action);
        if (action == null) {
            Log.i(DEBUG_TAG, "Starting service with no action\n Probably from a crash");
        } else {
            if (action.equals(ACTION_START)) {
                Log.i(DEBUG_TAG, "Received ACTION_START");
                start();
            } else if (action.equals(ACTION_STOP)) {
                stop();
            } else if (action.equals(ACTION_RECONNECT)) {
                if (isNetworkAvailable()) {
                    reconnectIfNecessary();
                }
            }
        }
        // Every start command resets the keep-alive timer so it fires 15 seconds later and then
        // every 5 minutes.
        handler.removeCallbacks(sendKeepAlive);
        handler.postDelayed(sendKeepAlive, 15 * 1000);
        // Asks the system to restart the service with the last delivered Intent if the process is
        // killed.
        return START_REDELIVER_INTENT;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Created on the thread that constructs the service, the main thread for a Service, so
     * EventBus posts and preference reads happen there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = null;
            switch (msg.what) {
                case MESSAGE_PUSH:
                    if (msg.obj != null) {
                        result = msg.obj.toString();
                    }
                    try {
                        if (result == null)
                            break;
                        SharedPreferences share = getApplication().getSharedPreferences("user_id", MODE_PRIVATE);
                        String uid = share.getString("uid", null);
                        // Pushes are handled only when the user_id preferences hold a uid;
                        // otherwise they are dropped.
                        if (uid != null) {
                            JSONObject gettingInfo = new JSONObject(result);
                            // getString throws when pa is missing, and the empty catch below
                            // swallows that and every other parse error, so a malformed push is
                            // dropped silently.
                            String pushType = gettingInfo.getString("pa");
                            //订单抢单
                            if (pushType.equals(ORDER_STATUS_CALLBACK)) {
                                //当前用户订单
                                EventBus.getDefault().post(new OrderPickEvent(result));
                            } else if (pushType.equals(DRIVER_STATUS_CALLBACK)) {
                                //司机接单之司机信息
                                JSONObject dataInfo = gettingInfo.getJSONObject("data");
                                String status = dataInfo.getString("status");
                                String pmsg = dataInfo.getString("pmsg");
                                // A push is skipped only when both conditions hold: the same pmsg
                                // as last time, and that text equal to the arrival-at-destination
                                // string. Any other repeated message is processed again.
                                if (pmsg.equals(preMsg) && getString(R.string.driver_statue_reach_destination).equals(pmsg)) {
                                    //到达终点重复推送不做处理
                                } else {
                                    preMsg = pmsg;//上条保存
                                    if (MqttService.this.status != null) {
                                        // When the stored status is already 5 or 6, another 5 or 6
                                        // only stops polling, without updating status or posting
                                        // an event. For example, stored 5 then pushed 3 sets
                                        // status to 3 and posts DriverInfoEvent, while a pushed 6
                                        // only calls disableReques.
                                        if (MqttService.this.status.equals("5") || MqttService.this.status.equals("6")) {
                                            if (status.equals("5") || status.equals("6")) {
                                                disableReques();
                                            } else {
                                                MqttService.this.status = status;
                                                // Statuses 5, -1 and 6 stop order-id polling, and
                                                // the event is still posted afterwards.
                                                if (status.equals("5") || status.equals("-1") || status.equals("6")) {
                                                    disableReques();
                                                }
                                                EventBus.getDefault().post(new DriverInfoEvent(result));
                                            }
                                        } else {
                                            MqttService.this.status = status;
                                            if (status.equals("5") || status.equals("-1") || status.equals("6")) {
                                                disableReques();
                                            }
                                            EventBus.getDefault().post(new DriverInfoEvent(result));
                                        }
                                    } else {
                                        // A null stored status, which setStatus can produce, is
                                        // handled like any other status that is not 5 or 6.
                                        MqttService.this.status = status;
                                        if (status.equals("5") || status.equals("-1") || status.equals("6")) {
                                            disableReques();
                                        }
                                        EventBus.getDefault().post(new DriverInfoEvent(result));
                                    }
                                }
                            } else if (pushType.equals(DRIVER_REACH_CALLBACK)) {
                                // Besides the event, one extra order-id post is queued at once,
                                // outside the polling cycle and regardless of enableRequest.
                                EventBus.getDefault().post(new DriverReachEvent(true));
                                //到达目的地计价
                                synchronized (mPublishTread) {
                                    mPublishTasks.addLast(new PublishTask(getOid()));
                                    mPublishTread.notify();
                                }
                            } else if (pushType.equals(DRIVER_PUSH_TAXI_FEE)) {
                                //计价推送不做处理
                            } else if (pushType.equals(DRIVER_STATUS_CASH)) {
                                // getString throws if data, status or pmsg is missing, and in that
                                // case no DriverCashInfoEvent is posted.
                                JSONObject dataInfo = gettingInfo.getJSONObject("data");
                                String status = dataInfo.getString("status");
                                String pmsg = dataInfo.getString("pmsg");
                                EventBus.getDefault().post(new DriverCashInfoEvent(result));
                            } else if (pushType.equals(DRIVER_CANCLE_ORDER_CALLBACK)) {
                                //司机取消订单
                                EventBus.getDefault().post(new DriverCancleOrderEvent(result));
                            }

                        }
                    } catch (Exception e) {
                    }
                    break;

                // Any other message code is ignored.
                default:
                    break;
            }
        }

        ;
    };
}
