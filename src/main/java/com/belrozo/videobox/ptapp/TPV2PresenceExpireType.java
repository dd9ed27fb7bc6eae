package com.belrozo.videobox.ptapp;

/**
 * Integer codes 0 to 6 giving why a presence subscription expired, such as reached duration,
 * backend limits, request timeout or disabled TTL.
 */
public interface TPV2PresenceExpireType {
  int PresenceExpireType_None = 0;
  int PresenceExpireType_SubAvailable = 1;
  int PresenceExpireType_SubSuspend = 2;
  int PresenceExpireType_ReachDuration = 3;
  int PresenceExpireType_ReachBackendLimitation = 4;
  int PresenceExpireType_RequestTimeOut = 5;
  int PresenceExpireType_TTLDisabled = 6;
}
