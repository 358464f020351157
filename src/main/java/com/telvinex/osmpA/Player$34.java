/*
 * Any touch on the attached view restarts the controls' display timer; it returns false, so the
 * view still handles the event.
 */
package com.telvinex.osmpA;

import android.view.MotionEvent;
import android.view.View;

class Player$34
  implements View.OnTouchListener
{
  final Player player;

  Player$34(Player player) {
    this.player = player;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    player.resetUIDisplayStartTime();
    return false;
  }
}
