/*
 * Checks the two fields locally, then posts the number and an MD5 hash of the password to the
 * register endpoint. The register button stays disabled while the request runs and is enabled
 * again on success and on error. Only status 200 closes the screen with the result; any other
 * status shows the server's message and keeps the form.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;
import com.torrazo.emojikingdom.util.Md5Util;
import com.torrazo.emojikingdom.util.ToastUtils;
import com.torrazo.illusionface.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a phone number with a password; on success returns RESULT_OK with the number and the
 * plain password as extras "mobile" and "pwd", which LoginActivity logs in with.
 */
public class RegisterActivity extends BaseActivity {
    private EditText edtMobile;
    private EditText edtPwd;
    private TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.tv_headTitle)).setText(R.string.register);
        findViewById(R.id.iv_headLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtMobile = findViewById(R.id.edtMobile);
        edtPwd = findViewById(R.id.edtPwd);
        tvRegister = findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerClick();
            }
        });
    }

    /**
     * Same input checks as LoginActivity.loginClick: an 11-character number and a 6-18 character
     * password, both trimmed.
     */
    void registerClick() {
        // Trimming first means input of only spaces counts as empty, and the length checks measure
        // the trimmed text.
        final String mobile = edtMobile.getText().toString().trim();
        final String pwd = edtPwd.getText().toString().trim();
        // Each failed check shows its message, focuses the field and returns before any request is
        // made.
        if (mobile.length() == 0) {
            ToastUtils.show(this, "输入手机号");
            edtMobile.requestFocus();
            return;
        }
        // Only the length is checked: 10 characters fail, and any 11 characters pass.
        if (mobile.length() != 11) {
            ToastUtils.show(this, "输入正确的手机号");
            edtMobile.requestFocus();
            return;
        }
        if (pwd.length() == 0) {
            ToastUtils.show(this, "输入密码");
            edtPwd.requestFocus();
            return;
        }
        // For example, 5 characters fail, 6 and 18 pass, and 19 fail.
        if (pwd.length() < 6 || pwd.length() > 18) {
            ToastUtils.show(this, "输入6-18位密码");
            edtPwd.requestFocus();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // Only the hash is sent, while the plain password goes back in the result for the login.
        map.put("password", Md5Util.md5(pwd));
        // Disabled until the answer comes, so a double tap sends one request.
        tvRegister.setEnabled(false);
        ApiClient.postRequest("bqms/api/v2/register", map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Enabled again before parsing, so even a reply that cannot be parsed frees the
                // button.
                tvRegister.setEnabled(true);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("status") == 200) {
                        Intent data = new Intent();
                        data.putExtra("mobile", mobile);
                        data.putExtra("pwd", pwd);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtils.show(RegisterActivity.this, json.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed leaves the form as it is, with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                // Any request failure shows one fixed message and leaves the input for another
                // try.
                tvRegister.setEnabled(true);
                ToastUtils.show(RegisterActivity.this, "注册失败！");
            }
        });
    }
}
