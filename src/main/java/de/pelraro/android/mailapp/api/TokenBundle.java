package de.pelraro.android.mailapp.api;

/**
 * The tokens of one account as the older request classes carry them: the account's e-mail, the
 * access and refresh token and the time the access token expires (milliseconds since 1970).
 * model.Account hands them out through getTokens(); ApiBasicRequest refreshes them in place.
 */
public class TokenBundle {
    private final String email;
    private String access_token;
    private String refresh_token;
    private long expires_at;

    public TokenBundle(String email, String accessToken, String refreshToken, long expiresAt) {
        this.email = email;
        this.access_token = accessToken;
        this.refresh_token = refreshToken;
        this.expires_at = expiresAt;
    }

    public String getEmail() {
        return email;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccess_token(String accessToken) {
        this.access_token = accessToken;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public void setRefresh_token(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expiresAt) {
        this.expires_at = expiresAt;
    }
}
