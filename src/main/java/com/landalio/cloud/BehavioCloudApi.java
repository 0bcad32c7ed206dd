package com.landalio.cloud;

import com.landalio.cloud.exceptions.BehavioCloudCommunicationException;
import com.landalio.cloud.exceptions.BehavioCloudConfigurationException;
import com.landalio.cloud.exceptions.BehavioCloudException;
import com.landalio.cloud.exceptions.BehavioCloudResponseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BehavioCloud public API that provides functionality to register login / logout events and for forcing
 * the training of the user profiles.
 */
public class BehavioCloudApi {

    private static final Logger log = LoggerFactory.getLogger(BehavioCloudApi.class);

    /**
     * Media type for every request body, including the empty PUT bodies of finalize and train.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final BehavioCloudProperties behavioCloudProperties;
    private final String sessionsUrl;
    private final OkHttpClient client;
    private final ObjectMapper objectMapper;

    /**
     * Initializes the BehavioCloud API with the configuration given in the BehavioCloudProperties.
     * The initialization also includes some sanity checks where it's checked that the apiKey
     * and apiSecret are not null.
     *
     * @param behavioCloudProperties configuration for the API
     */
    public BehavioCloudApi(BehavioCloudProperties behavioCloudProperties) {
        // Checks run before any field is assigned, so a null key or secret fails construction.
        // Empty strings pass, because only null is rejected.
        sanityChecks(behavioCloudProperties);
        this.behavioCloudProperties = behavioCloudProperties;
        // The URL must not be null, since it is dereferenced here.
        this.sessionsUrl = parseSessionsUrl(behavioCloudProperties.getApiSessionsUrl());
        this.client = new OkHttpClient();

        objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());

        log.info("BehavioCloud API initialized with sessions URL {} ", sessionsUrl);
    }

    private void sanityChecks(BehavioCloudProperties properties) {
        if (properties.getApiKey() == null) {
            throw new BehavioCloudConfigurationException("API key not set in the given Mano properties");
        }
        if (properties.getApiSecret() == null) {
            throw new BehavioCloudConfigurationException("API secret not set in the given Mano properties");
        }
    }

    /**
     * Removes at most one trailing slash, so the appended "/" + id does not produce "//". For
     * example, ".../sessions/" becomes ".../sessions", but "a//" becomes "a/".
     */
    private String parseSessionsUrl(String sessionsUrl) {
        if (sessionsUrl.endsWith("/")) {
            return sessionsUrl.substring(0, sessionsUrl.length() - 1);
        }
        return sessionsUrl;
    }

    /**
     * Register user logout in BehavioCloud by finalizing the session.
     *
     * @param sessionId BehavioCloud session ID.
     */
    public void registerLogout(final String sessionId) {
        // OkHttp requires a body for PUT, so an empty JSON body is sent even though finalize
        // carries no payload.
        RequestBody body = RequestBody.create(JSON, new byte[]{});
        // The session ID is inserted into the path as given, so it must form a single path
        // segment.
        String finalizeUrlString = sessionsUrl + "/" + sessionId + "/finalize";
        Request request = getRequestBuilder()
                .url(finalizeUrlString)
                .put(body)
                .build();
        // Try-with-resources closes the response on every path, including when a non-successful
        // status throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BehavioCloudResponseException(response);
            }
            log.info("Mano API finalize response status code: " + response.code());
        } catch (IOException e) {
            throw new BehavioCloudCommunicationException("Communication exception", e);
        }
    }

    /**
     * Register user login event in BehavioCloud and allow it to assess user risk.
     *
     * @param journeyId       Predefined journey ID.
     * @param userId          unique user ID in your system.
     * @param behavioCloudSID user's BehavioCloud session ID.
     * @return response with risk level information from the entire session ID. Use its
     * SessionDataResponse#getScoreResult() method to decide whether to display a 2FA page or not.
     * @throws BehavioCloudException when communication fails or BehavioCloud returns an unsuccessful response code.
     */
    public SessionDataResponse registerLogin(String journeyId, String userId, String behavioCloudSID)
            throws BehavioCloudException {
        return confirmUserSession(journeyId, userId, behavioCloudSID);
    }

    /**
     * A PUT to the sessions collection URL itself binds the journey and user to the session. The
     * JSON reply is mapped to SessionDataResponse.
     */
    private SessionDataResponse confirmUserSession(String journeyId, String userId, String behavioCloudSID) {
        String requestBody = buildRequestBody(journeyId, userId, behavioCloudSID);
        Request request = getRequestBuilder()
                .url(sessionsUrl)
                .put(RequestBody.create(JSON, requestBody))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BehavioCloudResponseException(response);
            }

            // A response body can be read only once, so it is kept as a string and used for both
            // the log and the parse.
            String responseBody = response.body().string();
            log.info("BehavioCloud API bind session response: " + responseBody);

            // Parsing timestamp into ZonedDateTime relies on the JavaTimeModule registered in the
            // constructor. Malformed JSON raises an IOException subtype and is reported as a
            // communication exception.
            return objectMapper.readValue(responseBody, SessionDataResponse.class);
        } catch (IOException e) {
            throw new BehavioCloudCommunicationException("Communication exception", e);
        }
    }

    /**
     * Force training of the user profile in BehavioCloud.
     *
     * @param behavioCloudSID user's BehavioCloud session ID.
     * @throws BehavioCloudException when communication fails or BehavioCloud returns an unsuccessful response code.
     */
    public void forceTrain(final String behavioCloudSID) throws BehavioCloudException {
        // OkHttp requires a body for PUT, so an empty one is sent here as well.
        RequestBody body = RequestBody.create(JSON, new byte[]{});
        String forceTrainUrlString = sessionsUrl + "/" + behavioCloudSID + "/train";
        Request request = getRequestBuilder()
                .url(forceTrainUrlString)
                .put(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BehavioCloudResponseException(response);
            }
            log.info("Mano API force train response status code: " + response.code());
        } catch (IOException e) {
            throw new BehavioCloudCommunicationException("Communication exception", e);
        }
    }

    /**
     * Every request carries the key and secret as headers, on a fresh builder for each call.
     */
    private Request.Builder getRequestBuilder() {
        return new Request.Builder()
                .header("API-Key", behavioCloudProperties.getApiKey())
                .header("API-Secret", behavioCloudProperties.getApiSecret());
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a null ID is sent as that
     * string rather than as JSON null.
     */
    private String buildRequestBody(String journeyId, String userId, String behavioCloudSID) {
        // Built with Jackson so that the values are escaped properly
        ObjectNode node = objectMapper.createObjectNode()
                .put("journeyId", String.valueOf(journeyId))
                .put("userId", String.valueOf(userId))
                .put("sessionId", String.valueOf(behavioCloudSID));
        return node.toString();
    }
}
