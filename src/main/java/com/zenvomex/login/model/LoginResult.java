package com.zenvomex.login.model;

/**
 * Answer of both logins (code and password): the token the later requests carry and the user's id.
 */
public class LoginResult {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
