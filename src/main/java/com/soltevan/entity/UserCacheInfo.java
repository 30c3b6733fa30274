/*
 * Holds one locally cached user record: an account uid and user name, one game role's id and name,
 * and a free-form extra string. Every field starts as an empty string, so a new record never
 * returns null from its getters. The setters store whatever they receive, including null.
 */
package com.soltevan.entity;

/**
 * 本地缓存的用户信息
 */
public class UserCacheInfo {
    private String uid = "";
    private String userName = "";
    private String gameRoleID = "";
    private String gameRoleName = "";
    private String extraParams = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
