package com.telvinex.appConfig;

public enum AppBehaviorManager$APP_BEHAVIOR_EVENT_ID
{
  APP_BEHAVIOR_CONTINUE_PLAY(0), 
  APP_BEHAVIOR_STOP_PLAY(1), 
  APP_BEHAVIOR_PAUSE_PLAY(2), 
  APP_BEHAVIOR_SWITCH_ENGINE(3), 
  APP_BEHAVIOR_MAX(-1);
  
  private int value;
  
  private AppBehaviorManager$APP_BEHAVIOR_EVENT_ID(int value)
  {
    this.value = value;
  }
  
  /**
   * Linear scan over values(). Any unmatched int maps to APP_BEHAVIOR_MAX, never null or an
   * exception; -1 also maps there.
   */
  public static AppBehaviorManager$APP_BEHAVIOR_EVENT_ID valueOf(int value)
  {
    for (int i = 0; i < values().length; i++) {
      if (value == values()[i].value) {
        return values()[i];
      }
    }
    return APP_BEHAVIOR_MAX;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
