/*
 * Plain holder for one weather reading: city and country, current temperature and status, wind,
 * humidity, and the day's high and low. Each value is read and written through a getter and setter
 * pair with no checks.
 */
package com.elrilia.launcherlab.workspace.xscreen.weather;

public class GLWeatherDataBean {
	/**
	 * <br>功能简述:当前所在城市
	 */
	private String mCity;
	/**
	 * <br>功能简述:当前所在国家
	 */
	private String mCountry;
	/**
	 * <br>功能简述:当前温度
	 */
	private double mRealTemp;
	/**
	 * <br>功能简述:当前天气状态的描叙
	 */
	private String mStatus;
	/**
	 * <br>功能简述:当前天气的状态
	 */
	private int mStatusType;
	/**
	 * <br>功能简述:当前的风速
	 */
	private float mWindStrength;
	/**
	 * <br>功能简述:当前风的方向 
	 */
	private int mWindDirType;
	/**
	 * <br>功能简述:当前的湿度
	 */
	private int mHumidity;
	/**
	 * <br>功能简述:当天的最高温度 
	 */
	private int mHighTemp;
	/**
	 * <br>功能简述:当天的最低温度 
	 */
	private int mLowTemp;
	
	public String getCity() {
		return mCity;
	}
	public void setCity(String city) {
		mCity = city;
	}
	public String getCountry() {
		return mCountry;
	}
	public void setCountry(String country) {
		mCountry = country;
	}
	/**
	 * The current temperature is a double, while the day's high and low are ints, so copying it
	 * into either needs an explicit cast.
	 */
	public double getRealTemp() {
		return mRealTemp;
	}
	public void setRealTemp(double realTemp) {
		mRealTemp = realTemp;
	}
	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String status) {
		mStatus = status;
	}
	/**
	 * Until set, the status type is 0, which no TYPE_WEATHER_STATUS code uses, because those codes
	 * start at 0x01.
	 */
	public int getStatusType() {
		return mStatusType;
	}
	public void setStatusType(int statusType) {
		mStatusType = statusType;
	}
	public float getWindStrength() {
		return mWindStrength;
	}
	public void setWindStrength(float windStrength) {
		mWindStrength = windStrength;
	}
	public int getWindDirType() {
		return mWindDirType;
	}
	public void setWindDirType(int windDirType) {
		mWindDirType = windDirType;
	}
	public int getHumidity() {
		return mHumidity;
	}
	public void setHumidity(int humidity) {
		mHumidity = humidity;
	}
	public int getHighTemp() {
		return mHighTemp;
	}
	public void setHighTemp(int highTemp) {
		mHighTemp = highTemp;
	}
	public int getLowTemp() {
		return mLowTemp;
	}
	public void setLowTemp(int lowTemp) {
		mLowTemp = lowTemp;
	}
}
