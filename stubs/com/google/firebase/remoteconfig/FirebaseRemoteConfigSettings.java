// Stand-in for Firebase Remote Config's settings: the stand-in config reads its source on every
// fetch, so the minimum fetch interval is taken and has nothing to limit.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
