/*
 * Holds the session assessment that BehavioCloudApi deserializes with Jackson from the
 * bind-session response, ignoring unknown JSON fields. The setters fill the fields, with isTrained
 * mapped explicitly, and getScoreResult derives a score from the training flag and the risk result
 * when the response carries none.
 */
package com.landalio.cloud;

import com.landalio.cloud.dto.BehavioralDto;
import com.landalio.cloud.dto.FlagsDto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.List;

import lombok.Getter;

@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionDataResponse {

    private String userId;
    private String sessionId;
    private ZonedDateTime timestamp;
    private BigDecimal risk;
    /**
     * Defaults to false when the response omits it, which getScoreResult reads as an untrained
     * profile.
     */
    private boolean isTrained;
    private RiskResult riskResult;
    private ScoreResult scoreResult;
    private BehavioralDto behavioral;
    private FlagsDto flags;
    private List<String> ip;

    /**
     * When scoreResult is absent, a trained profile with LOW_RISK gives LOW_RISK, a trained
     * profile with HIGH_RISK or a null riskResult gives HIGH_RISK, and an untrained profile gives
     * PROFILE_TRAINING whatever riskResult is.
     */
    public ScoreResult getScoreResult() {
        if (scoreResult == null) {
            if (isTrained) {
                // If user profile is trained, let's use the risk result to decide the score result.
                if (riskResult == RiskResult.LOW_RISK) {
                    return ScoreResult.LOW_RISK;
                } else {
                    return ScoreResult.HIGH_RISK;
                }
            } else {
                // If user profile is not trained, score result is PROFILE_TRAINING
                return ScoreResult.PROFILE_TRAINING;
            }
        }
        return scoreResult;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(ZonedDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public void setRisk(BigDecimal risk) {
        this.risk = risk;
    }

    /**
     * Jackson would otherwise bind setTrained to the key trained, and since unknown keys are
     * ignored, isTrained would silently stay false.
     */
    @JsonProperty("isTrained")
    public void setTrained(boolean trained) {
        isTrained = trained;
    }

    public void setRiskResult(RiskResult riskResult) {
        this.riskResult = riskResult;
    }

    public void setScoreResult(ScoreResult scoreResult) {
        this.scoreResult = scoreResult;
    }

    public void setBehavioral(BehavioralDto behavioral) {
        this.behavioral = behavioral;
    }

    public void setFlags(FlagsDto flags) {
        this.flags = flags;
    }

    public void setIp(List<String> ip) {
        this.ip = ip;
    }
}
