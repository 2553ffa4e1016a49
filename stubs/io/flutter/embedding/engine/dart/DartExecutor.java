// Plain stand-in for the Flutter engine embedding (io.flutter, not served); it is not Flutter.
// There is no Dart code to run, so starting an entrypoint does nothing.
package io.flutter.embedding.engine.dart;

public class DartExecutor {
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
