/*
 * Holds the three values Gson maps from the keys access_token, expires_in and refresh_token, with
 * plain getters and setters and no expiry logic of its own.
 */
package cn.landevel.model;

import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class Token extends BaseModel {

    @SerializedName("access_token")
    private String m_strAccessToken;
    /**
     * Kept as the raw number from expires_in; nothing in this class turns it into a deadline.
     */
    @SerializedName("expires_in")
    private int m_nExpiresIn;
    @SerializedName("refresh_token")
    private String m_strRefreshToken;


    public String getAccessToken() {
        return m_strAccessToken;
    }


    public void setAccessToken(String accessToken) {
        this.m_strAccessToken = accessToken;
    }


    public int getExpiresIn() {
        return m_nExpiresIn;
    }


    public void setExpiresIn(int expiresIn) {
        this.m_nExpiresIn = expiresIn;
    }


    public String getRefreshToken() {
        return m_strRefreshToken;
    }


    public void setRefreshToken(String refreshToken) {
        this.m_strRefreshToken = refreshToken;
    }


}
