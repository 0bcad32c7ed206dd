package com.landalio.cloud.exceptions;

import okhttp3.Response;

/**
 * Thrown when BehavioCloud answers with an unsuccessful status code.
 */
public class BehavioCloudResponseException extends BehavioCloudException {

    public BehavioCloudResponseException(Response response) {
        super("BehavioCloud responded with status code " + response.code() + ": " + response.message());
    }
}
