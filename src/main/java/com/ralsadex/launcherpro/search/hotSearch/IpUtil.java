/*
 * Finds the device's local IP address as text. When a connected Wi-Fi network is reported, the
 * address comes from WifiManager and is converted from its packed int form; otherwise the first
 * non-loopback address of any network interface is used. Failures give null.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpUtil {
    public static boolean isWifiActive(Context context) {
        // Returns true only if some network info has the type name "WIFI" and is connected; a null
        // manager or info array gives false.
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * wifi未连接时，返回第一个非回环地址
     */
    private static String getWifiIpAddress() {
        // Interfaces and addresses are walked in enumeration order, so the first match may be IPv4
        // or IPv6. A SocketException or no match gives null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /** 将获取的int转为真正的ip地址 */
    public static String int2ip(int ipInt) {
        // Reads the int low byte first, so 0x0100A8C0 gives 192.168.0.1.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }
    /**
     * 通过WifiManager获取wifi的ip地址
     */
    private static String getLocalIpAddress(Context context) {
        try {
            // wifi管理器
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // 开始获取信息
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // Any exception, such as one from a null manager or connection info, is printed and
            // gives null.
            int wifiIp = wifiinfo.getIpAddress();
            return int2ip(wifiIp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Wi-Fi state is checked first, so the WifiManager address is used only while a Wi-Fi
     * connection exists.
     */
    public static String getLocalIP(Context context) {
        if (isWifiActive(context)) {
            return getLocalIpAddress(context);
        }
        return getWifiIpAddress();
    }
}
