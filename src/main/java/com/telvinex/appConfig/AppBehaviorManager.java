/*
 * Declares the contract for an app-behavior manager. It is set up with a delegate, loads a config
 * file by path, maps event and return-code input to int results, shows an option page, updates a
 * player's options and looks up option items by ID. The nested enum maps ints to behavior events,
 * and BaseItem describes a configurable item with an ID, type, platform, enable flag, description,
 * behavior and child items.
 */
package com.telvinex.appConfig;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

public interface AppBehaviorManager
{
	int processEvent(int id, int  category, int site, Object param);

	int processReturnCode(String event, int retCode);
	
	VOOSMPType.VO_OSMP_RETURN_CODE showOptionPage(boolean bShow);

    VOOSMPType.VO_OSMP_RETURN_CODE updatePlayerOption(VOCommonPlayer player);
    
    VOOSMPType.VO_OSMP_RETURN_CODE init(AppBehaviorManagerDelegate delegate);
	
	VOOSMPType.VO_OSMP_RETURN_CODE loadCfgFile(String filePath);

	VOOSMPType.VO_OSMP_RETURN_CODE uninit();

	public OptionItem getOptionItemByID(int optionID);

	public enum APP_BEHAVIOR_EVENT_ID
	{
	  APP_BEHAVIOR_CONTINUE_PLAY(0), 
	  APP_BEHAVIOR_STOP_PLAY(1), 
	  APP_BEHAVIOR_PAUSE_PLAY(2), 
	  APP_BEHAVIOR_SWITCH_ENGINE(3), 
	  APP_BEHAVIOR_MAX(-1);
  
	  private int value;
  
	  private APP_BEHAVIOR_EVENT_ID(int value)
	  {
	    this.value = value;
	  }
  
	  /**
	   * Overloads the enum's built-in valueOf(String). It scans every constant for a matching int
	   * and falls back to APP_BEHAVIOR_MAX instead of throwing. For example, 3 gives
	   * APP_BEHAVIOR_SWITCH_ENGINE, while 7 and -1 both give APP_BEHAVIOR_MAX.
	   */
	  public static APP_BEHAVIOR_EVENT_ID valueOf(int value)
	  {
	    // values() returns a fresh array on each call, so each pass of this loop allocates a new
	    // copy.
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

	public abstract interface BaseItem
	{
	  public abstract void addChildItem(Object childItem);
  
	  public abstract APP_BEHAVIOR_EVENT_ID getAppBehavior();
  
	  public abstract Object getChild(int layer);
  
	  public abstract int getChildCount();
  
	  public abstract String getDescription();
  
	  public abstract boolean getEnable();
  
	  public abstract long getId();
  
	  public abstract int getPlatform();
  
	  public abstract int getType();
  
	  public abstract void setAppBehavior(APP_BEHAVIOR_EVENT_ID appBehavior);
  
	  public abstract void setDescription(String description);
  
	  public abstract void setEnable(boolean enable);
  
	  public abstract void setId(long id);
  
	  public abstract void setPlatform(int platform);
  
	  public abstract void setType(int type);
	}
}
