/*
 * Reads device and app facts used in requests: the version name, a network MAC address, the tablet
 * size class and the debuggable flag. getWlanMacAddress first reads the wlan0 address through a
 * shell command. It falls back to eth0 through readFile and readAll. getAppVersionName,
 * getWlanMacAddress and isDebuggable turn failures into fallback values (error, an empty string,
 * false) instead of throwing.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class DeviceUtil {
    /**
     * 获得App版本
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "error";
        }
    }

    /**
     * 获取设备wlan mac地址
     */
    public static String getWlanMacAddress() {
        String mac = "";

        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            // Only the first line of output is kept, trimmed.
            while (line != null){
                line = input.readLine();
                if (line != null){
                    mac = line.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mac == null || "".equals(mac)){
            try {
                // The eth0 address is upper-cased and cut to 17 characters, six hex pairs with
                // colons, which drops the trailing newline. If the text is shorter, substring
                // throws and mac stays empty.
                mac = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    public static String readFile(String pPath) throws Exception{
        FileReader fr = new FileReader(pPath);
        String out = readAll(fr);
        fr.close();
        return out;
    }

    public static String readAll(Reader pReader) throws Exception{
        StringBuilder sb = new StringBuilder();
        // Reads 4096 characters at a time until read returns -1. The Reader is not closed here;
        // readFile closes it afterwards.
        char[] cbuf = new char[4096];
        int nCharRead = pReader.read(cbuf);
        while(nCharRead >= 0){
            sb.append(cbuf, 0, nCharRead);
            nCharRead = pReader.read(cbuf);
        }
        return sb.toString();
    }

    /** 判断页面是否为Pad */
    public static boolean isTablet(Context context) {
        // Masks out the size class: large and xlarge layouts count as tablets, normal and small do
        // not.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否开启了debug模式
     * @return 布尔值
     */
    public static boolean isDebuggable(Context context){
        try {
            return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            return false;
        }
    }
}
