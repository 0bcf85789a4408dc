// Stand-in for the Weibo SDK (not served): a Weibo OAuth token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String token;
    private final String expiresIn;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    String getExpiresIn() {
        return expiresIn;
    }
}
