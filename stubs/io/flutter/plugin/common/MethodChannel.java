// Plain stand-in for the Flutter engine embedding (io.flutter, not served); it is not Flutter.
// No Dart side runs, so the channel delivers nothing: invokeMethod goes nowhere and the handler is
// never called.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    public MethodChannel(DartExecutor messenger, String name) {
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
    }

    public void invokeMethod(String method, Object arguments) {
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to a Dart call; the project never replies. */
    public interface Result {
    }
}
