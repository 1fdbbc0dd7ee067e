/*
 * Keeps weather data fresh for launcher views through a single shared controller: it arms a
 * repeating wake-up alarm, listens to system broadcasts, finds the device position through a chain
 * of up to three location ways, fetches the nearest-weather JSON over HTTP and parses it into
 * eight data beans. Every outcome reaches the registered IWeatherControlerCallBack objects as a
 * Message posted on the main looper, with a numeric what code and sometimes a payload. The
 * in-flight flag is set when a request starts and cleared only by handler message 8, so each end
 * path must send 8 or later requests are dropped with code 9. Callers obtain the instance with
 * getInstance, register with addCallBack, and call cleanup after removing their callbacks to
 * release the receiver and the shared instance.
 */
package com.elrilia.launcherlab.workspace.xscreen.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sytadex.utils.net.HttpAdapter;
import com.sytadex.utils.net.IConnectListener;
import com.sytadex.utils.net.request.THttpRequest;
import com.sytadex.utils.net.response.IResponse;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.workspace.xscreen.location.ReqLocation;
import com.elrilia.launcherlab.workspace.xscreen.location.ReqLocationListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and instances come only from getInstance.
 */
public class GLGoWeatherControler {

	/**
	 * While false, logForDebug prints nothing and never calls toString on its argument.
	 */
	private static final boolean DEBUG = false;
	/**
	 * Shared instance; cleanup sets it back to null so the next getInstance builds a fresh
	 * controller.
	 */
	private static GLGoWeatherControler sSelf = null;
	private Context mContext;
	private Handler mHandler;
	private HttpAdapter mHttpAdapter;
	/**
	 * Sent as the payload of code 5 when the server answers with result 2; cleanup nulls it.
	 */
	private GLWeatherDataBean mGlWeatherDataBean;
	/**
	 * Slots 0 to 6 hold the forecast entries in server order and slot 7 the current conditions
	 * with city and country; it stays null until the first result-1 reply, which onLocationFailed
	 * uses to tell whether any data exists yet.
	 */
	private GLWeatherDataBean[] mGlWeatherDataBeans;//7天预报和当前天气
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * 获得天气的位置定位
	 */
	private ReqLocation mReqLocation;
	/**
	 * 是否在请求数据
	 * 防止重复请求
	 */
	private boolean mIsDoingRequestData = false;
	/**
	 * 是否需要在网络状况改变后再请求数据
	 */
	private boolean mIsNeedToRequestWhenNetWorkOk = false;
	/**
	 * 向导页是否结束了
	 * 结束了可以请求数据
	 */
	private boolean mGuideActivityFinish = false;
	/**
	 * 等待向导页结束的次数，
	 * 超过10次视为已结束
	 */
	private int mCount = 0;
	
	/**
	 * Guarded by synchronizing on the list itself; cleanup replaces it with null, after which
	 * notifyCallBack delivers nothing.
	 */
	private ArrayList<IWeatherControlerCallBack> mCallBacks;
	
	/**
	 * The handler is built before the receiver and the alarm, since both of those paths lead to
	 * requestWeatherData, which posts to mHandler.
	 */
	private GLGoWeatherControler(Context context){
		this.mContext = context;
		mCallBacks = new ArrayList<IWeatherControlerCallBack>();
		mHttpAdapter = new HttpAdapter(context);
		mReqLocation = new ReqLocation(mContext);
		initHandler();
		initBroadcastReceiver();
		scheduleRequstTask();
	}
	
	/**
	 * Synchronized so concurrent first callers share one instance; the context given on later
	 * calls is ignored.
	 */
	public static synchronized GLGoWeatherControler getInstance(Context context){
		if (sSelf == null) {
			sSelf = new GLGoWeatherControler(context);
		}
		return sSelf;
	}
	
	/**
	 * 安排定时更新任务
	 */
	private void scheduleRequstTask(){
		if (mContext != null) {
			logForDebug("scheduleRequstTask===================================");
			long tiggertTime = getNextScheduleTime();
			AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SCHEDULE_REQUEST_WEATHER_DATA");
			// Same action, request code 0 and flags 0 give an equal PendingIntent each time, so
			// AlarmManager.set replaces the earlier alarm for it instead of adding a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
			// RTC_WAKEUP counts wall-clock time and wakes the device; the alarm's broadcast
			// reaches this class's own receiver, which calls this method again, so the alarms form
			// a chain started by the constructor.
			alarmManager.set(AlarmManager.RTC_WAKEUP, tiggertTime, pendingIntent);
		}
	}
	
