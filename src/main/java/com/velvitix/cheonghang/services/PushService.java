/*
 * Keeps a background MQTT push connection open for the logged-in user and turns incoming JSON
 * messages into database rows, EventBus events and tab badges. Static
 * actionStart/actionStop/actionPing send intents that onStart dispatches to start, stop, keepAlive
 * or reconnectIfNecessary. Connecting runs on a single-thread executor, while AlarmManager alarms
 * and Handler delays re-enter the service for 10-second keep-alives and 30-second reconnects. A
 * connectivity receiver, the connection's connectionLost callback and an HTTP login check all feed
 * the same reconnect path. The flags mStarted, mConnecting and mConnection decide at each step
 * whether a new attempt may begin.
 */
package com.velvitix.cheonghang.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velvitix.cheonghang.R;
import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.constants.CommonConstant;
import com.velvitix.cheonghang.db.DatabaseHelper;
import com.velvitix.cheonghang.entity.RED_MESSAGE_DB;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.event.PushMessageReflushEnd;
import com.velvitix.cheonghang.event.PushMsgToAskWayEvent;
import com.velvitix.cheonghang.event.PushMsgToSpitEvent;
import com.velvitix.cheonghang.event.PushToCpNoteShowRed;
import com.velvitix.cheonghang.event.PushToCpRoutePeople;
import com.velvitix.cheonghang.event.PushToFoundFragmentEvent;
import com.velvitix.cheonghang.event.PushToLoginOut;
import com.velvitix.cheonghang.event.PushToMyNoteShowRed;
import com.velvitix.common.Arrays;
import com.velvitix.event.EventBus;
import com.velvitix.util.Logger;
import com.velvitix.util.http.AsyncHttpClient;
import com.velvitix.util.http.AsyncHttpResponseHandler;
import com.velvitix.util.http.RequestParams;
import com.velvitix.util.json.FTJsonUtil;
import com.velvitix.util.json.reflect.TypeToken;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushService extends Service {

    /**
     * Milliseconds between repeating keep-alive alarms, so 10 000 ms means one publish to the
     * keepalive topic every 10 seconds.
     */
    private static final long   KEEP_ALIVE_INTERVAL      = 1000 * 10;    // 长接的周期
    /**
     * Delay of 30 000 ms used both for the one-shot reconnect alarm and for every Handler-posted
     * retry in this class.
     */
    private static final long        INITIAL_RETRY_INTERVAL  = 1000 * 30;     // 重新连接的周期
    public  static final String TAG                     = "TCLPushService";
    public static final String PREF_DEVICE_ID           = "deviceID";
    public static final String PREF_STARTED             = "isStarted";
    public static final String PREF_RETRY               = "retryInterval";
    
    private static MqttPersistence    MQTT_PERSISTENCE          = null;
    private static boolean            MQTT_CLEAN_START          = false;
    private static short              MQTT_KEEP_ALIVE           = 10;
    private static int[]              MQTT_QUALITIES_OF_SERVICE = new int[1];
    private static int                MQTT_QUALITY_OF_SERVICE   = 0;
    private static boolean            MQTT_RETAINED_PUBLISH     = false;
    
    
    
    /**
     * The action strings below are built from this value once, during class initialization, so
     * assigning it later leaves those actions unchanged.
     */
    public static String MQTT_CLIENT_ID           = "admin";
    
    /**
     * onStart compares incoming intent actions against these strings, and the keep-alive and
     * reconnect PendingIntents are matched by them when alarms are cancelled.
     */
    private static final String      ACTION_START     = MQTT_CLIENT_ID + ".START";
    private static final String       ACTION_STOP          = MQTT_CLIENT_ID + ". ";
    private static final String       ACTION_KEEPALIVE     = MQTT_CLIENT_ID + ".KEEP_ALIVE";
    private static final String       ACTION_RECONNECT     = MQTT_CLIENT_ID + ".RECONNECT";
    
    private static final int             NO_ACTION       = 0;
    private static final int             RECONNECT_ACTION= 1;
    
    /**
     * Id of the single status notification; every showNotification call reuses it, so each new
     * message replaces the previous one. It also equals NO_ACTION (0).
     */
    private  static final int             NOTIF_CONNECTED = 0;
    public static  String              NOTIF_TITLE = "Velvitix";
    /**
     * Created with the service instance, so posted runnables (retries, message handling) run on
     * that instance's creating thread.
     */
    private Handler handler = new Handler();
    private AsyncHttpClient asyncHttpClient =new  AsyncHttpClient();
    /**
     * Shared by all instances; created lazily by actionStart or connect and shut down and nulled
     * by stop.
     */
    private static ExecutorService        executorService;
    
    
    private boolean                   mStarted;                    // Is the Client started?
    private long                      mStartTime;                  // Reset after each network reconnect.
    // ConnectivityManager for getting Network Connection Information
    
    private ConnectivityManager mConnMan;
    
    
    private NotificationManager       mNotifMan;                   // Notification manager to displaying arrived messages.
        
    private MQTTConnection       mConnection;                 // Connection to the message broker.
    /**
     * Set while the HTTP login check in reconnectIfNecessary is pending, so a second reconnect
     * cannot start alongside it.
     */
    private boolean                   mConnecting;

    
    /**********************************************************************/
    /********************* Static Methods - Public ************************/
    /**********************************************************************/
    public static void actionStart(Context ctx) {
        Logger.d(TAG,"推送服务  actionStart");
        // Creating the executor here means the first connect finds it ready; connect still
        // recreates it if stop has cleared it.
        if(executorService==null){
            executorService = Executors.newSingleThreadExecutor();
        }
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        Logger.d(TAG,"推送服务  actionStop");
        // The stop request travels as an intent too, so it is handled in onStart on the service's
        // own thread like the other actions.
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    public static void actionPing(Context ctx) {
        Logger.d(TAG,"推送服务  actionPing");
        // Same intent that the repeating keep-alive alarm delivers, letting callers force one
        // heartbeat immediately.
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_KEEPALIVE);
        ctx.startService(i);
    }

    /**********************************************************************/
    /********************* LifeCycle methods ******************************/
    /**********************************************************************/

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind and must talk to the service only through
        // startService intents.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();
        
        // On SDK levels above 9, permitAll stops StrictMode from flagging network work on this
        // thread, such as the keep-alive publish that onStart triggers.
        if(Build.VERSION.SDK_INT>9){
            StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            }

        // Get instances of connectivity manager and notification manager
        Logger.d(TAG,"推送服务  onCreate");
        mStartTime = System.currentTimeMillis();
        mConnMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        // Paired with unregisterReceiver in onDestroy; the receiver reacts only while mStarted is
        // true.
        registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        
    }
    
    // This method does any necessary clean-up need in case the server has been destroyed by the system
    // and then restarted
    private void handleCrashedService() {
    	// Reads the persisted started flag, which survives a process restart, unlike mStarted.
    	// Alarms are cleared first so that start() runs with no leftover keep-alive or reconnect
    	// alarms.
    	if (wasStarted() == true) {
    		Logger.d(TAG,"Handling crashed service...");
    		
    		// stop the keep alives
    		stopKeepAlives(); 
    		cancelReconnect();
    		
    		// Do a clean start
    		start();
    	}
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.d(TAG,"推送服务   onStart , intent="+intent);
        // A null intent carries no action, so nothing is dispatched.
        if (intent == null){
            return;
        }
        // Dispatches on the action string; an action matching none of the four branches is
        // ignored.
        if (intent.getAction().equals(ACTION_STOP) == true) {
            Logger.d(TAG,"推送服务   停止服务");
            if(mNotifMan!=null){
                mNotifMan.cancelAll();
            }
            stop();
        } else if (intent.getAction().equals(ACTION_START) == true) {
            Logger.d(TAG,"推送服务   开始服务");
            start();
        } else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
            Logger.d(TAG,"推送服务   保持激活");
            keepAlive();
        } else if ( intent.getAction().equals(ACTION_RECONNECT) == true) {
            // Reconnect if the network is available
            if (isNetworkAvailable()) {
            	   Logger.d(TAG,"推送服务  重新连接服务");
                 reconnectIfNecessary();
            }else{
                showNotification("网络不给力,请开启网络", NO_ACTION);
            }
        }
    }
  
    @Override
    public void onDestroy() {
        // Removes the shared status notification before tearing down, so no stale connection
        // status remains visible.
        mNotifMan.cancel(NOTIF_CONNECTED);
        Logger.d(TAG,"推送服务  onDestroy (started=" + mStarted + ")");
        // Must match the registerReceiver call in onCreate.
        unregisterReceiver(mConnectivityChanged);
        if (mStarted == true) {
            // Shut down the connection to the message broker cleanly
            stop();
        }
    }


    /**********************************************************************/
    /********************* Persistence ************************************/
    /**********************************************************************/
    
    // Retrieve whether the service was started before being restarted by the system.
    private boolean wasStarted() {
    	// Defaults to false when the preference was never written.
    	return MyApplication.getInstance().getPreference().getBoolean(PREF_STARTED,false);
    }
    
    // Store whether the service is started so it can be restarted if necessary.
    private void setStarted(boolean started) {
    	// Writes the preference and the in-memory flag together, so wasStarted and mStarted agree
    	// after each call.
    	MyApplication.getInstance().getPreference().setBoolean(PREF_STARTED,started);
        mStarted = started;
    }
  
    /**********************************************************************/
    /********************* Service Control ********************************/
    /**********************************************************************/
    
    // Start the MQTT service.
    private synchronized void start() {
        Logger.d(TAG,"推送服务进行连接操作...start()");
        // Guards against a second connection while one is marked started; stop() clears the flag
        // first to allow a restart.
        if(mStarted) {
            Logger.d(TAG,"Attempt to start connection that is already active");
            return;
        }

        // Establish an MQTT connection
        connect();
    } 
    
    // Stop the MQTT service.
    private synchronized void stop() {
    	Logger.d(TAG,"推送服务进行停止操作...stop()");
        // Repeated stop requests return here without touching alarms, connection or executor.
        if (mStarted == false) {
            Logger.d(TAG,"Attempt to stop connection not active.");
            return;
        }
        // Save stopped state in the preferences
        setStarted(false);
        // Stop the reconnection service
        cancelReconnect();
        // 停止连接
        if (mConnection != null) {
            // disconnect also cancels the keep-alive alarm, so no heartbeat intent restarts work
            // after stopping.
            mConnection.disconnect();
            mConnection = null;
        }
        // stopSelf comes before the executor shutdown; shutdown lets an already submitted connect
        // task finish but accepts no new tasks.
        stopSelf();
        if(executorService!=null){
            executorService.shutdown();
            executorService=null;
        }
        
    }

    // Connect to the message broker
    private synchronized void connect() {
        // stop() may have nulled the executor, so each connect makes sure one exists before
        // submitting.
        if(executorService==null){
            executorService = Executors.newSingleThreadExecutor();
         }    
        // The synchronized lock only covers submission; the connection work itself runs later on
        // the executor thread.
        executorService.submit(new Runnable() {
            @Override
             public  void  run() {
    	Logger.d(TAG, "推送服务进行连接操作    Connecting...");
        // The stored device identifier must hold at least six characters, because getId takes its
        // last six.
        String deviceID = MyApplication.getInstance().getPreference().getString("imei", "");
        	// Combines the mobile number with the device suffix, e.g. mobile "100" and device
        	// "abcdef123456" give "100_123456"; the same id becomes a subscribed topic.
        	deviceID = getId(CommonConstant.loginUser.getMobile(), deviceID);
        Logger.d(TAG, "推送服务进行连接操作  Device ID ==========" + deviceID);
        if (deviceID == null) {
            Logger.d(TAG, "Device ID not found.");
        } else {
            try {
                // The static topic list is cleared first, so reconnects do not pile up duplicate
                // topics from earlier attempts.
                tag1.clear();
                if (tag1 != null && tag1.isEmpty()) {
                    tag1.add(deviceID);
                    tag1.add("subject");
                    tag1.add("loginout");
                }
                if (!tag1.isEmpty()) {
                    // QoS values are set from each topic's index, so the three topics get 0, 1 and
                    // 2 in order: the device id at 0, "subject" at 1 and "loginout" at 2.
                    int[] qos = new int[tag1.size()];
                    for (int i = 0; i < qos.length; i++)
                        qos[i] = i;
                    List<String> tagList =new ArrayList<String>();
                    for (int i = 0; i < tag1.size(); i++) {
                        tagList.add(tag1.get(i) + "");
                    }
                    String[] topics = new String[tagList.size()];
                    tagList.toArray(topics);
                    // The constructor connects, subscribes, shows the status notification and
                    // starts keep-alives; any MqttException it throws lands in the catch below.
                    mConnection = new MQTTConnection("push.example", topics, qos);
                } else {
                    stop();
                }
            } catch (MqttException e) {
                // Schedule a reconnect, if we failed to connect
                Logger.d(TAG,
                        "推送服务进行连接操作 失败  MqttException: "
                                + (e.getMessage() != null ? e.getMessage() : "NULL"));
                // Clearing the field lets later reconnect checks see that no connection exists.
                mConnection = null;
                if (isNetworkAvailable()) {
                    showNotification("网络不给力，30秒之后重连", NO_ACTION);
                    scheduleReconnect(mStartTime);
                } else {
                    showNotification("网络不给力，请开启网络", NO_ACTION);
                }
            }
            // Reached after success or MqttException alike, so the service counts as started even
            // after a failed attempt, and later reconnects pass the mStarted check.
            mConnecting = false;
            setStarted(true);
        }
      }
    });
    }

    
    
    // Send a KeepAlive Message
    private synchronized void keepAlive() {
    	Logger.d(TAG,"推送服务进行心跳操作 ...keepAlive()");
        // Send a keep alive, if there is a connection.
        try {
            // A heartbeat is sent only while a connection object exists; otherwise the alarm tick
            // does nothing.
            if (mStarted == true && mConnection != null) {
                mConnection.sendKeepAlive();
            }
        } catch (MqttException e) {
			Logger.d(TAG,
					"推送服务进行心跳操作 MqttException: "
							+ (e.getMessage() != null ? e.getMessage() : "NULL"));

            // A failed heartbeat drops the connection and replaces any pending reconnect alarm
            // with a new one 30 seconds ahead, which comes back through onStart as
            // ACTION_RECONNECT.
            if(mConnection!=null){
                mConnection.disconnect();
                mConnection = null;
                cancelReconnect();
                scheduleReconnect(mStartTime);
            }
        }
    }

    // Reconnect to the message broker, if necessary
    private synchronized void reconnectIfNecessary() {
    	Logger.d(TAG,"推送服务进行重新连接操作 :mConnecting="+mConnecting+",mConnection="+mConnection);
        // All three conditions must hold: started, no check pending, and no live connection.
        if (mStarted == true && !mConnecting && mConnection == null) {
        	Logger.d(TAG,"推送服务进行重新连接操作    reconnectIfNecessary  Reconnecting...");
            mConnecting = true;
            String deviceID = MyApplication.getInstance().getPreference().getString("imei", "");
            String imei = deviceID;
            getId(CommonConstant.loginUser.getMobile(), deviceID);
    		// Before reconnecting, the HTTP login check asks the server about the account; its
    		// JSON "status" field selects the next step below.
    		RequestParams params = new RequestParams();
    		params.put("mobile", CommonConstant.loginUser.getMobile());
    		params.put("pwd", CommonConstant.loginUser.getPwd());
    		params.put("imei", imei);
            asyncHttpClient.get("https://api.example/cx/mobile/register/login", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    Logger.d(TAG,"MQTT:检查是否有在线的");
                }

                @Override
                public void onFailure(Throwable error) {
                    Logger.d(TAG,"MQTT:检查失败");
                    mConnecting = false;
                    toReConnect();
                }

                @Override
                public void onSuccess(String content) {
                    Logger.d(TAG,"MQTT:"+content);
                    try {
                        // A parse failure or a missing status throws into the catch below, which
                        // clears mConnecting and schedules a retry.
                        int status = FTJsonUtil.jsonToObject(content, "status", Integer.class);
                        Logger.e("velvitix","status == "+status);
                        switch (status){
                            // Status 0 goes on to the MQTT connection; connect() clears
                            // mConnecting when its task finishes.
                            case 0 :
                                connect();
                                break;
                            // Statuses 1 to 3 post a logout event and notify the user without
                            // scheduling any retry.
                            case 1:
                            case 2:
                            case 3:
                                EventBus.getDefault().post(new PushToLoginOut(true));
                                showNotification("此账号在其他登录,请退出重连",NOTIF_CONNECTED);
                                mConnecting = false;
                                break;
                            // Status 4 clears the pending flag and retries after 30 seconds if the
                            // network is up.
                            case 4:
                                mConnecting = false;
                                toReConnect();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mConnecting = false;
                        toReConnect();
                    }
                }
            });
        }
    }

    private void toReConnect(){
        // With a network, the retry runs once 30 seconds later through the Handler and checks the
        // network again before reconnecting.
        if(isNetworkAvailable()){
            Logger.d(TAG,"检查失败   开始重新连接 预备:"+System.currentTimeMillis());
            showNotification("连接失败,网络不给力,30秒之后重连", NOTIF_CONNECTED);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isNetworkAvailable()){
                        Logger.d(TAG,"检查失败    开始重新连接:"+System.currentTimeMillis()+",INITIAL_RETRY_INTERVAL:"+INITIAL_RETRY_INTERVAL);
                        reconnectIfNecessary();
                    }
                }
            }, INITIAL_RETRY_INTERVAL);

        }else if(mConnection!=null){
            // With no network, an existing connection is torn down and the reconnect alarm
            // cancelled, leaving the connectivity receiver to start the next attempt.
            showNotification("连接失败,网络不给力,请开启网络", NOTIF_CONNECTED);
            Logger.d(TAG,"BroadcastReceiver 断开连接");
            mConnection.disconnect();
            cancelReconnect();
            mConnection = null;
        }
    }

    
    /**********************************************************************/
    /********************* Receivers        *******************************/
    /**********************************************************************/
    private static boolean mReceiver = false;
    // 系统会以很高的频率在广播它的改变，所以这里做一个状态判断，防止无谓的连接请求
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only while started; mReceiver, being static, ignores further broadcasts for 2
            // seconds after one is handled.
            if(mStarted && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && !mReceiver){
                mReceiver = true;
                // After 2000 ms the debounce flag is reset and the next connectivity broadcast is
                // handled again.
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mReceiver = false;
					}
				}, 2000);
                // The network info comes from the broadcast extra rather than a fresh query, so it
                // reflects the network that changed.
                NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                boolean hasConnectivity = (info.getState() == NetworkInfo.State.CONNECTED);
                // Any pending reconnect alarm is dropped; this handler takes over scheduling the
                // next attempt.
                cancelReconnect();
                Logger.d("mConnectivityChanged","BroadcastReceiver  Connectivity changed: connected=" + hasConnectivity);
                // Reconnects only when the network is up and no connection exists, waiting 30
                // seconds and rechecking availability first.
                if (hasConnectivity && mConnection == null) {
                    Logger.d(TAG,"开始重新连接 预备:"+System.currentTimeMillis());
                    showNotification("网络连接成功,30秒后点击重接", NOTIF_CONNECTED);
                    handler.postDelayed(new Runnable() {
						@Override
						public void run() {
		                    if(isNetworkAvailable()){
		                        Logger.d(TAG,"开始重新连接:"+System.currentTimeMillis()+",INITIAL_RETRY_INTERVAL:"+INITIAL_RETRY_INTERVAL);
		                        reconnectIfNecessary();
		                    }
						}
					}, INITIAL_RETRY_INTERVAL);
                	
                } else if(mConnection!=null){
                	// This branch also runs when the network is up but a connection exists, so any
                	// handled change broadcast drops the current connection.
                	Logger.d(TAG,"BroadcastReceiver 断开连接");
                    mConnection.disconnect();
                    mConnection = null;
                }
            }
        }
    };

    // 发送心跳包
    private void startKeepAlives() {
    	Logger.d(TAG,"推送服务 开始心跳     startKeepAlives..."+KEEP_ALIVE_INTERVAL);
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_KEEPALIVE);
        // Request code 0 with this class and action yields the PendingIntent that stopKeepAlives
        // rebuilds in order to cancel it.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        // The first tick fires 10 s from now and then every 10 s, waking the device; each tick
        // reaches onStart as ACTION_KEEPALIVE.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
    }

    // 停止心跳
    private void stopKeepAlives() {
    	Logger.d(TAG,"推送服务 停止心跳     stopKeepAlives...");
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_KEEPALIVE);
        // The intent must match startKeepAlives exactly (class, action, request code) for
        // AlarmManager to find and cancel the alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    // 周期性重新连接
    public void scheduleReconnect(long startTime) {
        Logger.d(TAG,"推送服务进行周期连接操作     scheduleReconnect...");
        // 如果连接失败，多久之后进行再次重连
        long interval = INITIAL_RETRY_INTERVAL;
        // The alarm fires at wall-clock now + 30 000 ms, whatever value startTime carries.
        long now = System.currentTimeMillis();

        Logger.d(TAG,"再次重新连接的时间：Rescheduling connection in " +interval + "ms.");

        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RECONNECT);
        // Built the same way as in cancelReconnect, so that cancel finds this alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        // A one-shot alarm; each failure path schedules a new one instead of repeating.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
    }


    // 移除周期性的重新连接
    public void cancelReconnect() {
    	Logger.d(TAG,"推送服务 移除周期性重新连接     cancelReconnect...");
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RECONNECT);
        // Cancelling works by rebuilding an equal PendingIntent; no handle from scheduleReconnect
        // is kept.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }
  
    // 显示通知栏

    @SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private void showNotification(String text,int action) {
        // Each call builds a fresh ongoing notification with sound, vibration and lights defaults;
        // the text is the only part that changes.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.notification_changxing);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_changxing));
        builder.setContentTitle("畅行温馨提示");
        builder.setContentText(text);
        builder.setAutoCancel(false);
        builder.setTicker(text);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away; it stays until
        // replaced or cancelled in onDestroy.
        builder.setOngoing(true);
        PendingIntent pi;
        // Callers passing NOTIF_CONNECTED (0) take the NO_ACTION branch; only RECONNECT_ACTION
        // makes a tap send ACTION_RECONNECT to this service.
        switch (action){
            case NO_ACTION:
            	pi = PendingIntent.getActivity(PushService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT );
                break;
            case RECONNECT_ACTION:
                Intent intent = new Intent(this, PushService.class);
                intent.setAction(ACTION_RECONNECT);
            	pi = PendingIntent.getService(PushService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
                break;
            default:
            	pi = PendingIntent.getActivity(PushService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT );
                break;
        }
        builder.setContentIntent(pi);

        // Reusing the same id replaces whatever status text was shown before.
        mNotifMan.notify(NOTIF_CONNECTED, builder.build());
    }

   
    // Check if we are online
    private boolean isNetworkAvailable() {
        // No active network gives null, which counts as offline.
        NetworkInfo info = mConnMan.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }


    /** 
    * MQTT 长接 和服务器  发布订阅
    * 
    */ 
  
    // This inner class is a wrapper on top of MQTT client.
    private class MQTTConnection implements MqttSimpleCallback {
        /**
         * Created by the constructor; stays null only if createMqttClient throws, which the null
         * checks in disconnect and publish also allow for.
         */
        IMqttClient mqttClient = null;
        
        // Creates a new connection given the broker address and initial topic
        public MQTTConnection(String brokerHostName, String[] initTopic, int[] MQTT_QUALITIES_OF_SERVICE) throws MqttException {
            // Create connection spec
            String mqttConnSpec = "tcp://" + brokerHostName + "@1883";
            // Create the client and connect
            mqttClient = MqttClient.createMqttClient(mqttConnSpec, MQTT_PERSISTENCE);
    	        // Recomputes the same mobile-plus-suffix id as connect, so the client id equals
    	        // the personal topic name.
    	        String clientID = MyApplication.getInstance().getPreference().getString("imei", "");
    	        clientID =getId(CommonConstant.loginUser.getMobile(),clientID);
    	        Logger.e("test",clientID);
                Logger.d(TAG,"MQTTConnection 推送服务开始连接    " + brokerHostName + " on topic "+Thread.currentThread().getName());
                    // Connects with clean start false and a 10-second broker keep-alive, separate
                    // from the 10-second alarm heartbeat.
                    mqttClient.connect(clientID, MQTT_CLEAN_START, MQTT_KEEP_ALIVE);
                Logger.d(TAG,"MQTTConnection 推送服务开始连接成功  " + brokerHostName + " on topic "+initTopic);
            // register this client app has being able to receive messages
            mqttClient.registerSimpleHandler(this);
            // Subscribe to the initial topics.
            subscribeToTopic(initTopic,MQTT_QUALITIES_OF_SERVICE);
            
            // Steps so far run in order: connect, register this object as callback, then
            // subscribe, so both callbacks are registered by the time subscriptions take effect.
            Logger.d(TAG,"MQTTConnection Connection established() to " + brokerHostName + " on topic "  +  Arrays.toString(initTopic));

            // Save start time
            mStartTime = System.currentTimeMillis();
            // Shared flag that other code can read to see whether the push link is up;
            // connectionLost sets it false.
            CommonConstant.MQTT_ISLINE = true;
            // Star the keep-alives
            showNotification("畅行为您服务",  NOTIF_CONNECTED);
            // The heartbeat alarm starts only after a successful connect and subscribe, since an
            // exception above skips this line.
            startKeepAlives();
        }
        
        // Disconnect
        public void disconnect() {
            Logger.d(TAG,"推送服务断开连接  disconnect");
            try {
                // The alarm is cancelled before the client disconnects; only
                // MqttPersistenceException is caught here, so other exceptions propagate to the
                // caller.
                stopKeepAlives();
                if(mqttClient!=null){
                    mqttClient.disconnect();
                }
            } catch (MqttPersistenceException e) {
                Logger.d(TAG,"MqttException"+ (e.getMessage() != null? e.getMessage(): " NULL"));
            }
        }
        
        /*
         * Send a request to the message broker to be sent messages published with
         *  the specified topic name. Wildcards are allowed.	
         */
        private void subscribeToTopic(String[] topicName,int[] MQTT_QUALITIES_OF_SERVICE) throws MqttException {
            Logger.d(TAG,"subscribeToTopic(订阅)");

            // Without a connected client the subscription is skipped silently; no exception
            // reaches the constructor.
            if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
                // quick sanity check - don't try and subscribe if we don't have a connection
                Logger.d(TAG,"subscribeToTopic(订阅) " + "Connection error(连接失败)" + "No connection");
            } else {
                Logger.d(TAG,"subscribeToTopic(订阅) Connection success(连接成功) connection");
                // The topic and QoS arrays are passed in parallel, so their lengths and order must
                // match.
                mqttClient.subscribe(topicName, MQTT_QUALITIES_OF_SERVICE);
            }
        }
        
        /*
         * Sends a message to the message broker, requesting that it be published
         *  to the specified topic.
         */
        private void publishToTopic(String topicName, String message) throws MqttException {
            Logger.d(TAG,"publishToTopic(发布)");
            if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
                // quick sanity check - don't try and publish if we don't have
                // a connection                
            	 Logger.d(TAG,"publishToTopic(发布)  " + "没有建立连接  No connection to public to");        
            } else {
                 Logger.d(TAG, "publishToTopic(发布)  发布信息：" + topicName + "," + message);
                 // Sends with QoS 0 and no retain flag; the payload uses the platform default
                 // charset.
                 mqttClient.publish(topicName, message.getBytes(),MQTT_QUALITY_OF_SERVICE, MQTT_RETAINED_PUBLISH);
            }
        }       
        
        
        /*
         * Called if the application loses it's connection to the message broker.
         */
        @Override
        public void connectionLost() throws Exception {
            Logger.d(TAG,"推送服务连接掉线 Loss of connection" + System.currentTimeMillis());
            // The heartbeat alarm goes first, so no ACTION_KEEPALIVE tick reaches keepAlive after
            // the connection is gone.
            stopKeepAlives();
            // null itself
            mConnection = null;
            // Clearing the connection makes reconnectIfNecessary see a missing connection and
            // allow a new attempt.
            CommonConstant.MQTT_ISLINE = false;
            // Retries via the Handler after 30 seconds only when a network exists; otherwise the
            // connectivity receiver starts the next attempt.
            if (isNetworkAvailable()) {
                showNotification("网络不给力,服务断开,30秒后重接", NOTIF_CONNECTED);
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
	                    if(isNetworkAvailable()){
	                        Logger.d(TAG,"掉线 之后  开始重新连接:"+System.currentTimeMillis()+",INITIAL_RETRY_INTERVAL:"+INITIAL_RETRY_INTERVAL);
	                        reconnectIfNecessary();
	                    }
					}
				}, INITIAL_RETRY_INTERVAL);
            }else{
                showNotification("网络不给力,服务断开,请开启网络", NOTIF_CONNECTED);
            }
        }

        /*
         * Called when we receive a message from the message broker.
         */
        @Override
        public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) {
            // Process the received message
            String s = new String(payload);
            try {
				s = new String(s.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            Logger.d(TAG,"推送消息：Got message: " + s);
           // Copied to a final local so the posted runnable can capture it; empty text is dropped.
           final String message = s;
           if(!TextUtils.isEmpty(s)){
        	   // the red dots it lights are views: handled on the main thread
        	   handler.post(new Runnable() {
        		   @Override
        		   public void run() {
        			   getJsonData(message);
        		   }
        	   });
           }
        }   
        
        // Sends a Keep Alive message to the specified topic
        public void sendKeepAlive() throws MqttException {
            // Publishes the stored PREF_DEVICE_ID value to the "keepalive" topic; an MqttException
            // reaches keepAlive, which drops the connection and reschedules.
            Logger.d(TAG,"sendKeepAlive  发送心跳");
            // publish to a keep-alive topic
            publishToTopic("keepalive",  MyApplication.getInstance().getPreference().getString(PREF_DEVICE_ID, ""));
        }       
    } 
    
   /**
    * Static list of the topics subscribed on the most recent connect, refilled by each connect
    * call.
    */
   private static List<String> tag1 = new ArrayList<String>();
   private void getJsonData(String s){
	   
       // The "type" field selects the handling below; types outside 1 to 7 are ignored.
       int type = FTJsonUtil.jsonToList(s, "type", new com.velvitix.util.json.reflect.TypeToken<Integer>(){}.getType());
       Logger.d(TAG, "推送消息 == "+type +";  s== "+s);
        switch (type){
            // Type 1 lights home tab 1 and stores the "data" object as message type 1 tagged with
            // the user's mobile, then posts its photo URL and sex.
            case 1:
            	if (CommonConstant.homeTabRefresh != null) {
            		CommonConstant.homeTabRefresh.show(1);
                }
            	Spit_MESSAGE_DB spitMsg = FTJsonUtil.jsonToList(s, "data", new com.velvitix.util.json.reflect.TypeToken<Spit_MESSAGE_DB>(){}.getType());
            	if (spitMsg != null) {
            		spitMsg.setType(1);
            		if (CommonConstant.loginUser != null) {
						spitMsg.setNumber(CommonConstant.loginUser.getMobile());
					}
					DatabaseHelper.insertSpitMsgData(spitMsg);
					EventBus.getDefault().post(new PushMsgToSpitEvent(spitMsg.getUserphotourl(), spitMsg.getSex()));
				}
                break;
               // Type 2 follows the same path as type 1 but stores message type 2, lights home tab
               // 2 and posts an ask-way event.
               case 2:
            	   if (CommonConstant.homeTabRefresh != null) {
            		   CommonConstant.homeTabRefresh.show(2);
                   }
            	   Spit_MESSAGE_DB askMsg = FTJsonUtil.jsonToList(s, "data", new com.velvitix.util.json.reflect.TypeToken<Spit_MESSAGE_DB>(){}.getType());
              	if (askMsg != null) {
              		askMsg.setType(2);
              		if (CommonConstant.loginUser != null) {
              			askMsg.setNumber(CommonConstant.loginUser.getMobile());
  					}
  					DatabaseHelper.insertSpitMsgData(askMsg);
  					EventBus.getDefault().post(new PushMsgToAskWayEvent(askMsg.getUserphotourl(), askMsg.getSex()));
  				}
              	// Posted even when the "data" object fails to parse, since it sits outside the
              	// null check.
              	EventBus.getDefault().post(new PushToFoundFragmentEvent(1));
                break;
               // Type 3 stores an empty red-dot record of type 2 and lights home tab 2, the note
               // badge, the found fragment and sub-tab 1.
               case 3:
            	if (CommonConstant.homeTabRefresh != null) {
            		CommonConstant.homeTabRefresh.show(2);
                }
            	RED_MESSAGE_DB red_MESSAGE_DB = new RED_MESSAGE_DB();
            	red_MESSAGE_DB.setType(2);
            	if (CommonConstant.loginUser != null) {
            		red_MESSAGE_DB.setNumber(CommonConstant.loginUser.getMobile());
				}
            	DatabaseHelper.insertRedMsgData(red_MESSAGE_DB);
            	EventBus.getDefault().post(new PushToCpNoteShowRed(true));
            	
            	EventBus.getDefault().post(new PushToFoundFragmentEvent(2));
            	if (CommonConstant.subCPTabRefresh != null) {
            		CommonConstant.subCPTabRefresh.show(1);
                }
            	break;
            // Type 4 stores a red-dot record of type 1 and lights home tab 3 and the personal note
            // badge.
            case 4:
            	if (CommonConstant.homeTabRefresh != null) {
            		CommonConstant.homeTabRefresh.show(3);
                }
            	RED_MESSAGE_DB red_MESSAGE_DB1 = new RED_MESSAGE_DB();
            	red_MESSAGE_DB1.setType(1);
            	if (CommonConstant.loginUser != null) {
            		red_MESSAGE_DB1.setNumber(CommonConstant.loginUser.getMobile());
				}
            	DatabaseHelper.insertRedMsgData(red_MESSAGE_DB1);
            	EventBus.getDefault().post(new PushToMyNoteShowRed(true));
                break;
               case 5:
            	   //CP通知消息，结束司机端同步路线
            	   EventBus.getDefault().post(new PushMessageReflushEnd(true));
            	// Clears the shared route code, resets the persisted cpType to 0 and marks the
            	// driver as not started, so the app leaves driver sync mode.
            	CommonConstant.cpCode = "";
            	MyApplication.getInstance().getPreference().setInt(CommonConstant.cpType,0);
            	CommonConstant.isStartDriver =false;
                break;
               // Type 6 only posts an event; its handling happens elsewhere.
               case 6:
            	EventBus.getDefault().post(new PushToCpRoutePeople(true));
                break;
            // Type 7 forces logout through the same event the HTTP check posts for statuses 1 to
            // 3.
            case 7:
                EventBus.getDefault().post(new PushToLoginOut(true));
                break;
			default:
				break;
        }
    }

    public String getId(String mobile,String deviceID){
        // deviceID must be non-null and hold at least six characters, or substring throws.
        int size = deviceID.length();
        // Keeps only the last six characters: "abcdef123456" has length 12, so substring(6) gives
        // "123456".
        String id = mobile+"_"+deviceID.substring(size-6);
        Logger.e("ididdi", id);
        return id;
    }
}
