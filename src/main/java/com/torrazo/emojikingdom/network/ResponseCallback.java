/*
 * Receives the outcome of ApiClient.postRequest: the body text on success, or the error otherwise.
 */
package com.torrazo.emojikingdom.network;

public interface ResponseCallback {

    void onSuccess(String result);//获取成功

    void onError(Throwable error); //获取失败
}
