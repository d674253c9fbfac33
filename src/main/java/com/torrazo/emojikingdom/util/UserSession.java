/*
 * Stores the login state in preferences: a boolean flag, the whole UserInfo as Java-serialized
 * bytes written as one Base64 string, and the user name copied on its own so it can be read
 * without deserializing. The single instance holds no fields; every getter reads the preferences
 * afresh.
 */
package com.torrazo.emojikingdom.util;

import android.util.Base64;

import com.torrazo.emojikingdom.entity.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The logged-in user, kept in the preferences: the login flag, the serialized UserInfo and the
 * user name under "userName", which ApiClient reads.
 */
public class UserSession {

    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    public String getUserName() {
        return PrefUtils.getString("userName", "");
    }

    public static boolean isLoggedIn() {
        return PrefUtils.getBoolean("isLogin", false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        PrefUtils.putBoolean("isLogin", loggedIn);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(userInfo);
            out.close();
            // NO_WRAP keeps the encoded text on one line; getUser decodes with the same flag.
            PrefUtils.putString("userInfo", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            // Only reached when serialization succeeded, so a failure leaves both keys as they
            // were.
            PrefUtils.putString("userName", userInfo.getUserName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no user was saved or the stored value cannot be read.
     */
    public static UserInfo getUser() {
        String stored = PrefUtils.getString("userInfo", "");
        if (stored.length() == 0) {
            return null;
        }
        try {
            // A stored value that no longer matches the UserInfo class fails here with an
            // IOException and yields null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            return (UserInfo) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
