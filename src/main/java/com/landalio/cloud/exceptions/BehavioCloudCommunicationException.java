package com.landalio.cloud.exceptions;

/**
 * Thrown when BehavioCloud can't be reached or its reply can't be read.
 */
public class BehavioCloudCommunicationException extends BehavioCloudException {

    public BehavioCloudCommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
