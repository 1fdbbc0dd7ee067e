/*
 * Connects the launcher's weather screen elements to a GLGoWeatherControler. A lazily created
 * singleton registers itself as the controller's callback and asks it for data when constructed.
 * It then caches the weather array carried by controller messages and sends a change notification
 * to every registered listener. Removing the last listener unregisters from the controller, calls
 * its cleanup and clears the singleton, so the next getInstance builds a fresh manager and a new
 * controller link. getWeatherElement is a small factory that picks the image or digital element
 * type by style.
 */
package com.elrilia.launcherlab.common.bll;

import android.os.Message;
import android.text.format.Time;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XWeatherDigitalElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XWeatherImageElement;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLGoWeatherControler;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLWeatherDataBean;
import com.elrilia.launcherlab.workspace.xscreen.weather.IWeatherControlerCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面天气接口
 */
public class XWeatherManager implements IWeatherControlerCallBack
{
	private static XWeatherManager sInstance;
	private GLGoWeatherControler mControler;
	/**
	 * Latest weather array from the controller; it stays null until a message with a payload
	 * arrives, and getWeatherDataBean returns it as-is.
	 */
	private GLWeatherDataBean mWeatherDataBean[];

	/**
	 * 天气发生变化监听接口
	 */
	public interface WeatherChangedListener
	{
		void onWeatherChanged();
	}
	
	private List<WeatherChangedListener> mListener = new ArrayList<XWeatherManager.WeatherChangedListener>();
	
	/**
	 * Creates the instance on first use; after the last listener is removed sInstance is null
	 * again, so this builds a new manager that re-registers and requests data again.
	 */
	public static XWeatherManager getInstance()
	{
		if (sInstance == null) {
			sInstance = new XWeatherManager();
		}
		return sInstance;
	}
	
	/**
	 * The callback is registered before data is requested, so replies delivered through
	 * handlerControlerCallBack have a receiver.
	 */
	private XWeatherManager()
	{
		// 初始化控制层对象
		mControler = GLGoWeatherControler.getInstance(LauncherApplication.getInstance().getApplicationContext());
		// 添加回调函数
		mControler.addCallBack(this);
		// 如果数据有更新则及时更新
		mControler.requestWeatherData(true);
	}
	
	/**
	 * 添加天气变化监听器
	 */
	public void addWeatherChangedListener(WeatherChangedListener listener)
	{
		mListener.add(listener);
	}
	
	/**
	 * 删除天气变化监听器，没有监听器时释放控制器和单例
	 */
	public void removeWeatherChangedListener(WeatherChangedListener listener)
	{
		mListener.remove(listener);
		// When the list becomes empty the manager tears itself down: the controller is
		// unregistered, cleaned up and dropped, and the list and singleton are cleared, so callers
		// go through getInstance again afterwards.
		if (mListener.size() <= 0) {
			if (mControler != null) {
				mControler.removeCallBack(this);
				mControler.cleanup();
				mControler = null;
			}
			mListener = null;
			sInstance = null;
		}
	}
	
	/**
	 * 获取当前天气信息
	 */
	public GLWeatherDataBean[] getWeatherDataBean()
	{
		return mWeatherDataBean;
	}

	/**
	 * Returns an image element when style is 23 and a digital element for any other style; if
	 * parameters are given, only the first is used, cast to XScreenItem and passed to the
	 * constructor.
	 */
	public XElement getWeatherElement(int style, Object... param)
	{
		// 23 为天气图标类型
		if (param == null || param.length == 0) {
			return style == 23 ? new XWeatherImageElement(style)
					: new XWeatherDigitalElement(style);
		}
		return style == 23 ? new XWeatherImageElement(style, (XScreenItem) param[0])
				: new XWeatherDigitalElement(style, (XScreenItem) param[0]);
	}

	@Override
	public void handlerControlerCallBack(Message msg)
	{
		if (msg != null) {
			switch (msg.what) {

				case 3: {
					Time time = new Time();
					time.setToNow();
					int hour = time.hour; // 0-23
					int minute = time.minute;
					break;
				}

				// Replaces the cached array only when the message carries a payload, then notifies
				// listeners; a null payload leaves both untouched.
				case 5: {
					Object weatherObj = msg.obj;
					if (weatherObj != null) {
						mWeatherDataBean = (GLWeatherDataBean[]) weatherObj;
						// The list is null once the last listener has been removed, so
						// notification is skipped in that state.
						if (mListener != null) {
							for (WeatherChangedListener listener : mListener) {
								listener.onWeatherChanged();
							}
						}
					}
					break;
				}

				// Notifies listeners without replacing the cached array, so they re-read whatever
				// data was stored before.
				case 6: {
					if (mListener != null) {
						for (WeatherChangedListener listener : mListener) {
							listener.onWeatherChanged();
						}
					}
					break;
				}

				case 7: {
					Object weatherObj = msg.obj;
					if (weatherObj != null) {
						mWeatherDataBean = (GLWeatherDataBean[]) weatherObj;
						if (mListener != null) {
							for (WeatherChangedListener listener : mListener) {
								listener.onWeatherChanged();
							}
						}
					}
					break;
				}

				case 9: {
					((Boolean) msg.obj).booleanValue();
					break;
				}

				// Location messages only show a toast while the launcher exists and reports its
				// window as visible; otherwise nothing happens.
				case 13: {
					LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
					if (launcher != null && launcher.isWindowVisibility())
						Toast.makeText(
								LauncherApplication.getInstance().getApplicationContext(),
								R.string.go_weather_location_access_disable,
								Toast.LENGTH_SHORT).show();
					break;
				}
				//定位失败
				case 14: {
					LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
					if (launcher != null && launcher.isWindowVisibility())
						Toast.makeText(LauncherApplication.getInstance().getApplicationContext(),
							R.string.go_weather_location_failed,
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	}
}
