/*
 * Startup task that initialises the player with m_strVideoPath in the background. For DRM type 1
 * content that is neither live nor a trailer, it also registers with the Marlin DRM manager and
 * acquires a license. On a 0 result, onPostExecute either plays the path directly or, in that DRM
 * case, hands off to Player$47$1 with a new PlaylistProxy to cache the playlist and play through
 * the proxy. A -1 result plays nothing.
 */
package com.telvinex.osmpA;

import android.content.Context;
import android.os.AsyncTask;

import com.intertrust.wasabi.media.PlaylistProxy;
import com.dalvitra.hht.utils.LogMe;

class Player$47 extends AsyncTask<Void, Void, Integer>{

	@Override
	protected Integer doInBackground(Void... params) {
		int success = 0;
		
		player.initPlayer(player.m_strVideoPath);
		
		LogMe.d("", "StartProcess pathUrl:" + player.m_strVideoPath);
		
		if (player.drmType == 1 && !player.live && !player.isTrailer) {
	        
            try {
                player.getSharedPreferences("WasabiPlayer", Context.MODE_PRIVATE);
                MarlinDrmManager marlinDrmMgr = new MarlinDrmManager(player.getApplicationContext());
                // Registration runs before license acquisition, and any exception from either sets
                // the result to -1.
                marlinDrmMgr.register(player.registertokenUrl);
                marlinDrmMgr.acquireLicense(player.tokenUrl);
            } catch (Exception e) {
            	e.printStackTrace();
                success = -1;
            }
        }
		
		return Integer.valueOf(success);
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			if (result == 0) {
				if (player.drmType == 1 && !player.live && !player.isTrailer) {
					
					final PlaylistProxy playerProxy = new PlaylistProxy();
					
					String url = player.m_strVideoPath;
					// Playback continues asynchronously in the nested task, which starts the proxy
					// itself.
					new Player$47$1(this, url, playerProxy).execute();
					
				} else {
					player.playVideo(player.m_strVideoPath);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Player$47(Player player) {
		this.player = player;
	}

	final Player player;
}
