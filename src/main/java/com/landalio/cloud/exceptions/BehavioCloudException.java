package com.landalio.cloud.exceptions;

/**
 * Base of the exceptions the BehavioCloud API throws. It is unchecked.
 */
public class BehavioCloudException extends RuntimeException {

    public BehavioCloudException(String message) {
        super(message);
    }

    public BehavioCloudException(String message, Throwable cause) {
        super(message, cause);
    }
}
