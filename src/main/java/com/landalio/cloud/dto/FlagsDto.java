/*
 * Holds a set of flag results as one mutable value object that Jackson reads from and writes to
 * JSON. Each field is either a dedicated flag type or a generic FlagDescriptionDto, and any field
 * left unset stays null.
 */
package com.landalio.cloud.dto;

import com.landalio.cloud.flags.BotDetection;
import com.landalio.cloud.flags.DataCorrupted;
import com.landalio.cloud.flags.DataIntegrity;
import com.landalio.cloud.flags.DeviceChanged;
import com.landalio.cloud.flags.DeviceIntegrity;
import com.landalio.cloud.flags.DeviceReputation;
import com.landalio.cloud.flags.KeystrokeMismatch;
import com.landalio.cloud.flags.LocationMismatch;
import com.landalio.cloud.flags.OriginHidden;
import com.landalio.cloud.flags.RapidLocationChange;
import com.landalio.cloud.flags.RemoteAccess;
import com.landalio.cloud.flags.ReplayAttack;
import com.landalio.cloud.flags.SessionCorrupted;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok supplies accessors, equals/hashCode/toString, a builder and both constructors. The
 * all-args constructor follows field declaration order, so inserting or reordering fields changes
 * its parameters. Unknown JSON properties are skipped rather than failing.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlagsDto {
  
  /**
   * The field is not boolean, so Lombok names the getter getIsBot and Jackson keeps the JSON name
   * isBot. The other is-prefixed fields behave the same way.
   */
  private BotDetection isBot;
  private RemoteAccess isRemoteAccess;
  private FlagDescriptionDto pocAnomaly;
  private ReplayAttack isReplay;
  private FlagDescriptionDto deviceIdShared;
  private FlagDescriptionDto tabAnomaly;
  private SessionCorrupted isSessionCorrupted;
  private FlagDescriptionDto ipChanged;
  private LocationMismatch locationMismatch;
  private DeviceReputation drFlag;
  private FlagDescriptionDto newCountry;
  private DeviceChanged deviceChanged;
  private DataIntegrity diError;
  private OriginHidden ohFlag;
  private DeviceIntegrity deviceIntegrity;
  private DataCorrupted isDataCorrupted;
  private FlagDescriptionDto numpadAnomaly;
  private FlagDescriptionDto newsubprofile;
  private FlagDescriptionDto ipShared;
  private FlagDescriptionDto advancedUser;
  private RapidLocationChange travelTooFast;
  private KeystrokeMismatch keystrokeMismatch;
}
