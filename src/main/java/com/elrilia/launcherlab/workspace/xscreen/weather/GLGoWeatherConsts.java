/*
 * Gathers the constants the weather widget code shares, grouped in nested classes: a refresh
 * interval, setting values, preference keys, weather status codes, message codes, broadcast
 * actions, a preferences name, a cache path, request URLs and date patterns. The classes hold only
 * static final fields, so they act as namespaces and are never instantiated for state.
 */
package com.elrilia.launcherlab.workspace.xscreen.weather;

import android.os.Environment;

import java.io.File;

public class GLGoWeatherConsts {
	
	/**
	 * <br>功能简述:时间 
	 */
	public static class Time {
		/**
		 * Evaluates to 900000; read as milliseconds, 1000 * 60 * 15 is 15 minutes.
		 */
		public static final long TIME_REQUEST_WEATHER_DATA_INTERVAL = 1000 * 60 * 15;
	}
	
	public static class Value {
		/** 华氏/摄氏度 */
		public static final int VALUE_SETTING_TEMPUNIT_CELSIUS = 0;
		
		/**
		 * Celsius and Fahrenheit are the distinct values 0 and 1.
		 */
		public static final int VALUE_SETTING_TEMPUNIT_FAHRENHEIT = 1;
		/** 日期格式 */
		public static final int VALUE_SETTING_DATE_FORMAT_1 = 0;
		public static final int VALUE_SETTING_DATE_FORMAT_2 = 1;
		public static final int VALUE_SETTING_DATE_FORMAT_3 = 2;
		/** 12小时/24小时制 */
		public static final int VALUE_12_HOUR_AM = 1;
		/**
		 * 24-hour is 0, AM is 1 and PM is 2, so a zero value means 24-hour mode, not AM;
		 * VALUE_UNKNOW_TIME uses -1 to stay outside all three.
		 */
		public static final int VALUE_12_HOUR_PM = 2;
		public static final int VALUE_24_HOUR = 0;
		/** 时间未知 */
		public static final int VALUE_UNKNOW_TIME = -1;
	}
	
	//key值
	public static class Key {
		/** 华氏/摄氏度 */
		public static final String KEY_TEMPUNIT_VALUE = "key_go_weather_tempunit_value";
		/** 日期格式 */
		public static final String KEY_DATE_FORMAT_VALUE = "key_go_weather_date_format_value";
		/** 天气数据缓存 */
		public static final String KEY_WEATHER_DATA_CACHE = "key_go_weather_data_cache";
		/** LOCATION数据缓存 */
		public static final String KEY_LOCATION_DATA_CACHE = "key_go_weather_location_data_cache";
	}
	
	//天气
	public static class Type {
		/**
		 * Status codes start at 0x01, so an int left at its default of 0 matches none of them, not
		 * even NONE.
		 */
		public static final int TYPE_WEATHER_STATUS_NONE = 0x01;
		/*
		 * 晴天	
		 */
		public static final int TYPE_WEATHER_STATUS_SUNNY = 0x02;
		/*
		 * 多云	
		 */
		public static final int TYPE_WEATHER_STATUS_CLOUDY = 0x03;
		/*
		 * 阴天	
		 */
		public static final int TYPE_WEATHER_STATUS_OVERCAST_SKY = 0x04;
		/*
		 * 下雪	
		 */
		public static final int TYPE_WEATHER_STATUS_SNOW = 0x05;
		/*
		 * 雾	
		 */
		public static final int TYPE_WEATHER_STATUS_FOG = 0x06;
		/*
		 * 下雨	
		 */
		public static final int TYPE_WEATHER_STATUS_RAIN = 0x07;
		/*
		 * 雷暴	
		 */
		public static final int TYPE_WEATHER_STATUS_THUNDERSTORM = 0x08;
	}
	
