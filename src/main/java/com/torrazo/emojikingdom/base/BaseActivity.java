package com.torrazo.emojikingdom.base;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities; hands a permission result on to onPermissionsGranted when every
 * asked permission was granted.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with no results, which grants nothing.
        if (grantResults.length == 0) {
            return;
        }
        // A single refused permission drops the whole request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The permissions are passed on in the order they were requested.
        onPermissionsGranted(requestCode, permissions);
    }

    /**
     * Called with the request code once all permissions of that request are granted.
     */
    protected void onPermissionsGranted(int requestCode, String[] perms) {
    }
}
