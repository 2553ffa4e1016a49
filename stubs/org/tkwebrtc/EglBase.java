// Plain stand-in for org.tkwebrtc, the vendor room SDK's renamed WebRTC (not served); it is not WebRTC.
// There is no GL context: create() gives an object whose context only serves as the handle that
// SurfaceViewRenderer.init takes.
package org.tkwebrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
