// Stand-in for the Flutter embedding (io.flutter): the messenger between the app and Dart (calls travel as objects, not bytes).
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Keeps the handler for the calls Dart sends on the channel; null removes it.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Sends a call from the app to Dart on the channel.
     */
    void send(String channel, MethodCall call);
}
