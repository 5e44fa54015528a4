/*
 * Stand-in for the maker's survey SDK (com.alritra.survey, not available): the logged-in user.
 */
package com.alritra.survey.bean;

public class UserInfoBean {

    private int userId;
    private String jwtToken;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
}
