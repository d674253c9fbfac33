/*
 * Sends signed, form-encoded POST requests and hands the reply text to a ResponseCallback. The
 * static block runs once, on first use of the class. It fills the values that every request
 * carries: the version name, an os string, the channel read from package metadata, and a device id
 * that is saved so later launches reuse it. getRetrofit lazily builds one shared Retrofit
 * instance. postRequest merges the common fields, a timestamp and its MD5 signature with the
 * caller's parameters, then enqueues the call.
 */
package com.torrazo.emojikingdom.network;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.util.DeviceUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.Md5Util;
import com.torrazo.emojikingdom.util.NetworkUtil;
import com.torrazo.emojikingdom.util.PrefUtils;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.emojikingdom.util.UserSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiClient {

    /**
     * 应用信息
     */
    private static String deviceId;
    public static String appVersionName;
    public static String channel;
    public static String osInfo;
    private static String packageName;

    /**
     * Retrofit
     */
    private static volatile Retrofit retrofitClient;

    static {
        appVersionName = DeviceUtil.getAppVersionName(MyApplication.getInstance());

        // For example, a tablet on release 9 gives android_9_pad; isTablet counts large and xlarge
        // screen layouts as tablets.
        osInfo = "android_" + Build.VERSION.RELEASE + "_";
        if (DeviceUtil.isTablet(MyApplication.getInstance())) {
            osInfo += "pad";
        } else {
            osInfo += "phone";
        }

        // The package name is fixed here rather than read from the Context, so the metadata lookup
        // and the pkg field use this value.
        packageName = "com.torrazo.emojikingdom";

        ApplicationInfo appInfo;
        try {
            appInfo = MyApplication.getInstance().getPackageManager().
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The channel comes from an application meta-data entry; if the package is not found,
            // the channel falls back to default.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "default";
            e.printStackTrace();
        }

        // A stored id is reused; otherwise a new one is built and saved, which keeps the id stable
        // across launches.
        deviceId = AppPrefs.getApid();
        if (TextUtils.isEmpty(deviceId)){
            String wlanMac = DeviceUtil.getWlanMacAddress();
            if (!TextUtils.isEmpty(wlanMac)){
                // The MAC is sent only as its MD5 hash, 32 hex characters.
                deviceId = Md5Util.md5(wlanMac).toLowerCase();
            } else {
                // With no readable MAC, the current time plus a random number is hashed, so the id
                // is random but is reused once saved.
                deviceId = Md5Util.md5("" + System.currentTimeMillis() + Math.random()).toLowerCase();
            }

            AppPrefs.setApid(deviceId);
        }

        // Retrofit
        retrofitClient = null;
    }

    /**
     * 获取Retrofit实例
     */
    private static Retrofit getRetrofit() {
        // Double-checked locking: the outer check keeps the common path free of the lock, and the
        // inner check stops two threads from both building a client. Because the field is
        // volatile, the finished instance is visible to other threads.
        if (retrofitClient == null) {
            synchronized (ApiClient.class) {
                if (retrofitClient == null) {
                    // Failed connections are retried; connecting waits up to 15 seconds and each
                    // read up to 20 seconds.
                    OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(20L, TimeUnit.SECONDS)
                            .build();

                    // The emoji.server system property can replace the default base URL. No
                    // converter is added, so calls return the raw ResponseBody.
                    retrofitClient = new Retrofit.Builder()
                            .client(client)
                            .baseUrl(System.getProperty("emoji.server", "https://api.example/"))
                            .build();
                }
            }
        }

        return retrofitClient;
    }

    public static void postRequest(String typeUrl, Map<String, String> params, final ResponseCallback callback) {
        ApiService service = getRetrofit().create(ApiService.class);

        long timeStamp = System.currentTimeMillis();
        // The sign field is the MD5 of the fixed key string followed by the same millisecond
        // timestamp that is sent as timestamp.
        final String postMd5 = Md5Util.md5("YOUR_SIGN_KEY" + timeStamp);
        //存放map的值
        final HashMap<String, String> postParams = new HashMap<>();
        postParams.put("sign", postMd5);
        postParams.put("timestamp", "" + timeStamp);
        postParams.put("os", osInfo);
        postParams.put("version", appVersionName);
        postParams.put("pkg", packageName);
        postParams.put("apid", deviceId);
        postParams.put("cl", channel);

        // Logged-out requests still send user, as an empty string, so the field is present on
        // every request.
        if (UserSession.isLoggedIn()){
            postParams.put("user", PrefUtils.getString("userName", ""));
        } else {
            postParams.put("user", "");
        }

        if (params != null) {
            postParams.putAll(params);
        }

        LogUtil.log("----------params----------", "" + postParams);

        // enqueue runs asynchronously, so this method returns at once and the outcome arrives only
        // through callback.
        service.post(typeUrl, postParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        // string() reads the whole body and can throw IOException; the catch below
                        // passes that to onError.
                        String result = response.body().string();

                        // An empty body, a null body (an error status) or an IOException is
                        // reported to onError.
                        if (!TextUtils.isEmpty(result)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(new IOException("empty answer"));
                        }
                    } else {
                        callback.onError(new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Thrown failures go to onError first; the toast appears only when the device
                // reports no network at all.
                callback.onError(t);
                t.printStackTrace();

                if(!NetworkUtil.isNetworkAvailable(MyApplication.getInstance())) {
                    ToastUtils.showToast(MyApplication.getInstance(),"( >з<)…我断网啦");
                }
            }
        });
    }

}
