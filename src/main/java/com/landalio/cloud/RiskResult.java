/*
 * Two-level risk verdict that SessionDataResponse maps onto ScoreResult.
 */
package com.landalio.cloud;

public enum RiskResult {
    LOW_RISK,
    HIGH_RISK;
}
