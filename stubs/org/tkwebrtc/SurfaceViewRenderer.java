// Plain stand-in for org.tkwebrtc, the vendor room SDK's renamed WebRTC (not served); it is not WebRTC.
// A SurfaceView that the room plays streams into; no stream reaches it here, so it stays blank and
// its renderer calls do nothing.
package org.tkwebrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void pauseVideo() {
    }

    public void release() {
    }
}
