package de.pelraro.android.mailapp.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.MailApp;

import java.util.Objects;

/**
 * An account that is or was logged in on this device: its tokens, its "me" data and its place in the
 * account list. Kept by repository.AccountRepository. Two accounts are the same when their e-mail is.
 */
public class Account {

    private final String email;
    private final String mailMd5;
    @Nullable
    private Me me;
    private boolean loggedIn;
    private boolean selected;
    private int sortOrder;
    @Nullable
    private String accessToken;
    @Nullable
    private String refreshToken;
    /** Milliseconds since 1970 after which the access token has to be refreshed. */
    private long expiresAt;

    public Account(@NonNull String email) {
        this.email = email;
        this.mailMd5 = MailApp.md5(email);
    }

    @NonNull
    public String getEmail() {
        return email;
    }

    @NonNull
    public String getMailMd5() {
        return mailMd5;
    }

    @Nullable
    public Me getMe() {
        return me;
    }

    public void setMe(@Nullable Me me) {
        this.me = me;
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Nullable
    public String getAccessToken() {
        return accessToken;
    }

    @Nullable
    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setTokens(@NonNull String accessToken, @NonNull String refreshToken, long expiresAt) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    /** The tokens as the older request layer carries them (api.TokenBundle), or null without tokens. */
    @Nullable
    public TokenBundle getTokens() {
        return hasTokens() ? new TokenBundle(email, accessToken, refreshToken, expiresAt) : null;
    }

    public boolean hasTokens() {
        return accessToken != null && refreshToken != null;
    }

    public boolean isTokenExpired() {
        return expiresAt <= System.currentTimeMillis();
    }

    public void clearTokens() {
        accessToken = null;
        refreshToken = null;
        expiresAt = 0;
    }

    /** The e-mail for logs: the first two characters of the local part, the rest starred. */
    @NonNull
    public String getCensoredMail() {
        int at = email.indexOf('@');
        if (at < 0) {
            return "***";
        }
        String local = email.substring(0, at);
        return local.substring(0, Math.min(2, local.length())) + "***" + email.substring(at);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && email.equals(((Account) o).email);
    }

    @Override
    public int hashCode() {
        return Objects.hash(email);
    }

    /** The e-mail: spinners show accounts by it, and the widget keys them by it. */
    @NonNull
    @Override
    public String toString() {
        return email;
    }
}
