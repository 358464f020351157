/*
 * Timer task that hides the player's controller through the outer click listener's Player
 * reference.
 */
package com.telvinex.osmpA;

import java.util.TimerTask;

class Player$36$1 extends TimerTask
{
  final Player$36 outer;

  Player$36$1(Player$36 outer) {
    this.outer = outer;
  }
  
  public void run()
  {
    outer.player.hideController();
  }
}
