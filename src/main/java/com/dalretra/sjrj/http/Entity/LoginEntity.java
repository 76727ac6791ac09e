/*
 * Gson fills these fields from the data of the login answer; code reads them only through the
 * getters.
 */
package com.dalretra.sjrj.http.Entity;

/** The data of a login answer. */
public class LoginEntity {

    private String id;
    private String token;
    private String refreshToken;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
