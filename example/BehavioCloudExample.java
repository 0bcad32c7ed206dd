/*
 * Short example of the library: registers a login, forces training and registers the logout.
 *
 * Run after mvn -B package:
 * java -cp "target/classes:target/lib/*" example/BehavioCloudExample.java SESSIONS_URL API_KEY API_SECRET JOURNEY_ID USER_ID SESSION_ID
 */

import com.landalio.cloud.BehavioCloudApi;
import com.landalio.cloud.BehavioCloudProperties;
import com.landalio.cloud.SessionDataResponse;
import com.landalio.cloud.exceptions.BehavioCloudException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Every argument is read by index, so fewer than six ends in ArrayIndexOutOfBoundsException; the
 * catch below takes only BehavioCloudException, so that error is not caught there.
 */
public class BehavioCloudExample {

    public static void main(String[] args) throws Exception {
        BehavioCloudProperties properties = BehavioCloudProperties.builder()
                .apiSessionsUrl(args[0])
                .apiKey(args[1])
                .apiSecret(args[2])
                .build();
        try {
            // The constructor is inside the try because a missing key or secret makes it throw
            // BehavioCloudConfigurationException, a subclass of the caught type.
            BehavioCloudApi api = new BehavioCloudApi(properties);
            SessionDataResponse session = api.registerLogin(args[3], args[4], args[5]);
            System.out.println("Score result: " + session.getScoreResult());
            System.out.println("Trained: " + session.isTrained());
            System.out.println("Risk result: " + session.getRiskResult());
            System.out.println("Risk: " + session.getRisk());
            System.out.println("Timestamp: " + session.getTimestamp());
            System.out.println("IP: " + session.getIp());
            // The reply's flags object may be absent, hence the null check before walking it.
            if (session.getFlags() != null) {
                // Turning the flags into a Jackson tree lets one loop visit each flag by its
                // property name instead of calling a getter per flag; null entries are skipped so
                // only flags that came back are printed.
                JsonNode flags = new ObjectMapper().valueToTree(session.getFlags());
                flags.properties().forEach(flag -> {
                    if (!flag.getValue().isNull()) {
                        System.out.println("Flag " + flag.getKey() + ": " + flag.getValue().path("status").asText());
                    }
                });
            }
            // Training runs before logout; both calls name the session only by the id that
            // registerLogin used above.
            api.forceTrain(args[5]);
            System.out.println("Profile training forced for session " + args[5]);
            api.registerLogout(args[5]);
            System.out.println("Logout registered for session " + args[5]);
        } catch (BehavioCloudException e) {
            // The cause is appended only when present; communication failures carry one, while
            // configuration and status-code failures are built from a message alone.
            System.err.println("Error: " + e.getMessage()
                    + (e.getCause() != null ? " (" + e.getCause().getMessage() + ")" : ""));
            System.exit(1);
        }
    }
}
