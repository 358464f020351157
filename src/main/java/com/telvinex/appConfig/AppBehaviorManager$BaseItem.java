package com.telvinex.appConfig;

/**
 * Config item carrying id, type, platform, enable flag, description and an app behaviour. Child
 * items are added and returned as untyped Objects.
 */
public abstract interface AppBehaviorManager$BaseItem
{
  public abstract void addChildItem(Object childItem);
  
  public abstract AppBehaviorManager$APP_BEHAVIOR_EVENT_ID getAppBehavior();
  
  public abstract Object getChild(int layer);
  
  public abstract int getChildCount();
  
  public abstract String getDescription();
  
  public abstract boolean getEnable();
  
  public abstract long getId();
  
  public abstract int getPlatform();
  
  public abstract int getType();
  
  public abstract void setAppBehavior(AppBehaviorManager$APP_BEHAVIOR_EVENT_ID appBehavior);
  
  public abstract void setDescription(String description);
  
  public abstract void setEnable(boolean enable);
  
  public abstract void setId(long id);
  
  public abstract void setPlatform(int platform);
  
  public abstract void setType(int type);
}
