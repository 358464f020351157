/*
 * Callback interface given to AppBehaviorManager.init; it receives behavior events with messages,
 * a notification-registration call and item resets.
 */
package com.telvinex.appConfig;

import com.telvinex.OSMPPlayer.VOOSMPType;

public abstract interface AppBehaviorManagerDelegate
{
  public abstract VOOSMPType.VO_OSMP_RETURN_CODE handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID eventId, String message);

  public abstract void registerNotification();

  public abstract void playerSpecialReset(int itemID);
}
