/*
 * Tests the API client against an OkHttp MockWebServer that is started fresh before each test and
 * shut down after it. Each test queues canned replies with enqueue, calls the client, then reads
 * back what was sent with takeRequest, so replies and requests pair up in call order. Together
 * they check the method, path, headers and body of the login, train and logout calls, how a login
 * reply maps onto SessionDataResponse including the derived score result, which exception each
 * kind of failure raises, and the properties' default URL and masked toString.
 */
package com.landalio.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landalio.cloud.dto.FlagStatus;
import com.landalio.cloud.exceptions.BehavioCloudCommunicationException;
import com.landalio.cloud.exceptions.BehavioCloudConfigurationException;
import com.landalio.cloud.exceptions.BehavioCloudResponseException;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BehavioCloudApiTest {

    private MockWebServer server;
    private BehavioCloudApi api;

    @BeforeEach
    void start() throws IOException {
        server = new MockWebServer();
        server.start();
        // The client points at the mock server's own URL with key "key" and secret "secret", which
        // the header assertions below expect.
        api = new BehavioCloudApi(properties(server.url("/api/v1/sessions").toString(), "key", "secret"));
    }

    @AfterEach
    void stop() throws IOException {
        server.shutdown();
    }

    private static BehavioCloudProperties properties(String url, String key, String secret) {
        return BehavioCloudProperties.builder().apiSessionsUrl(url).apiKey(key).apiSecret(secret).build();
    }

    /**
     * Queues one 200 reply with the given body and logs in as journey j1, user u1, session s1, so
     * each call consumes exactly one queued reply.
     */
    private SessionDataResponse login(String reply) {
        server.enqueue(new MockResponse().setBody(reply));
        return api.registerLogin("j1", "u1", "s1");
    }

    @Test
    void registerLoginSendsTheSessionAndMapsTheReply() throws InterruptedException {
        SessionDataResponse session = login("{\"userId\": \"u1\", \"sessionId\": \"s1\","
                + " \"timestamp\": \"2026-01-02T03:04:05+01:00\", \"risk\": 0.1, \"isTrained\": true,"
                + " \"riskResult\": \"LOW_RISK\", \"behavioral\": {\"risk\": 0.2}, \"ip\": [\"10.0.0.1\"],"
                + " \"flags\": {\"isBot\": {\"status\": \"DETECTED\", \"risk\": 0.7, \"anomaly\": true},"
                + " \"ipChanged\": {\"status\": \"NOT_DETECTED\"}}}");

        RecordedRequest request = server.takeRequest();
        assertEquals("PUT", request.getMethod());
        assertEquals("/api/v1/sessions", request.getPath());
        assertEquals("key", request.getHeader("API-Key"));
        assertEquals("secret", request.getHeader("API-Secret"));
        // Compared as a raw string, so the body must hold journeyId, userId and sessionId in
        // exactly this order with no spaces.
        assertEquals("{\"journeyId\":\"j1\",\"userId\":\"u1\",\"sessionId\":\"s1\"}", request.getBody().readUtf8());

        assertEquals("u1", session.getUserId());
        assertEquals("s1", session.getSessionId());
        // isEqual compares instants, so the check passes even if the parsed timestamp keeps the
        // same moment under a different zone form.
        assertTrue(ZonedDateTime.parse("2026-01-02T03:04:05+01:00").isEqual(session.getTimestamp()));
        // BigDecimal.equals also compares scale, so 0.1 must come back with scale 1; a value of
        // 0.10 would fail here.
        assertEquals(new BigDecimal("0.1"), session.getRisk());
        assertTrue(session.isTrained());
        assertEquals(RiskResult.LOW_RISK, session.getRiskResult());
        assertEquals(new BigDecimal("0.2"), session.getBehavioral().getRisk());
        assertEquals(FlagStatus.DETECTED, session.getFlags().getIsBot().getStatus());
        // A flag's risk is a Double, unlike the session's BigDecimal risk, so a plain double
        // literal is compared.
        assertEquals(0.7, session.getFlags().getIsBot().getRisk());
        assertTrue(session.getFlags().getIsBot().getAnomaly());
        assertEquals(FlagStatus.NOT_DETECTED, session.getFlags().getIpChanged().getStatus());
        assertEquals(List.of("10.0.0.1"), session.getIp());
    }

    @Test
    void scoreResultIsDerivedWhenNotSent() {
        assertEquals(ScoreResult.PROFILE_TRAINING, login("{}").getScoreResult());
        assertEquals(ScoreResult.PROFILE_TRAINING, login("{\"riskResult\": \"LOW_RISK\"}").getScoreResult());
        assertEquals(ScoreResult.LOW_RISK, login("{\"isTrained\": true, \"riskResult\": \"LOW_RISK\"}").getScoreResult());
        assertEquals(ScoreResult.HIGH_RISK, login("{\"isTrained\": true, \"riskResult\": \"HIGH_RISK\"}").getScoreResult());
        assertEquals(ScoreResult.HIGH_RISK, login("{\"isTrained\": true}").getScoreResult());
        assertEquals(ScoreResult.LOW_RISK, login("{\"scoreResult\": \"LOW_RISK\"}").getScoreResult());
    }

    @Test
    void forceTrainAndRegisterLogoutPutToTheSessionPaths() throws InterruptedException {
        // Rebuilt with a trailing slash on the sessions URL; the expected paths below show the
        // slash is not doubled, e.g. /api/v1/sessions/s1/train.
        api = new BehavioCloudApi(properties(server.url("/api/v1/sessions/").toString(), "key", "secret"));
        // Two empty 200 replies, taken first by the train call and then by the logout call.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());

        api.forceTrain("s1");
        api.registerLogout("s1");

        RecordedRequest train = server.takeRequest();
        assertEquals("PUT", train.getMethod());
        assertEquals("/api/v1/sessions/s1/train", train.getPath());
        assertEquals("secret", train.getHeader("API-Secret"));
        // The logout call is expected on the session's finalize path.
        RecordedRequest finalize = server.takeRequest();
        assertEquals("PUT", finalize.getMethod());
        assertEquals("/api/v1/sessions/s1/finalize", finalize.getPath());
        assertEquals("key", finalize.getHeader("API-Key"));
    }

    @Test
    void failuresRaiseTheLibraryExceptions() throws IOException {
        // A 401 reply must raise the response exception, and its message must carry the status
        // code.
        server.enqueue(new MockResponse().setResponseCode(401));
        BehavioCloudResponseException refused =
                assertThrows(BehavioCloudResponseException.class, () -> api.forceTrain("s1"));
        assertTrue(refused.getMessage().contains("401"));

        // A 200 reply whose body is not valid JSON counts as a communication failure, not a
        // response failure.
        assertThrows(BehavioCloudCommunicationException.class, () -> login("{not json"));

        // Once the server is down the connection itself fails, which must also surface as a
        // communication exception.
        server.shutdown();
        assertThrows(BehavioCloudCommunicationException.class, () -> api.registerLogout("s1"));

        // A null key or a null secret is rejected by the constructor itself, before any call is
        // made.
        assertThrows(BehavioCloudConfigurationException.class,
                () -> new BehavioCloudApi(properties("http://localhost/", null, "secret")));
        assertThrows(BehavioCloudConfigurationException.class,
                () -> new BehavioCloudApi(properties("http://localhost/", "key", null)));
    }

    @Test
    void propertiesKeepTheDefaultUrlAndWriteTheirCredentialsMasked() {
        // Only key and secret are set, so the sessions URL must come from the builder's default.
        BehavioCloudProperties properties = BehavioCloudProperties.builder().apiKey("key").apiSecret("secret").build();
        assertEquals("https://cloud.vendor.example/api/v1/sessions", properties.getApiSessionsUrl());
        // toString renders JSON with both credentials replaced by four asterisks, so printed
        // properties hold neither the key nor the secret.
        assertEquals("{\"apiSessionsUrl\":\"https://cloud.vendor.example/api/v1/sessions\","
                + "\"apiKey\":\"****\",\"apiSecret\":\"****\"}", properties.toString());
    }
}
