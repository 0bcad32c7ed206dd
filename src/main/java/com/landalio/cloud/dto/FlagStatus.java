/*
 * Three-state result for a detection flag, including not applicable.
 */
package com.landalio.cloud.dto;

public enum FlagStatus {
    DETECTED, NOT_DETECTED, NOT_APPLICABLE
}
