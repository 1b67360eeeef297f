package com.sellevik.s2p;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Starts the app as a launcher would (BaseApplication, then MainActivity through its lifecycle), waits for
 * the channels MainActivity registers two seconds after onCreate, and plays Dart through the Flutter stand-in.
 */
public class AppHarness {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartExecutor dart;

    public AppHarness() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        // p2ps_android_ios is the last channel the delayed task registers.
        waitFor(() -> dart.hasHandler("p2ps_android_ios"), 10_000);
    }

    /** Sends a method call from Dart on a channel; the reply comes into the returned Reply. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart.dartInvoke(channel, method, arguments, reply);
        idle();
        return reply;
    }

    /** The same, then runs the main looper until the reply came or the time is up. */
    public Reply callAndWait(String channel, String method, Object arguments, long millis) {
        Reply reply = call(channel, method, arguments);
        waitFor(() -> reply.done, millis);
        return reply;
    }

    /** Feeds a fix at Shanghai's centre through the location provider, then runs the main looper. */
    public static void feedFix(android.location.LocationManager lm, String provider) {
        android.location.Location fix = new android.location.Location(provider);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (work posted from other threads) until the condition holds; false when the time is up. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** What Dart got back for one call. */
    public static class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code + ": " + message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }
    }
}
