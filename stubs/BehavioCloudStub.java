/*
 * Stand-in for the BehavioCloud sessions service, which can't be had here. It does no behavioural
 * risk scoring: it answers from what it is sent and keeps its state in memory, so that the
 * library's calls and its example can run against it.
 *
 * Start: java -cp "target/lib/*" stubs/BehavioCloudStub.java PORT API_KEY API_SECRET
 * Sessions URL: http://localhost:PORT/api/v1/sessions
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BehavioCloudStub {

    private static final String PATH = "/api/v1/sessions";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private record Session(String userId, String journeyId, boolean finalized) {
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Set<String>> trainedJourneys = new HashMap<>();
    private final Map<String, String> lastIps = new HashMap<>();
    private final String apiKey;
    private final String apiSecret;

    private BehavioCloudStub(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    public static void main(String[] args) throws IOException {
        BehavioCloudStub stub = new BehavioCloudStub(args[1], args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(PATH, exchange -> {
            try {
                stub.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("BehavioCloud stand-in listening on http://localhost:" + args[0] + PATH);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("API-Key"))
                || !apiSecret.equals(exchange.getRequestHeaders().getFirst("API-Secret"))) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/", -1);
        boolean collection = parts.length == 1 && parts[0].isEmpty();
        boolean action = parts.length == 3 && parts[0].isEmpty()
                && (parts[2].equals("train") || parts[2].equals("finalize"));
        if (!collection && !action) {
            exchange.sendResponseHeaders(404, -1);
        } else if (!exchange.getRequestMethod().equals("PUT")) {
            exchange.sendResponseHeaders(405, -1);
        } else if (collection) {
            bind(exchange);
        } else {
            Session session = sessions.get(parts[1]);
            if (session == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (parts[2].equals("train")) {
                trainedJourneys.computeIfAbsent(session.userId(), user -> new HashSet<>()).add(session.journeyId());
            } else {
                sessions.put(parts[1], new Session(session.userId(), session.journeyId(), true));
            }
            exchange.sendResponseHeaders(200, -1);
        }
    }

    private void bind(HttpExchange exchange) throws IOException {
        JsonNode body = MAPPER.readTree(exchange.getRequestBody());
        String journeyId = body.path("journeyId").asText("");
        String userId = body.path("userId").asText("");
        String sessionId = body.path("sessionId").asText("");
        if (journeyId.isEmpty() || userId.isEmpty() || sessionId.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        Session previous = sessions.get(sessionId);
        if (previous != null && previous.finalized()) {
            exchange.sendResponseHeaders(409, -1);
            return;
        }
        sessions.put(sessionId, new Session(userId, journeyId, false));
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String lastIp = lastIps.put(userId, ip);
        Set<String> journeys = trainedJourneys.get(userId);

        ObjectNode reply = MAPPER.createObjectNode()
                .put("userId", userId)
                .put("sessionId", sessionId)
                .put("timestamp", OffsetDateTime.now().toString())
                .put("isTrained", journeys != null);
        reply.putArray("ip").add(ip);
        ObjectNode flags = reply.putObject("flags");
        flags.putObject("isReplay").put("status", previous != null ? "DETECTED" : "NOT_DETECTED");
        flags.putObject("ipChanged").put("status",
                lastIp == null ? "NOT_APPLICABLE" : lastIp.equals(ip) ? "NOT_DETECTED" : "DETECTED");
        if (journeys != null) {
            boolean low = journeys.contains(journeyId);
            double risk = low ? 0.1 : 0.9;
            reply.put("riskResult", low ? "LOW_RISK" : "HIGH_RISK").put("risk", risk);
            reply.putObject("behavioral").put("risk", risk);
        }
        byte[] bytes = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
