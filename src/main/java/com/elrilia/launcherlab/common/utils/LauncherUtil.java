/*
 * Reads the build revision text from the raw svn resource, falling back to "1" whenever it cannot
 * be read.
 */
package com.elrilia.launcherlab.common.utils;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * <br>类描述: Launcher工具类
 * <br>功能详细描述: 提供Launcher信息类,可获得Launcher信息
 * 
 */
public class LauncherUtil {

	/**
	 * <br>功能简述:读取svn文件里的版本号
	 * <br>功能详细描述:
	 * <br>注意: 是否需要单例?
	 * @return
	 */
	public static String getSvnVersion() {
		String version = "1";
		InputStream stream = null;
		try {
			byte[] buffer = new byte[64];
			stream = LauncherApplication.getInstance().getResources().openRawResource(R.raw.svn);
			// One read of at most 64 bytes, so longer content is cut off; an empty resource makes
			// read return -1, the array allocation throws, and the default is kept.
			int len = stream.read(buffer);
			byte[] data = new byte[len];
			for(int i = 0; i < len; i++) {
				data[i] = buffer[i];
			}
			version = new String(data);
			version = version.trim();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		} catch (Error e1) {
			e1.printStackTrace();
		} finally {
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}
}
