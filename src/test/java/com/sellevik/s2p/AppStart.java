package com.sellevik.s2p;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The app's start (README): Robolectric hosts Android, the Flutter stand-in plays Dart. Sends the one call
 * given by the system properties channel, method and args (JSON), prints the reply, or that none came, and
 * each call the app made toward Dart. Left out of the test run; start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create();
        String channel = System.getProperty("channel", "");
        String method = System.getProperty("method", "");
        Object args = gson.fromJson(System.getProperty("args", "null"), Object.class);

        AppHarness app = new AppHarness();
        AppHarness.Reply reply = app.callAndWait(channel, method, args, 5_000);
        System.out.println(">> " + channel + " " + method + " " + gson.toJson(args));
        if (!reply.done) {
            System.out.println("<< no reply came");
        } else if (reply.notImplemented) {
            System.out.println("<< notImplemented");
        } else if (reply.errorCode != null) {
            System.out.println("<< error " + reply.errorCode);
        } else {
            System.out.println("<< " + show(gson, reply.value));
        }
        for (DartExecutor.DartCall c : app.dart.getCallsToDart()) {
            System.out.println("app -> Dart: " + c.channel + " " + c.call.method + " " + show(gson, c.call.arguments));
        }
    }

    private static String show(Gson gson, Object value) {
        return value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : gson.toJson(value);
    }
}
