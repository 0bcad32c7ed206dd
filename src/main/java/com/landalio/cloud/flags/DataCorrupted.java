/*
 * Adds nothing to FlagDescriptionDto; it carries the same status, risk and anomaly.
 */
package com.landalio.cloud.flags;

import com.landalio.cloud.dto.FlagDescriptionDto;

public class DataCorrupted extends FlagDescriptionDto {
}