	/**
	 * 得到下一次更新时间
	 */
	private long getNextScheduleTime(){
		logForDebug("getNextScheduleTime-----------------------------------");
		long curTime = System.currentTimeMillis();
		// Outside the overnight window the next update is one hour from now.
		long time = curTime + AlarmManager.INTERVAL_HOUR;
		Calendar calendar = Calendar.getInstance();
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// Between midnight and 08:00 the alarm is pushed toward 08:00 so the device is woken less
		// often overnight.
		if (hourOfDay >= 0 && hourOfDay < 8) {
			logForDebug("hourOfDay >= 0 && hourOfDay < 8");
			// Only hour and minute are set, so seconds and milliseconds stay as they are now and
			// tempTime falls in today's 08:00 minute.
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);
			long tempTime = calendar.getTimeInMillis();
			long interval = tempTime - curTime;
			// Examples: at 03:00 the gap to 08:00 is 5 h, so the alarm is 4 h later at 07:00; at
			// 05:30 the gap is 2.5 h, so 08:00; at 07:30 the gap is 0.5 h, so 08:30.
			if (interval >= AlarmManager.INTERVAL_HOUR * 4) {
				logForDebug("interval >= AlarmManager.INTERVAL_HOUR * 4");
				time = curTime + AlarmManager.INTERVAL_HOUR * 4;
			} else if (interval >= AlarmManager.INTERVAL_HOUR) {
				logForDebug("interval >= AlarmManager.INTERVAL_HOUR");
				time = tempTime;
			} else {
				logForDebug("interval < AlarmManager.INTERVAL_HOUR");
				time = curTime + AlarmManager.INTERVAL_HOUR;
			}
		}
		return time;
	}
	
	/**
	 * 初始化广播接收器
	 */
	private void initBroadcastReceiver(){
		if (mContext != null) {
			final Context finalContext = mContext;
			// Runs on the main thread, the same thread as mHandler, so the flags it touches are
			// changed in one place.
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();
						if (!TextUtils.isEmpty(action)) {
							if (action.equals(Intent.ACTION_DATE_CHANGED)) {
								logForDebug("onReceive == Intent.ACTION_DATE_CHANGED");
								// Date, minute tick and time change broadcasts are forwarded to
								// listeners as codes 1, 3 and 2 without touching weather data.
								notifyCallBackForWhat(1);
							} else if(action.equals(Intent.ACTION_TIME_TICK)){
								logForDebug("onReceive == Intent.ACTION_TIME_TICK");
								notifyCallBackForWhat(3);
							} else if(action.equals(Intent.ACTION_TIME_CHANGED)){
								logForDebug("onReceive == Intent.ACTION_TIME_CHANGED");
								notifyCallBackForWhat(2);
							} else if(action.equals(Intent.ACTION_SCREEN_ON)){
								logForDebug("onReceive == Intent.ACTION_SCREEN_ON");
								// With no network the refresh is deferred: the flag makes the next
								// connectivity broadcast with a working network start it.
								if (DeviceUtil.isNetworkOK(context)) {
									requestWeatherData(false);
								} else {
									mIsNeedToRequestWhenNetWorkOk = true;
								}
							} else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
								logForDebug("onReceive == ConnectivityManager.CONNECTIVITY_ACTION");
								if (DeviceUtil.isNetworkOK(context)) {
									// The flag is cleared before requesting, so one pending
									// refresh triggers a single request however many connectivity
									// broadcasts follow.
									if (mIsNeedToRequestWhenNetWorkOk ) {
										mIsNeedToRequestWhenNetWorkOk = false;
										requestWeatherData(false);
									}
								}
							} else if(action.equals(
									"com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SCHEDULE_REQUEST_WEATHER_DATA")){
								logForDebug("onReceive == GLGoWeatherConsts.Action.ACTION_SCHEDULE_REQUEST_WEATHER_DATA");
								if (DeviceUtil.isNetworkOK(context)) {
									requestWeatherData(false);
								} else {
									mIsNeedToRequestWhenNetWorkOk = true;
								}
								// The next alarm is armed whether or not a request was made,
								// keeping the alarm chain alive.
								scheduleRequstTask();
							} else if (action.equals("com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SHOW_SETTING_FRAME")) {
								logForDebug("onReceive == GLGoWeatherConsts.Action.ACTION_SHOW_SETTING_FRAME");
								notifyCallBackForWhat(12);
							}
						}
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(
						"com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SCHEDULE_REQUEST_WEATHER_DATA");
			intentFilter.addAction("com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SHOW_SETTING_FRAME");
			// Registered on the context given to the first getInstance call and kept until cleanup
			// unregisters it.
			finalContext.registerReceiver(mBroadcastReceiver, intentFilter
					);
		}
	}
	
	/**
	 * 注销广播接收器
	 */
	private void unregisterBroadcastReceiver(){
		// The receiver field is nulled so a second call does not unregister twice.
		if (mBroadcastReceiver != null && mContext != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	/**
	 * 初始化消息处理器
	 */
	private void initHandler(){
		// Bound to the main looper, so codes 8 and 16 are handled on the main thread whichever
		// thread sent them.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					int what = msg.what;
					switch (what) {
					//天气请求完成
					case 8:
						// Code 8 is sent at the end of every network attempt and every failure
						// path; clearing the flag lets the next requestWeatherData pass
						// isCanRequestData.
						mIsDoingRequestData = false;
						break;
					//等待向导页结束后重新请求
					case 16:
						// Each code 16 counts one 10-second wait; the eleventh one, about 110 s
						// after the first call, marks the guide as finished so the retry below
						// goes ahead. Each call made while waiting schedules its own code 16, and
						// all of them share this counter.
						mCount++;
						if (mCount > 10) {
							mGuideActivityFinish = true;
						}
						// Retries pass true, so a missing network is shown as a toast once the
						// guide wait is over.
						requestWeatherData(true);
						break;
					default:
						break;
					}
				}
			}
		};
	}
	
	/**
	 * 请求天气数据
	 */
	public void requestWeatherData(boolean isShowToast){
		if (mContext != null) {
			// Once true the cross-process flag is no longer read.
			if(!mGuideActivityFinish){
				mGuideActivityFinish = CrossProcessMessageUtil.getMessage(mContext, "wellcom_page_finish").isSet();
			}
			if (!mGuideActivityFinish) {
				if (mHandler != null) {
					// Waits 10000 ms and then retries through handler code 16.
					mHandler.sendEmptyMessageDelayed(16,10L*1000);
				}
			} else {
				//网络不可用
				if (!DeviceUtil.isNetworkOK(mContext)) {
					// The toast appears only when the caller asked for it and the launcher window
					// is visible; listeners get code 6 either way.
					if (isShowToast) {
						LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
						if (launcher != null && launcher.isWindowVisibility()) {
							Toast toast = Toast.makeText(mContext, R.string.go_weather_network_error_message, Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					notifyCallBackForWhat(6);
				} else if(!isCanRequestData()){
					// 忽略请求
					Message message = new Message();
					message.what = 9;
					message.obj = mIsDoingRequestData;
					notifyCallBack(message);
				} else {
					// The flag is set before any work so broadcasts arriving meanwhile are turned
					// away with code 9; listeners get code 4 as the start signal.
					mIsDoingRequestData = true;
					notifyCallBackForWhat(4);
					String latitudeString = PreferencesManager.getInstance(mContext).getString("key_latitude", null);
					String longitudeString = PreferencesManager.getInstance(mContext).getString("key_longitude", null);
					// Cached coordinates, written as decimal strings by the location listener,
					// give an immediate request, while the location chain below still runs; a
					// fresh fix then sends a second request, so listeners can receive code 5
					// twice, and the first code 8 to arrive clears the in-flight flag.
					if(latitudeString != null && longitudeString != null && !TextUtils.isEmpty(latitudeString) && !TextUtils.isEmpty(longitudeString)){
						double latitude = Double.parseDouble(latitudeString);
						double longitude = Double.parseDouble(longitudeString);
						requestWeatherDataFromNet(latitude, longitude);
					}
					// The chain always starts at way 1 with previous way 0 and countdown value 15.
					doStartLocation(0,1,15);//都强制重新定位
				}
			}
		}
	}
	
	private void logForDebug(Object msg){
		if (DEBUG) {
			System.out.println("山寨天气GLGoWeatherControler:" + msg.toString());
		}
	}
	
	 /**
     * 定位获取经纬度
     */
	private void doStartLocation(int prevLocationWay,final int curLocationWay,int countDownTime){
		logForDebug("doStartLocation===================================" + mReqLocation);
		if (mReqLocation != null) {
			mReqLocation.startLocation(prevLocationWay, curLocationWay, countDownTime, new ReqLocationListener() {
				
				@Override
				public void onLocationLatLngFectched(Location location) {
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					logForDebug("定位成功:"+lat+","+lng);
					//缓存历史位置信息
					PreferencesManager.getInstance(mContext).putString("key_latitude", lat + "");
					PreferencesManager.getInstance(mContext).putString("key_longitude", lng + "");
					notifyCallBackForWhat(15);
					requestWeatherDataFromNet(lat, lng);
				}
				
				@Override
				public void onLocationWayChanged(int arg0) {
				}
				
				@Override
				public void onLocationTimeout(int timeOutType) {
					// Timeout type 4 ends the chain at once; any other type moves to the next way
					// with error code 9.
					if(timeOutType == 4){//定位失败
						logForDebug("onLocationTimeout == 定位失败");
						handleLoactionFailed();
					}else{//切换到下一个定位方式
						startNextLocationWay(prevLocationWay, curLocationWay, 9);
					}
				}
				
				@Override
				public void onLocationNull() {
					
					
				}
				
				@Override
				public void onLocationFailed(int errorCode) {
					logForDebug("onLocationFailed================================"+errorCode);
					LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
					// Asks the user to turn on the network only when no forecast array has been
					// parsed yet, the error code is 2 and the launcher window is visible.
					if(mGlWeatherDataBeans == null
							&& errorCode == 2
							&& launcher != null && launcher.isWindowVisibility()){//还没有天气数据时提示打开网络
						Toast.makeText(mContext, R.string.xscreen_open_network_tips, Toast.LENGTH_LONG).show();
					}
					//定位失败，尝试下一个定位方式
					startNextLocationWay(prevLocationWay, curLocationWay, errorCode);
				}
			});
		}
	}
	
	/**
	 * 请求天气数据
	 */
	private void requestWeatherDataFromNet(double latitude, double longitude){
		// Without network it shows a toast if the launcher is visible, clears the in-flight flag
		// with code 8 and reports code 6, without building a request.
		if (!DeviceUtil.isNetworkOK(mContext)) {
			if (mContext != null) {
				LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
				if (launcher != null && launcher.isWindowVisibility()) {
					Toast toast = Toast.makeText(mContext, R.string.go_weather_network_error_message, Toast.LENGTH_SHORT);
					toast.show();
				}
				
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessage(8);
			}
			notifyCallBackForWhat(6);
		} else {
			String requestUrl = createRequestUrl(latitude, longitude);
			logForDebug("requestWeatherData() -- :" + requestUrl);
			THttpRequest httpRequest = null;
			try {
				httpRequest = new THttpRequest(requestUrl, new IConnectListener() {

					@Override
					public void onStart(THttpRequest arg0) {
						logForDebug("THttpRequest -- onStart=================");
					}
					@Override
					public void onFinish(THttpRequest arg0, IResponse response) {
						logForDebug("THttpRequest -- onFinish=================");
						if (response != null) {
							try {
								if (response.getResponse() != null) {
									Object responseObject = response.getResponse();
									logForDebug("responseObject:" + responseObject.toString());
									// The response object is cast to String; a non-string or
									// malformed reply throws and is handled by the catch below.
									JSONObject jsonObject = new JSONObject((String)responseObject);
									JSONObject headJsonObject = jsonObject.getJSONObject(
												"head");
									int result = headJsonObject.getInt("result");
									// Result 1 carries fresh data, result 2 resends the single
									// bean field, and any other value is a failure.
									if(result == 1){
										// 缓存返回的json数据
										if(mContext != null) {
											// The full JSON reply is cached in private
											// SharedPreferences under a fixed key, overwriting the
											// previous copy.
											SharedPreferences sharedPreferences = mContext.getSharedPreferences(
													"name_sharedpreferences_weather_data_cache", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = sharedPreferences.edit();
											editor.putString("key_go_weather_data_cache", jsonObject.toString());
											editor.commit();
										}
										mGlWeatherDataBeans = parseJsonToDataBeans(jsonObject);
										// checkIllegalData ignores null, which slot 7 holds when
										// parsing stopped before reaching it.
										checkIllegalData(mGlWeatherDataBeans[7]);
										Message msg = new Message();
										msg.what = 5;
										msg.obj = mGlWeatherDataBeans;
										notifyCallBack(msg);
									} else if(result == 2){
										Message msg = new Message();
										msg.what = 5;
										msg.obj = mGlWeatherDataBean;
										notifyCallBack(msg);
									}
									if(result != 1
											&& result != 2){//不是正常显示的不通知成功了。
										saveLastFailedToGetDataTime(System.currentTimeMillis());
										notifyCallBackForWhat(6);
									}else{//成功了就记录时间
										// Results 1 and 2 both count as success and store the
										// current time in milliseconds.
										saveLastSuccessToGetDataTime(System.currentTimeMillis());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								saveLastFailedToGetDataTime(System.currentTimeMillis());
								notifyCallBackForWhat(6);
							}
						}
						logForDebug(mGlWeatherDataBean);
						// Code 8 is sent even when the response is null, in which case listeners
						// get neither code 5 nor code 6.
						if (mHandler != null) {
							mHandler.sendEmptyMessage(8);
						}
					}

					@Override
					public void onException(THttpRequest arg0, int arg1) {
						logForDebug("THttpRequest -- onException=================");
						saveLastFailedToGetDataTime(System.currentTimeMillis());
						if (mHandler != null) {
							mHandler.sendEmptyMessage(8);
						}
						notifyCallBackForWhat(6);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(8);
				}
				notifyCallBackForWhat(6);
			}
			if (httpRequest != null && mHttpAdapter != null) {
				// Priority, retry count and the operator that turns raw bytes into a response are
				// set before the task is queued on the adapter.
				httpRequest.setRequestPriority(10);
				httpRequest.setRetryTime(3);
				httpRequest.setOperator(new GLGoWeatherHttpOperator());
				mHttpAdapter.addTask(httpRequest);
			}
		}
	}
	/**
	 * 转化Json到对象
	 */
	private GLWeatherDataBean parseJsonToDataBean(JSONObject jsonObject){
		GLWeatherDataBean glWeatherDataBean = null;
		if (jsonObject != null) {
			try {
				glWeatherDataBean = new GLWeatherDataBean();
				JSONObject cityJsonObject = jsonObject.getJSONObject("city");
				String city = cityJsonObject.getString("city");
				glWeatherDataBean.setCity(city);
				String country = cityJsonObject.getString("country");
				glWeatherDataBean.setCountry(country);
				JSONObject currentJsonObject = jsonObject.getJSONObject(
						"current");
				double realTemp = currentJsonObject.getDouble("realTemp");
				glWeatherDataBean.setRealTemp(realTemp);
				String status = currentJsonObject.getString("status");
				glWeatherDataBean.setStatus(status);
				int statusId = currentJsonObject.getInt("statusType");
				glWeatherDataBean.setStatusType(statusId);
				int windDirType = currentJsonObject.getInt("windDirType");
				glWeatherDataBean.setWindDirType(windDirType);
				float windStrength = (float)currentJsonObject.getDouble("windStrengthInt");
				glWeatherDataBean.setWindStrength(windStrength);
				int humidity = currentJsonObject.getInt("humidity");
				glWeatherDataBean.setHumidity(humidity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return glWeatherDataBean;
	}
	
	/**
	 * Expects a weather object holding a forecasts array, a city object and a currentWeather
	 * object.
	 */
	private GLWeatherDataBean[] parseJsonToDataBeans(JSONObject jsonObject){
		GLWeatherDataBean[] glWeatherDataBeans = null;
		if (jsonObject != null) {
			try {
				// Eight slots: seven forecast entries plus the current conditions in the last
				// slot.
				glWeatherDataBeans = new GLWeatherDataBean[8];//7天预报和当前天气
				JSONObject headJsonObject = jsonObject.getJSONObject("weather");
				JSONArray forecastssonObject = headJsonObject.getJSONArray("forecasts");
				// Reads forecast entries 0 to 6; fewer than seven entries throws, leaving later
				// slots and slot 7 null.
				for(int i = 0; i < glWeatherDataBeans.length - 1; i++) {
					JSONObject forecasts = forecastssonObject.getJSONObject(i);
					glWeatherDataBeans[i] = new GLWeatherDataBean();
					String statusi = forecasts.getString("status");
					glWeatherDataBeans[i].setStatus(statusi);
					int statusIdi = forecasts.getInt("statusType");
					glWeatherDataBeans[i].setStatusType(statusIdi);
					int windDirTypei = forecasts.getInt("windDirType");
					glWeatherDataBeans[i].setWindDirType(windDirTypei);
					// Forecast entries read wind from windForceInt while current conditions use
					// windStrengthInt.
					float windStrengthi = (float)forecasts.getDouble("windForceInt");
					glWeatherDataBeans[i].setWindStrength(windStrengthi);
					int highTemp = forecasts.getInt("high");
					glWeatherDataBeans[i].setHighTemp(highTemp);
					int lowTemp = forecasts.getInt("low");
					glWeatherDataBeans[i].setLowTemp(lowTemp);
				}
				glWeatherDataBeans[7] = new GLWeatherDataBean();
				JSONObject cityJsonObject = headJsonObject.getJSONObject("city");
				String city = cityJsonObject.getString("city");
				glWeatherDataBeans[7].setCity(city);
				String country = cityJsonObject.getString("country");
				glWeatherDataBeans[7].setCountry(country);
				JSONObject currentJsonObject = headJsonObject.getJSONObject(
						"currentWeather");
				double realTemp = currentJsonObject.getDouble("realTemp");
				glWeatherDataBeans[7].setRealTemp(realTemp);
				String status = currentJsonObject.getString("status");
				glWeatherDataBeans[7].setStatus(status);
				int statusId = currentJsonObject.getInt("statusType");
				glWeatherDataBeans[7].setStatusType(statusId);
				int windDirType = currentJsonObject.getInt("windDirType");
				glWeatherDataBeans[7].setWindDirType(windDirType);
				float windStrength = (float)currentJsonObject.getDouble("windStrengthInt");
				glWeatherDataBeans[7].setWindStrength(windStrength);
				int humidity = currentJsonObject.getInt("humidity");
				glWeatherDataBeans[7].setHumidity(humidity);
				int highTemp = currentJsonObject.getInt("high");
				glWeatherDataBeans[7].setHighTemp(highTemp);
				int lowTemp = currentJsonObject.getInt("low");
				glWeatherDataBeans[7].setLowTemp(lowTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return glWeatherDataBeans;
	}
	
	
	/**
	 * 检测数据是否合法
	 */
	private void checkIllegalData(GLWeatherDataBean bean){
		// Replaces null or empty city, country and status with N/a, and maps a temperature below
		// -9999 to Double.MAX_VALUE; for example -10000 becomes Double.MAX_VALUE while -50 stays.
		if (bean != null) {
			String na = "N/a";
			String city = bean.getCity();
			if(city == null || TextUtils.isEmpty(city)){
				city = na;
			}
			bean.setCity(city);
			String country = bean.getCountry();
			if(country == null || TextUtils.isEmpty(country)){
				country = na;
			}
			bean.setCountry(country);
			double realTemp = bean.getRealTemp();
			if (realTemp < -9999) {
				realTemp = Double.MAX_VALUE;
			}
			bean.setRealTemp(realTemp);
			String status = bean.getStatus();
			if(status == null || TextUtils.isEmpty(status)){
				status = na;
			}
			bean.setStatus(status);
		}
	}
	/**
	 * 得到当前天气请求的Url
	 */
	private String getCurrentWeatherRequestUrl(double latitude, double longitude){
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://goweather.example/goweatherex/weather/currentWeather?");
		buffer.append("chan=900");
		buffer.append("&cliId=" + DeviceUtil.getAndroidId(mContext));
		buffer.append("&ps=2.27");
		// Defaults to en_US, then takes the context configuration locale or, without a context,
		// the JVM default.
		String myLanguage = Locale.US.toString();
		if (mContext != null) {
			Locale locale = mContext.getResources().getConfiguration().locale;
			myLanguage = locale.toString();
		}else{
			Locale locale = Locale.getDefault();
			myLanguage = locale.toString();
		}
		buffer.append("&lang=" + myLanguage);
		// Coordinates are joined by Double's string form, e.g. 31.2 and 121.5 give 31.2,121.5.
		buffer.append("&latlng=" + latitude + "," + longitude);
		buffer.append("&gliId=");
		buffer.append("&chanId=200");
		
		return buffer.toString();
	}
	/**
	 * 得到天气请求的Url
	 */
	private String getWeatherRequestUrl(double latitude, double longitude){
		StringBuffer buffer = new StringBuffer();
		// The system property "launcherlab.weather.server" points the request at another server.
		buffer.append(System.getProperty("launcherlab.weather.server", "http://goweather.example/"));
		buffer.append("goweatherex/weather/getNearestWeather?");
		String myLanguage = Locale.US.toString();
		if (mContext != null) {
			Locale locale = mContext.getResources().getConfiguration().locale;
			myLanguage = locale.toString();
		}else{
			Locale locale = Locale.getDefault();
			myLanguage = locale.toString();
		}
		// Language is the first query parameter, so it has no leading ampersand.
		buffer.append("lang=" + myLanguage);
		// The platform API level goes in the sys parameter.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT; 
		buffer.append("&sys=" + currentapiVersion);
		buffer.append("&ps=2.0");
		buffer.append("&chan=900");
		String versionCode = DeviceUtil.getVersionCode(mContext);
		buffer.append("&cliVersion=" + versionCode);
		buffer.append("&cliId=" + DeviceUtil.getAndroidId(mContext));
		buffer.append("&latlng=" + latitude + "," + longitude);
		buffer.append("&h=" + 24);
		return buffer.toString();
	}
	
	/**
	 * 创建一个天气请求的地址
	 */
	private String createRequestUrl(double latitude, double longitude){
		// Requests always use the nearest-weather address built by getWeatherRequestUrl.
		String url = getWeatherRequestUrl(latitude, longitude);
		return url;
	}
	/**
	 *是否可以请求数据
	 */
	private boolean isCanRequestData(){
		// True only when no request is in flight.
		boolean isCanRequest = false;
		if (mIsDoingRequestData) {
			isCanRequest = false;
		} else {
			isCanRequest = true;
		}
		return isCanRequest;
	}
	
	/**
	 * The time is stored as a decimal string of epoch milliseconds.
	 */
	private void saveLastSuccessToGetDataTime(long timeMillis){
		PreferencesManager.getInstance(mContext).putString("key_last_get_weather_data_success_time", ""+timeMillis);
	}
	
	private void saveLastFailedToGetDataTime(long timeMillis){
		PreferencesManager.getInstance(mContext).putString("key_last_get_weather_data_failed_time", ""+timeMillis);
	}
	/**
	 * 开始定位的下一个途径
	 */
	private void startNextLocationWay(int prevLocationWay,int curLocationWay,int errorCode){
		// Ways run 1, then 2 with countdown value 10, then 3 with countdown value 30; a failure of
		// way 3 falls back to cached coordinates. Whatever the error code, way 1 always leads to
		// way 2 and way 2 to way 3.
		switch (curLocationWay) {
		case 1:
			if(errorCode == 6 || errorCode == 7){
				doStartLocation(curLocationWay, 2,10);
			}else{
				doStartLocation(curLocationWay, 2,10);
			}
			break;
		case 2:
			if(errorCode == 2 || errorCode == 1){
				doStartLocation(curLocationWay, 3,30);
			}else{
				doStartLocation(curLocationWay, 3,30);
			}
			break;	
		case 3:
			//gps 定位失败
			logForDebug("startNextLocationWay:LocationConstants.WAY_GPS_LOCATION == 定位失败");
			handleLoactionFailed();
			break;
		// Any other way value ends the chain here with no further message.
		default:
			//暂不做处理
			break;
		}
	}
	
	/**
	 * 当定位失败的处理
	 */
	private void handleLoactionFailed(){
		// Stays true unless cached coordinates let a new network request start, which then clears
		// the in-flight flag itself.
		boolean isRequestFailed = true;
		//有缓存的经纬度就用它请求天气
		String latitudeString = PreferencesManager.getInstance(mContext).getString("key_latitude", null);
		String longitudeString = PreferencesManager.getInstance(mContext).getString("key_longitude", null);
		if(latitudeString != null && longitudeString != null && !TextUtils.isEmpty(latitudeString) && !TextUtils.isEmpty(longitudeString)){
			isRequestFailed = false;
			double latitude = Double.parseDouble(latitudeString);
			double longitude = Double.parseDouble(longitudeString);
			requestWeatherDataFromNet(latitude, longitude);
		}else{//无位置信息
			//查看是否有定位权限
			if (mContext != null) {
				// Without stored coordinates listeners get code 13 when location access is off and
				// code 14 when it is on but no fix was found.
				boolean locationAccess = GLGoWeatherUtils.getLocationAccess(mContext);
				if(!locationAccess){//没定位权限--提示开启定位权限
					notifyCallBackForWhat(13);
				}else{//有定位权限但定位失败
					notifyCallBackForWhat(14);
				}
			}
		}
		// Clears the in-flight flag and reports code 6 whenever no request was started.
		if (isRequestFailed) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(8);
			}
			notifyCallBackForWhat(6);
		}
	}
	
	/**
	 * 添加回调
	 */
	public void addCallBack(IWeatherControlerCallBack callBack){
		// Duplicates, as judged by contains, are ignored, so a callback is notified once per
		// message.
		if (mCallBacks != null) {
			if (callBack != null) {
				synchronized (mCallBacks) {
					if (mCallBacks != null && !mCallBacks.contains(callBack)) {
						mCallBacks.add(callBack);
					}
				}
			}
		}
	}
	
	/**
	 * 移除回调
	 */
	public void removeCallBack(IWeatherControlerCallBack callBack){
		if (mCallBacks != null) {
			if (callBack != null) {
				synchronized (mCallBacks) {
					if (mCallBacks != null && mCallBacks.contains(callBack)) {
						mCallBacks.remove(callBack);
					}
				}
			}
		}
	}
	/**
	 * 只要what的
	 */
	public void notifyCallBackForWhat(final int what) {
		// Wraps the code in a fresh Message with no payload.
		Message message = new Message();
		message.what = what;
		notifyCallBack(message);
	}
	/**
	 * 发送消息通知
	 */
	public void notifyCallBack(final Message message){
		// Posted to the main looper, so callbacks run on the main thread in registration order;
		// the Message is handed over directly, not sent through the handler queue.
		if (mHandler != null && message != null){
			if (mCallBacks != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallBacks != null) {
							synchronized (mCallBacks) {
								for(int i = 0; i < mCallBacks.size(); i++){
									IWeatherControlerCallBack callBack = mCallBacks.get(i);
									if (callBack != null) {
										callBack.handlerControlerCallBack(message);
									}
								}
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * 没有回调时释放资源
	 */
	public boolean cleanup(){
		// Refuses to tear down while any callback is registered and returns false.
		if (mCallBacks != null) {
			synchronized (mCallBacks) {
				if(mCallBacks != null && !mCallBacks.isEmpty()){
					return false;
				}
			}
			mCallBacks = null;
		}
		logForDebug("GLGoWeatherControler=======cleanup");
		unregisterBroadcastReceiver();
		mReqLocation = null;
		mHttpAdapter = null;
		mGlWeatherDataBean = null;
		mHandler = null;
		mContext = null;
		// Clearing the shared instance makes the next getInstance build a new controller with its
		// own receiver and alarm.
		sSelf = null;
		return true;
	}
}
