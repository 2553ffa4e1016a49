// Plain stand-in for org.tkwebrtc, the vendor room SDK's renamed WebRTC (not served); it is not WebRTC.
// The renderer types the project names.
package org.tkwebrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_BALANCED
    }

    /** Renderer events; the project passes none. */
    public interface RendererEvents {
    }
}
