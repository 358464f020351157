/*
 * Only ACTION_MOVE events on the attached view restart the controls' display timer. Every event
 * returns false, so the view still receives it.
 */
package com.telvinex.osmpA;

import android.view.MotionEvent;
import android.view.View;

class Player$37
  implements View.OnTouchListener
{
  final Player player;

  Player$37(Player player) {
    this.player = player;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_MOVE: 
      player.resetUIDisplayStartTime();
    }
    
    return false;
  }
}
