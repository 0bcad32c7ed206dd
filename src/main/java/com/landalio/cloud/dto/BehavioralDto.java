/*
 * Holds the behavioral risk figure nested in the session response; unknown JSON fields are
 * ignored, and Lombok supplies accessors, a builder and both constructors.
 */
package com.landalio.cloud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
public class BehavioralDto {

    private BigDecimal risk;

    public void setRisk(BigDecimal risk) {
        this.risk = risk;
    }
}
