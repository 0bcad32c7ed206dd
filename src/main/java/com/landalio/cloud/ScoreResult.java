/*
 * Decision returned by SessionDataResponse.getScoreResult; PROFILE_TRAINING marks an untrained
 * profile.
 */
package com.landalio.cloud;

public enum ScoreResult {
    PROFILE_TRAINING,
    LOW_RISK,
    HIGH_RISK;
}
