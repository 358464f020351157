/*
 * Toggles the subtitle_container panel. A click hides it when it is visible; otherwise the click
 * shows it and hides the voice container, the bitrate container and the bitrate scroll view, so
 * only one selection panel stays open.
 */
package com.telvinex.osmpA;

import android.view.View;

import com.dalvitra.hht.R;

class Player$31
  implements View.OnClickListener
{
  final Player player;

  Player$31(Player player) {
    this.player = player;
  }
  
  public void onClick(View view)
  {
    if(player.findViewById(R.id.subtitle_container).getVisibility() == View.VISIBLE) {
        player.findViewById(R.id.subtitle_container).setVisibility(View.INVISIBLE);
    } else {
        player.findViewById(R.id.subtitle_container).setVisibility(View.VISIBLE);
        player.findViewById(R.id.voice_container).setVisibility(View.INVISIBLE);
        player.findViewById(R.id.bitrate_container).setVisibility(View.INVISIBLE);
        player.findViewById(R.id.bitrate_scrollview).setVisibility(View.INVISIBLE);
    }
  }
}
