/*
 * Hides the player controls on a touch-down while the bottom bar or new_interface is visible, and
 * consumes that touch. Any other touch returns false and passes on to the view.
 */
package com.telvinex.osmpA;

import android.view.MotionEvent;
import android.view.View;

import com.dalvitra.hht.R;

class Player$35
  implements View.OnTouchListener
{
  final Player player;

  Player$35(Player player) {
    this.player = player;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    boolean handled = false;
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && 
        ((player.m_rlBottom.getVisibility() == View.VISIBLE) || (player.findViewById(R.id.new_interface).getVisibility() == View.VISIBLE))) {
      player.hideControllerImpl();
      handled = true;
    }
    
    return handled;
  }
}
