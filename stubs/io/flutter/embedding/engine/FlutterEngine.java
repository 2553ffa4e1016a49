// Plain stand-in for the Flutter engine embedding (io.flutter, not served); it is not Flutter. The
// engine is not rebuilt and no Dart code runs: the engine only hands out its DartExecutor.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
