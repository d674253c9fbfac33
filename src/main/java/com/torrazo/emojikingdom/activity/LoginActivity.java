/*
 * Signs a user in either with phone number and password or through QQ, then stores the returned
 * profile and marks the session logged in. The password path checks both input fields, posts the
 * phone number with an MD5 of the password, and passes the reply to handleLoginResult. The QQ path
 * starts at loginListener, which stores the openid and token in the shared QQ client and fetches
 * the QQ profile. thirdPartyLogin then posts that profile, and its reply goes to the same result
 * handler. Returning from registration fills both fields and retries the password login after one
 * second, and the activity finishes with RESULT_OK only after a successful login.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.dialog.LoadingDialog;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.net.TokenUpdater;
import com.torrazo.emojikingdom.ui.UiMessageUtil;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.Md5Util;
import com.torrazo.emojikingdom.util.QqSession;
import com.torrazo.emojikingdom.util.UserSession;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.illusionface.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Request code for the registration screen; onActivityResult matches it to pick up the new
     * credentials.
     */
    public static final int REGISTER = 1001;
    @BindView(R.id.tv_headTitle)
    TextView tv_headTitle;
    @BindView(R.id.tv_head_right)
    TextView tv_head_right;
    @BindView(R.id.edtMobile)
    EditText edtMobile;
    @BindView(R.id.edtPwd)
    EditText edtPwd;
    @BindView(R.id.tvLogin)
    TextView tvLogin;

    /**
     * Receives the QQ authorization result, which is delivered through onActivityResult and
     * Tencent.onActivityResultData. A null answer or an empty JSON object shows a login-failed
     * alert and stops before the QQ client is touched.
     */
    private IUiListener loginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                UiMessageUtil.showAlertDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                UiMessageUtil.showAlertDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            // The token and openid must be stored first, because updateQqUserInfo checks the
            // client's session and thirdPartyLogin reads the openid.
            initOpenidAndToken(jsonResponse);
            updateQqUserInfo();
        }

        @Override
        public void onError(UiError e) {
            UiMessageUtil.dismissDialog();
        }

        @Override
        public void onCancel() {
            //取消登录取消对话框
            UiMessageUtil.dismissDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setupHeader();
    }

    private void setupHeader() {
        tv_headTitle.setText(R.string.login);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText(R.string.register);
    }

    /**
     * Each getString throws on a missing key, and the catch ignores it, leaving the QQ client
     * unchanged. The client is also left unchanged when any of the three values is empty, and the
     * session check in updateQqUserInfo then reports failure.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                QqSession.qqClient.setAccessToken(token, expires);
                QqSession.qqClient.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaced by a new profile request object each time updateQqUserInfo finds a valid session.
     */
    private com.tencent.connect.UserInfo qqUserInfo;

    final void updateQqUserInfo() {
        // The loading dialog stays up until it is dismissed by thirdPartyLogin's callbacks, a
        // profile error or cancel, or the session check below.
        LoadingDialog.getInstance().show(this);
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(final Object response) {
                // Values sent when a key is absent: an empty nickname and sex "1".
                String qqNickname = "";
                String qqIcon = "";
                String sex = "1";
                JSONObject json = (JSONObject) response;
                try {
                    if (json.has("nickname")) {
                        qqNickname = json.getString("nickname");
                    }
                    // The icon is read from "figureurl_qq_2"; without that key it stays empty.
                    if (json.has("figureurl_qq_2")) {
                        qqIcon = json.getString("figureurl_qq_2");
                    }
                    if (json.has("gender")) {
                        // Gender "女" maps to "0"; any other value, such as "男", maps to "1".
                        sex = json.getString("gender").equals("女") ? "0" : "1";
                    }

                } catch (JSONException e) {
                    // A JSON error keeps whatever values were read before it, and the server login
                    // still runs with the remaining values at their defaults.
                    e.printStackTrace();
                }
                //调用登陆接口
                thirdPartyLogin(qqNickname, qqIcon, sex);

            }

            @Override
            public void onError(UiError uiError) {
                LoadingDialog.getInstance().dismiss();
            }

            @Override
            public void onCancel() {
                //取消获取用户信息则取消登录
                LoadingDialog.getInstance().dismiss();
            }
        };
        // When the client has no valid session, as after an answer that lacked a key, no request
        // is made and the login has failed.
        if (QqSession.qqClient != null && QqSession.qqClient.isSessionValid()) {
            qqUserInfo = new com.tencent.connect.UserInfo(this, QqSession.qqClient.getQQToken());
            qqUserInfo.getUserInfo(listener);
        } else {
            LoadingDialog.getInstance().dismiss();
            ToastUtils.show(this, "登录失败！");
        }
    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        if (!UserSession.isLoggedIn()) {
            // RESULT_CANCELED is only set while not logged in, leaving any earlier result
            // untouched.
            setResult(RESULT_CANCELED, getIntent());
        }
        finish();
    }

    /**
     * 跳转注册
     */
    @OnClick(R.id.tv_head_right)
    void registerClick() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, REGISTER);
    }

    /**
     * 跳转协议
     */
    @OnClick(R.id.tvXieyi)
    void toXieyi() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra(WebActivity.URL, "https://www.app.example/bqms/html/help/agreement.html");
        startActivity(intent);
    }

    /**
     * 忘记密码点击，暂无操作
     */
    @OnClick(R.id.tvForgetPassword)
    void forgetPasswordClick() {
    }

    /**
     * qq登陆
     */
    @OnClick(R.id.qqLogin)
    void qqLoginClick() {
        // The SDK reports the authorization result to loginListener through onActivityResult
        // below.
        QqSession.qqClient.login(this, "all", loginListener);
    }

    @OnClick(R.id.tvLogin)
    void loginClick() {
        // The analytics event is sent on every tap, before any validation.
        MobclickAgent.onEvent(this, "emoji2_login");
        HashMap<String, String> map = new HashMap<>();
        // Both inputs are trimmed first, so leading or trailing spaces count toward neither length
        // check.
        String user = edtMobile.getText().toString().trim();
        String pwd = edtPwd.getText().toString().trim();

        if (user == null || user.length() == 0) {
            ToastUtils.show(this, "输入手机号");
            edtMobile.requestFocus();
            return;
        }
        // Only the length is checked: "1380013800" has 10 characters and is rejected, while any 11
        // characters pass.
        if (user.length() != 11) {
            ToastUtils.show(this, "输入正确的手机号");
            edtMobile.requestFocus();
            return;
        }
        if (pwd == null || pwd.length() == 0) {
            ToastUtils.show(this, "输入密码");
            edtPwd.requestFocus();
            return;
        }
        // After trimming, a 5-character password is rejected, and lengths 6 through 18 pass.
        if (pwd.length() < 6 || pwd.length() > 18){
            ToastUtils.show(this, "输入6-18位密码");
            edtPwd.requestFocus();
            return;
        }
        map.put("userName", user);
        map.put("password", Md5Util.md5(pwd));
        // The button stays disabled while the request is in flight and is re-enabled in both
        // callbacks, so repeated taps cannot send overlapping logins.
        tvLogin.setEnabled(false);
        ApiClient.postRequest("bqms/api/v2/login", map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                tvLogin.setEnabled(true);
                handleLoginResult(response, false);
            }

            @Override
            public void onError(Throwable e) {
                tvLogin.setEnabled(true);
                ToastUtils.show(LoginActivity.this, "登录失败！");
            }
        });

    }

    private void thirdPartyLogin(final String qqNickName, final String icon, String sex) {
        HashMap<String, String> map = new HashMap<>();
        map.put("third_id", QqSession.qqClient.getOpenId());
        map.put("third_platform", "qq");
        map.put("nick_name", qqNickName);
        map.put("icon", icon);
        map.put("sex", sex);
        ApiClient.postRequest("bqms/api/v2/thirdLogin", map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Closes the loading dialog opened in updateQqUserInfo.
                LoadingDialog.getInstance().dismiss();
                handleLoginResult(response, true);
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.getInstance().dismiss();
                ToastUtils.show(LoginActivity.this, "登录失败！");
            }
        });
    }

    private void handleLoginResult(String response, boolean isThird) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // message is read before the status check, so a reply without status or message ends
            // in the catch and shows nothing. With status 200 the profile is the first element of
            // data, and an empty data array also lands in the catch, after the success toast has
            // already been shown.
            int status = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (status == 200) {
                ToastUtils.show(this, "登录成功！");
                JSONArray data = jsonObject.getJSONArray("data");
                JSONObject userJson = data.getJSONObject(0);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(JsonUtil.optString(userJson, "id"));
                userInfo.setCreate_time(JsonUtil.optString(userJson, "create_time"));
                userInfo.setIcon(JsonUtil.optString(userJson, "icon"));
                userInfo.setMark(JsonUtil.optString(userJson, "mark"));
                userInfo.setMobile(JsonUtil.optString(userJson, "mobile"));
                userInfo.setNickName(JsonUtil.optString(userJson, "nickName"));
                // sex is read as an int here, while thirdPartyLogin sends it as the string "0" or
                // "1".
                userInfo.setSex(JsonUtil.optInt(userJson, "sex"));
                userInfo.setUserName(JsonUtil.optString(userJson, "userName"));
                userInfo.setThirdLogin(isThird);
                // The profile and the logged-in flag are saved before the broadcast, so receivers
                // of the login-state broadcast see the new state.
                UserSession.saveUserInfo(userInfo);

                UserSession.setLoggedIn(true);
                sendBroadcast(new Intent("intent_action_broadcast_login_state"));

                //登录后异步收藏一次！
                Intent service = new Intent("com.torrazo.emojikingdom.asyncEmojiCollect");
                // Setting the package makes the service intent explicit to this app, which Android
                // requires for startService from version 5.0 on.
                service.setPackage(getPackageName());
                startService(service);
                TokenUpdater.updateToken(this, null);
                // Only this success branch sets RESULT_OK; it is returned with the activity's
                // original intent.
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                ToastUtils.show(this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the QQ SDK
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("devuser", "-----------onActivityResult-----------");
        // After registration, the fields are filled from the "mobile" and "pwd" extras, and
        // loginClick runs one second later on the main thread, going through the same validation
        // as a manual tap.
        if (requestCode == REGISTER && resultCode == RESULT_OK) {
            String mobile = data.getStringExtra("mobile");
            String password = data.getStringExtra("pwd");
            edtMobile.setText(mobile);
            edtPwd.setText(password);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginClick();
                }
            }, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared loading dialog in case a QQ sign-in was still in progress when the
        // activity was destroyed.
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onBackPressed() {
        // Mirrors backClick: the cancel result is set only when no login happened, before the
        // default back handling finishes the activity.
        if (!UserSession.isLoggedIn()) {
            setResult(RESULT_CANCELED, getIntent());
        }
        super.onBackPressed();
    }

    /**
     * A second QQ listener with the same empty-answer checks as loginListener. It also shows the
     * SDK's error detail as a toast and passes a completed answer to handleUserInfo.
     */
    class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (response == null) {
                UiMessageUtil.showAlertDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                UiMessageUtil.showAlertDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            handleUserInfo(jsonResponse);
        }


        @Override
        public void onError(UiError e) {
            UiMessageUtil.showToast(LoginActivity.this, e.errorDetail);
            UiMessageUtil.dismissDialog();
        }


        @Override
        public void onCancel() {
            UiMessageUtil.dismissDialog();
        }


        /**
         * The body is empty, so a completed answer has no effect unless a subclass overrides this
         * method.
         */
        protected void handleUserInfo(JSONObject jsonObject) {

        }
    }
}
