/*
 * Checks ApiClient's shared handling of requests against the StandIn server. A login's token is
 * stored and sent on later requests, an UNAUTHORIZED reply logs the user out, and failures reach
 * the listener as pairs. Each call goes through post, which waits for the first callback and then
 * settles so follow-up work has landed. Recorder keeps callbacks in order, so tests assert both
 * the sequence and the payload. Some tests repoint the app.server setting at a closed port or a
 * bare HTTP server, and the rule restores it afterwards.
 */
package com.eltator.world.api;

import com.alibaba.fastjson.JSON;
import com.eltator.world.MainActivity;
import com.eltator.world.StandIn;
import com.eltator.world.ui.activity.login.RegisterActivity;
import com.eltator.world.utils.PrefsManager;
import com.melrovel.library.listener.TwoValueListener;
import com.melrovel.library.pair.Pair;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules every job rests on: ApiClient with the setting, the token, UNAUTHORIZED and errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Runs the server for each test and afterwards resets singletons such as PrefsManager and
     * EventBus, so a token stored here does not reach the next test.
     */
    @Rule
    public StandIn server = new StandIn();

    /** Records what ApiClient hands to a listener, in order. */
    private static class Recorder implements TwoValueListener<String, Pair<Integer, String>> {
        /**
         * Callback names in arrival order, compared as a whole string such as [reset, first].
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last success body and error pair; either stays null if that callback never came.
         */
        String value;
        Pair<Integer, String> error;

        @Override
        public void onFirstValue(String value) {
            calls.add("first");
            this.value = value;
        }

        @Override
        public void onSecondValue(Pair<Integer, String> error) {
            calls.add("second");
            this.error = error;
        }

        @Override
        public void onReset() {
            calls.add("reset");
        }
    }

    /**
     * Returns once any callback has arrived, then settles so requests the client starts in
     * response also finish. A request that never calls back fails in idleUntil after 15 s.
     */
    private static Recorder post(String url, Map<String, String> params) {
        Recorder recorder = new Recorder();
        ApiClient.getInstance().post(url, params, recorder);
        StandIn.idleUntil(() -> !recorder.calls.isEmpty());
        StandIn.settle();
        return recorder;
    }

    @Test
    public void aLoginTokenIsKeptAndSentOnTheNextRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", StandIn.phone);
        params.put("phoneValidType", "2");
        // Asking for a code puts an SMS code for the phone in the store, which the login below
        // reads back.
        assertEquals("SUCCESS", JSON.parseObject(post("https://api.app-server.example/login/anon/phoneValidate", params).value).getString("code"));

        params.clear();
        params.put("phone", StandIn.phone);
        // Trailing spaces after the code and a null parameter are sent, and the login still
        // succeeds.
        params.put("telCode", server.store().smsCode(StandIn.phone) + "  ");
        params.put("unused", null);
        Recorder login = post("https://api.app-server.example/login/anon/loginByTelCode", params);
        String token = JSON.parseObject(login.value).getJSONObject("data").getJSONObject("tokenInfo").getString("token");
        // The token comes from the login reply and is stored by the client, not by the test.
        assertEquals(token, PrefsManager.getInstance().getUserToken());

        params.clear();
        params.put("id", JSON.parseObject(login.value).getJSONObject("data").getJSONObject("userInfo").getString("id"));
        Recorder info = post("https://api.app-server.example/busUser/queryUserInformation", params);
        // The user-info call needs the stored token; [reset, first] shows it was accepted, with
        // reset coming before the value.
        assertEquals("[reset, first]", info.calls.toString());
    }

    @Test
    public void unauthorizedLogsOutToTheLoginScreen() {
        // A real login is stored, then its token is swapped for one the server rejects, so the
        // request gets UNAUTHORIZED.
        server.login();
        PrefsManager.getInstance().setUserToken("expired");
        Recorder recorder = post("https://api.app-server.example/busUser/queryUserInformation", new HashMap<>());

        // On UNAUTHORIZED the listener gets only reset, with no value and no error pair.
        assertEquals("[reset]", recorder.calls.toString());
        assertEquals("请先登录", StandIn.lastToast());
        // Logout leaves the token as an empty string and the user info as null.
        assertEquals("", PrefsManager.getInstance().getUserToken());
        assertNull(PrefsManager.getInstance().getUserInfo());
        // MainActivity (home tab) with the login screen over it.
        List<String> started = new ArrayList<>();
        // Two activities are started; their order is not asserted, only that MainActivity and
        // RegisterActivity are both among them.
        started.add(StandIn.nextStarted().getComponent().getClassName());
        started.add(StandIn.nextStarted().getComponent().getClassName());
        assertTrue(started.contains(MainActivity.class.getName()));
        assertTrue(started.contains(RegisterActivity.class.getName()));
    }

    @Test
    public void errorsReachTheListenerAsPairs() throws Exception {
        // A reply with another code: (code, remark).
        Map<String, String> params = new HashMap<>();
        params.put("phone", StandIn.phone);
        params.put("telCode", "000000");
        // A wrong code still gets an HTTP 200 reply, but its code is not SUCCESS, so it arrives as
        // the second value with that code first.
        Recorder wrongCode = post("https://api.app-server.example/login/anon/loginByTelCode", params);
        assertEquals("[reset, second]", wrongCode.calls.toString());
        assertFalse("SUCCESS".equals(String.valueOf(wrongCode.error.first)));

        // Not HTTP 200: (status, body).
        Recorder missing = post("https://api.app-server.example/no/such/path", new HashMap<>());
        // An unknown path makes the server answer 404, which becomes the pair's first value.
        assertEquals(404, (int) missing.error.first);

        // A refused connection: 252.
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Requests follow the app.server setting whatever host the URL names, so this alone sends
        // the next call to the closed port.
        System.setProperty("app.server", "http://127.0.0.1:" + closedPort);
        Recorder refused = post("https://api.app-server.example/appVersion/anon/queryVersionInfo", new HashMap<>());
        assertEquals(252, (int) refused.error.first);
        // A refused connection is also preceded by reset.
        assertTrue(refused.calls.get(0).equals("reset"));
    }

    @Test
    public void aBadGatewayIsToastedAndReachesTheListener() throws Exception {
        // A bare HTTP server on a free loopback port answers every path with 502 and no body, the
        // -1 length meaning none.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        gateway.start();
        System.setProperty("app.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            Recorder recorder = new Recorder();
            // Posted directly rather than through post, because the wait has to cover both the
            // toast and the callback.
            ApiClient.getInstance().post("https://api.app-server.example/appVersion/anon/queryVersionInfo", new HashMap<>(), recorder);
            StandIn.idleUntil(() -> "前方拥挤，前方拥挤，请稍后再试".equals(StandIn.lastToast()) && !recorder.calls.isEmpty());
            // the listener closes its dialog and shows the same words
            assertEquals("[reset, second]", recorder.calls.toString());
            assertEquals("前方拥挤，前方拥挤，请稍后再试", recorder.error.second);
        } finally {
            // Stopped with no delay in finally, so the port is freed even when an assertion fails.
            gateway.stop(0);
        }
    }
}
