// Stand-in for Play services' GoogleApiClient: no Play services here; connect/disconnect only flip a flag.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private boolean connected;

    GoogleApiClient() {
    }

    public void connect() {
        // Only sets the flag; Play services connects in the background and notifies callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
