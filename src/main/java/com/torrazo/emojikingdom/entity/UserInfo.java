package com.torrazo.emojikingdom.entity;

import java.io.Serializable;

/**
 * The logged-in user as the login answer gives it; UserSession keeps it serialized.
 */
@SuppressWarnings("serial")
public class UserInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or retyping fields can make a copy
     * saved earlier unreadable, and UserSession.getUser then returns null.
     */
    private String userId;
    private String create_time;
    private String icon;
    private String mark;
    private String mobile;
    private String nickName;
    private int sex;
    private String userName;
    /**
     * True when the user came in through QQ rather than phone and password.
     */
    private boolean thirdLogin;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The only getter; saveUserInfo also keeps this name on its own in the preferences.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.thirdLogin = thirdLogin;
    }
}
