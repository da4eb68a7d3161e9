/*
 * Stand-in for the OpenTok camera publisher: a PublisherKit whose camera can be switched
 * between front and back.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public enum CameraCaptureResolution {
        HIGH_1080P
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * No camera is captured here, so the resolution changes nothing.
         */
        public Builder resolution(CameraCaptureResolution resolution) {
            return this;
        }

        public Publisher build() {
            return new Publisher(context);
        }
    }

    private boolean frontCamera = true;

    protected Publisher(Context context) {
        super(context);
    }

    public void cycleCamera() {
        frontCamera = !frontCamera;
    }
}