	public static class What {
		/**
		 * Message codes run without gaps from 0x01 to 0x10, so each can be told apart in a switch
		 * on a Message's what field.
		 */
		public static final int WHAT_DATE_CHANGED = 0x00000001;
		public static final int WHAT_TIME_CHANGED = 0x00000002;
		public static final int WHAT_TIME_TICK = 0x00000003;
		
		/** 请求天气数据*/
		public static final int WHAT_REQUEST_WEATHER_DATA_START = 0x00000004;
		/**
		 * Start, success, fail, cache, finish and cannot-request take the consecutive codes 0x04
		 * through 0x09.
		 */
		public static final int WHAT_REQUEST_WEATHER_DATA_SUCCESS = 0x00000005;
		public static final int WHAT_REQUEST_WEATHER_DATA_FAIL = 0x00000006;	
		public static final int WHAT_GET_WEATHER_DATA_FROM_CACHE = 0x00000007;
		public static final int WHAT_REQUEST_DATA_FINISH = 0x00000008;
		public static final int WHAT_CAN_NOT_REQUEST_WEATHER_DATA = 0x00000009;
		/** 设置改变 */
		public static final int WHAT_TEMPUNIT_CHANGED = 0x0000000a;
		public static final int WHAT_DATEFORMAT_CHANGED = 0x0000000b;
		/** 设置界面 */
		public static final int WHAT_SHOW_SETTING_FRAME = 0x0000000c;
		/**LOCATION */
		public static final int WHAT_LOCATION_ACCESS_DISABLED = 0x0000000d;
		/**
		 * Location disabled, failed and succeeded take the codes 0x0d through 0x0f.
		 */
		public static final int WHAT_LOCATION_FAILED = 0x0000000e;
		public static final int WHAT_LOCATION_SUCCESS = 0x0000000f;
		//延迟请求天气数据
		public static final int WHAT_REQUEST_DATA_DELAY = 0x00000010;
	}
	
	//广播
	public static class Action {
		/**
		 * Sender and receiver must use these exact action strings, since broadcast intent filters
		 * match the action text exactly.
		 */
		public static final String ACTION_SCHEDULE_REQUEST_WEATHER_DATA = "com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SCHEDULE_REQUEST_WEATHER_DATA";
		public static final String ACTION_SHOW_SETTING_FRAME = "com.jiubang.ggheart.innerwidgets.goweatherwidget.ACTION_SHOW_SETTING_FRAME";
	}
	
	//存储
	public static class Name {
		/**
		 * File name passed when opening SharedPreferences for the weather and location cache.
		 */
		public static final String NAME_SHAREDPREFERENCES_WEATHER_DATA_CACHE = "name_sharedpreferences_weather_data_cache";
	}
	
	public static class Path {
		/**
		 * Built once, when the class is initialized, from the external storage root, so it does
		 * not follow later storage changes. The trailing separator lets a file name be appended
		 * directly.
		 */
		public static final String PATH_WEATHER_DATA_CACHE = Environment.getExternalStorageDirectory().getPath() + "/GOLauncherEX" + File.separatorChar + "GoWeatherWidget" + File.separatorChar + "cache" + File.separatorChar;
	}
	
	public static class Url {
		/**
		 * Both URLs end in "?", so query parameters are appended straight after them.
		 */
		public static final String URL_WEATHER_DATA_REQUEST = "http://weather.example/api/weather/currentWeather?";
		public static final String URL_NEARESTWEATHER_DATA_REQUEST = "http://weather.example/api/weather/getNearestWeather?";
	}
	
	public static class DateFormat {
		//时间
		public static final String GO_WEATHER_DATE_FORMAT_ONE = "yyyy/MM/dd";
		/**
		 * The three patterns differ only in field order: year-month-day, month-day-year and
		 * day-month-year.
		 */
		public static final String GO_WEATHER_DATE_FORMAT_TWO = "MM/dd/yyyy";
		public static final String GO_WEATHER_DATE_FORMAT_THREE = "dd/MM/yyyy";
	}
}
