// Stand-in for the Flutter embedding (io.flutter): the engine's messenger, and the Dart side that a test or the start command plays.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Keeps the app's handlers by channel name and every call the app sends toward Dart.
 * Dart's side: dartInvoke sends a call to the app, getCallsToDart / callsToDart show what the app sent.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final List<DartCall> callsToDart = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        warnOffMainThread(channel);
        callsToDart.add(new DartCall(channel, call));
    }

    /**
     * Whether the app has a handler on the channel.
     */
    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /**
     * Dart calls the app: the call reaches the channel's handler on the main thread (at once when already
     * there, else posted to the main Looper). No handler: reply.notImplemented(). A handler that throws
     * answers error("error", message, stack trace). The handler may answer only once.
     */
    public void dartInvoke(String channel, String method, Object arguments, MethodChannel.Result reply) {
        Runnable delivery = () -> deliver(channel, new MethodCall(method, arguments), reply);
        if (Looper.getMainLooper().isCurrentThread()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    private void deliver(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        MethodChannel.Result once = new OnceResult(channel, reply);
        try {
            handler.onMethodCall(call, once);
        } catch (RuntimeException e) {
            Log.e(TAG, "Handler of " + channel + " failed on " + call.method, e);
            once.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /**
     * Every call the app sent toward Dart, in order (a live read-only list).
     */
    public List<DartCall> getCallsToDart() {
        return Collections.unmodifiableList(callsToDart);
    }

    /**
     * The calls the app sent toward Dart on one channel, in order.
     */
    public List<MethodCall> callsToDart(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        for (DartCall c : callsToDart) {
            if (c.channel.equals(channel)) {
                calls.add(c.call);
            }
        }
        return calls;
    }

    private static void warnOffMainThread(String channel) {
        if (!Looper.getMainLooper().isCurrentThread()) {
            Log.w(TAG, "Flutter needs the main thread for " + channel + ", called on " + Thread.currentThread().getName());
        }
    }

    /**
     * One call the app sent toward Dart.
     */
    public static final class DartCall {
        public final String channel;
        public final MethodCall call;

        DartCall(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @Override
        public String toString() {
            return channel + ": " + call.method + " " + call.arguments;
        }
    }

    /**
     * Passes one answer to Dart's reply; a second one throws, as in Flutter.
     */
    private static final class OnceResult implements MethodChannel.Result {
        private final AtomicBoolean done = new AtomicBoolean();
        private final String channel;
        private final MethodChannel.Result reply;

        OnceResult(String channel, MethodChannel.Result reply) {
            this.channel = channel;
            this.reply = reply;
        }

        private void check() {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted on " + channel);
            }
            warnOffMainThread(channel);
        }

        @Override
        public void success(Object result) {
            check();
            reply.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            check();
            reply.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            check();
            reply.notImplemented();
        }
    }
}
