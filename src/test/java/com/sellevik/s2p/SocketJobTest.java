package com.sellevik.s2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.MethodCall;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/** Job 9 on p2ps_android_ios against a real socket.io server on 127.0.0.1 (Jetty, an ephemeral port). */
@RunWith(RobolectricTestRunner.class)
public class SocketJobTest {
    private static final String CH = "p2ps_android_ios";
    private final EngineIoServer engine = new EngineIoServer();
    /**
     * Written from server threads while the test thread reads them, hence copy-on-write lists.
     */
    private final List<SocketIoSocket> sockets = new CopyOnWriteArrayList<>();
    private final List<Object> logins = new CopyOnWriteArrayList<>();
    private final List<SocketIoSocket> gone = new CopyOnWriteArrayList<>();
    private Server jetty;
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // The login and disconnect handlers are registered on each socket before it is added to
        // sockets, so no event is missed.
        new SocketIoServer(engine).namespace("/").on("connection", args -> {
            SocketIoSocket s = (SocketIoSocket) args[0];
            s.on("login", a -> logins.add(a[0]));
            s.on("disconnect", a -> gone.add(s));
            sockets.add(s);
        });
        // Port 0 makes the system pick a free port, which initSocket later reads back from the
        // connector.
        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler ctx = new ServletContextHandler();
        ServletHolder polling = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                engine.handleRequest(req, resp);
            }
        });
        polling.setAsyncSupported(true);
        ctx.addServlet(polling, "/socket.io/*");
        // WebSocket upgrades on the same path go to the same engine as the polling servlet, so
        // both transports share its sessions.
        JettyWebSocketServletContainerInitializer.configure(ctx, (sc, ws) ->
                ws.addMapping("/socket.io/*", (req, resp) -> new JettyWebSocketHandler(engine)));
        jetty.setHandler(ctx);
        jetty.start();
        app = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        // The client is disconnected first, so it is not left reconnecting to a server that is
        // stopping.
        app.call(CH, "socket_disconnect", null);
        jetty.stop();
        engine.shutdown();
    }

    private void initSocket(String uid) {
        Map<String, Object> args = new HashMap<>();
        args.put("uid", uid);
        args.put("url", "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort());
        app.call(CH, "initSocket", args);
    }

    /** Job 9: the app logs in as chat_user_<uid>, forwards each new_msg to Dart, and socket_disconnect leaves. */
    @Test
    public void socketLogsInForwardsMessagesAndDisconnects() {
        initSocket("42");
        assertTrue(AppHarness.waitFor(() -> logins.contains("chat_user_42"), 10_000));
        // The login name is also expected as the "login" query parameter of the connection.
        assertEquals("chat_user_42", sockets.get(0).getInitialQuery().get("login"));

        sockets.get(0).send("new_msg", "hello");
        // The app forwards a server "new_msg" to Dart as listenSocketMsg, with the payload under
        // the "new_msg" key.
        assertTrue(AppHarness.waitFor(() -> !app.dart.callsToDart(CH).isEmpty(), 5_000));
        MethodCall msg = app.dart.callsToDart(CH).get(0);
        assertEquals("listenSocketMsg", msg.method);
        assertEquals("hello", ((Map<?, ?>) msg.arguments).get("new_msg"));

        app.call(CH, "socket_disconnect", null);
        // socket_disconnect must close the connection from the client side, which the server
        // records once.
        assertTrue(AppHarness.waitFor(() -> gone.size() == 1, 5_000));
    }

    /** Job 9 rule: a server-side disconnect is reconnected (and logged in again) while the screen is resumed, not once paused. */
    @Test
    public void serverDisconnectReconnectsOnlyWhileResumed() {
        initSocket("7");
        assertTrue(AppHarness.waitFor(() -> logins.size() == 1, 10_000));
        // disconnect(false) closes the connection from the server; while resumed the app connects
        // again and sends a second login.
        sockets.get(0).disconnect(false);
        assertTrue(AppHarness.waitFor(() -> logins.size() == 2, 5_000));
        assertEquals("chat_user_7", logins.get(1));

        app.controller.pause();
        sockets.get(1).disconnect(false);
        // After pause no third socket may appear; waitFor gives false when its 1.5 s run out.
        assertFalse(AppHarness.waitFor(() -> sockets.size() > 2, 1_500));
    }
}
