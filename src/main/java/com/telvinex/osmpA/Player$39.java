/*
 * During a move gesture on the attached view, the controls' display timer is restarted. The
 * listener never consumes a touch.
 */
package com.telvinex.osmpA;

import android.view.MotionEvent;
import android.view.View;

class Player$39
  implements View.OnTouchListener
{
  final Player player;

  Player$39(Player player) {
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
