/*
 * Exercises the REST client over real HTTP on loopback. Before each test the stored user
 * credential is cleared, and a JDK HttpServer on a free port records the path, query and body of
 * the latest request and answers with an empty JSON object. The factory's base URL points at that
 * server. The tests check how request fields are split between the URL and the body, log in
 * against a WebApiServer loaded from a seed file, and check the error raised when nothing answers.
 */
package com.melsatra.clientj.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.belvenix.util.common.ReturnResult;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVGetDeviceEventsCallOrder;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateMessageToDeviceRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateUserTokenRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceEventsRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.webapi.WebApiServer;

public class NVRestClientImplTest {
    /**
     * Created before setUp changes the base URL, yet requests reach the capture server, so the
     * client reads the factory's base URL at call time.
     */
    private final NVRestClient client = NVRestFactory.getRestClient();
    private HttpServer capture;
    private String path;
    private String query;
    private String body;

    /** A server that records the request and answers {}. */
    @Before
    public void startCapture() throws IOException {
        // Clearing the credential keeps a login from another test from affecting these requests.
        NVRestFactory.getKeyManager().saveUserCredential(null);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        capture.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The length 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        capture.start();
        NVRestFactory.setBaseUrl("http://127.0.0.1:" + capture.getAddress().getPort() + "/");
    }

    @After
    public void stopCapture() {
        capture.stop(0);
    }

    @Test
    public void jsonIgnoredFieldsAndOtherArgumentsGoInTheUrlNotTheBody() throws Exception {
        // deviceID is sent in the query, while message alone forms the JSON body.
        client.createMessageToDevice(new NVRestAPICreateMessageToDeviceRequest(1001L, "[1]"));
        assertEquals("/api/createMessageToDevice", path);
        assertEquals("deviceID=1001", query);
        assertEquals("{\"message\":\"[1]\"}", body);

        // The body stays "{}", so every value here goes into the query, including the extra
        // alarmID and allowRead arguments. The parts are compared as a set because their order is
        // not fixed.
        client.getDeviceEventsV2(new NVRestAPIGetDeviceEventsRequest(1001L, NVGetDeviceEventsCallOrder.desc, 9010L, 15L,
                NVRestAPIGetDeviceEventsRequest.NVGetDeviceEventsCallVersion.v1), 5117L, true);
        assertEquals(Set.of("deviceID=1001", "from=9010", "limit=15", "order=desc", "version=v1", "alarmID=5117", "allowRead=true"),
                Set.of(query.split("&")));
        assertEquals("{}", body);
    }

    @Test
    public void loginKeepsTheCredentialWhoseTokenTheServerAsksFor() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        WebApiServer server = WebApiServer.start(0, Paths.get("../../stubs/seed/webapi.json"));
        try {
            NVRestFactory.setBaseUrl(server.url());
            // Before login, a call that needs a session fails with ERR_USER_NOT_AUTH_BY_SESSION,
            // and a wrong password fails with ERR_USER_PW_NOT_MATCH.
            assertEquals(ReturnResult.ERR_USER_NOT_AUTH_BY_SESSION,
                    assertThrows(NVAPIException.class, client::getAlarmInfo).getReturnResult());
            assertEquals(ReturnResult.ERR_USER_PW_NOT_MATCH, assertThrows(NVAPIException.class,
                    () -> client.createUserToken(new NVRestAPICreateUserTokenRequest("demo", "nope"))).getReturnResult());

            // A successful token request stores the credential in the key manager. Later calls
            // then pass authentication, returning the seed's two alarms.
            client.createUserToken(new NVRestAPICreateUserTokenRequest("demo", "demo"));
            assertEquals("demo", NVRestFactory.getKeyManager().loadUserCredential().username);
            assertEquals(2, client.getAlarmInfo().alarmInfos.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreachableServerFailsWithoutAResult() {
        // With the capture server stopped, the request fails before any server reply, so the
        // exception carries a null ReturnResult instead of a server code.
        capture.stop(0);
        assertNull(assertThrows(NVAPIException.class, client::getAlarmInfo).getReturnResult());
    }
}
