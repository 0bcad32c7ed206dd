package com.landalio.cloud.exceptions;

/**
 * Thrown when the given BehavioCloud properties are incomplete.
 */
public class BehavioCloudConfigurationException extends BehavioCloudException {

    public BehavioCloudConfigurationException(String message) {
        super(message);
    }
}
