/*
 * Holds one flag from a session reply, namely its detection status, risk and anomaly marker, each
 * nullable; unknown JSON fields are ignored when read, and Lombok supplies the other accessors and
 * the builder.
 */
package com.landalio.cloud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlagDescriptionDto {
    private FlagStatus status;
    private Double risk;
    private Boolean anomaly;

    public void setStatus(FlagStatus status) {
        this.status = status;
    }

    public void setRisk(Double risk) {
        this.risk = risk;
    }

    public void setAnomaly(Boolean anomaly) {
        this.anomaly = anomaly;
    }
}
