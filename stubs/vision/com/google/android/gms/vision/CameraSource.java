/*
 * Stand-in for Google's mobile vision library, which no registry here serves. The camera is a
 * device and can't be had here: this camera source starts and stops with the preview but delivers
 * no frames by itself. A picture reaches the detector through Detector.receiveFrame.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    private CameraSource() {
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        return this;
    }

    public void stop() {
    }

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }
}
