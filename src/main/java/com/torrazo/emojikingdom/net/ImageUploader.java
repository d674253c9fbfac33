/*
 * Turns an article's text fields and a list of picture files into one multipart form request and
 * posts it in the background with a fresh OkHttpClient; the caller learns the outcome only through
 * the passed callback.
 */
package com.torrazo.emojikingdom.net;

import java.io.File;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts pictures with their article fields as multipart/form-data; the callback runs on OkHttp's
 * thread.
 */
public class ImageUploader {

    public static void upload(String url, String content, String userName, List<String> paths, int articleType,
                              String funnySourceId, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("content", content)
                .addFormDataPart("userName", userName)
                .addFormDataPart("articleType", String.valueOf(articleType))
                .addFormDataPart("funnySourceId", funnySourceId);
        // Every path adds one more part under the same field name "files", labelled with the
        // file's own name; an empty list posts the text fields alone.
        for (String path : paths) {
            File file = new File(path);
            body.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        new OkHttpClient().newCall(request).enqueue(callback);
    }
}
