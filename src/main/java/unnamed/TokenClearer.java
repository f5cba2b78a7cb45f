package unnamed;

import com.facebook.AccessToken;

public final class TokenClearer implements Runnable {
    public final com.facebook.AccessTokenManager owner;

    public TokenClearer(com.facebook.AccessTokenManager owner, AccessToken.AccessTokenRefreshCallback callback) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Clears the owner's current token each time this Runnable is run.
        this.owner.setCurrentAccessToken(null);
    }
}
