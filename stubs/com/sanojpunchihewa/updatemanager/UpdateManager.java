// Stand-in for com.sanojpunchihewa.updatemanager (in-app update through the Play store), which is
// not served here: there is no store to ask, so a check always reports that no update is available.
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;

public class UpdateManager {

    public static final String UPDATE_NOT_AVAILABLE = "UPDATE_NOT_AVAILABLE";

    public interface OnStateListener {
        void onStateChange(String state);
    }

    private final OnStateListener stateListener;

    private UpdateManager(OnStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public static Builder Builder(Activity activity) {
        return new Builder();
    }

    public void start() {
        stateListener.onStateChange(UPDATE_NOT_AVAILABLE);
    }

    public static class Builder {
        private OnStateListener stateListener = state -> { };

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setUpdateMessage(String message) {
            return this;
        }

        public Builder setActionText(String actionText) {
            return this;
        }

        public Builder setOnStateListener(OnStateListener listener) {
            stateListener = listener;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(stateListener);
        }
    }
}
