package unnamed;

import com.facebook.AccessToken;

public final class TokenClearer implements Runnable {
    public final com.facebook.prn owner;

    public TokenClearer(com.facebook.prn owner, AccessToken.con callback) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Calls try_ with the owner and null each time this Runnable is run.
        com.facebook.prn.try_(this.owner, null);
    }
}
