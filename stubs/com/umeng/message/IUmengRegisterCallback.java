// Stand-in for the Umeng push SDK's register callback (no registry serves it).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
