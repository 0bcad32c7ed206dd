/*
 * Carries the sessions endpoint URL and the API key and secret, created through a Lombok builder
 * that supplies a default URL when none is set; toString renders them as JSON with the credentials
 * masked.
 */
package com.landalio.cloud;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class BehavioCloudProperties {

    @Builder.Default
    private String apiSessionsUrl = "https://cloud.vendor.example/api/v1/sessions";

    private String apiKey;

    private String apiSecret;

    @Getter(AccessLevel.NONE)
    @Builder.Default
    private ObjectMapper objectMapper = new ObjectMapper();

    public String toJSON() {
        ObjectNode node = objectMapper.createObjectNode()
                .put("apiSessionsUrl", getApiSessionsUrl())
                .put("apiKey", getApiKey() == null ? null : "****")
                .put("apiSecret", getApiSecret() == null ? null : "****");
        try {
            return objectMapper.writeValueAsString(node);
        } catch (JsonProcessingException e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return toJSON();
    }
}
