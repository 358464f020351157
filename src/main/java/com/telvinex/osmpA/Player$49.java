/*
 * Fetches the heartbeat interval from Core and stores it in hbinterval when the reply parses as an
 * integer, in which case the result is 0 and onPostExecute calls checkHeartBeatsContentPlayable.
 * Any non-numeric reply sets hbinterval to 0. A failed request leaves an empty string, whose split
 * has no second element, so the result is -1.
 */
package com.telvinex.osmpA;

import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.LogMe;

class Player$49
extends CustomAsync {

	@Override
	protected Integer doInBackground(Void... params) {
		Integer success = Integer.valueOf(-1);
		String s = "";
		
		LogMe.d("HB","request hbinit");
		try {
			s = Core.Instance().getHeartBeatsInterval();
			LogMe.d("HB","HB interval requested");
			success = 0;
		} catch (Exception e) {
			success = -1;
			e.printStackTrace();
		}

		// a non-numeric reply may carry a status code after ':'
		try{
			int hbtime = Integer.parseInt(s);
			player.hbinterval = hbtime;
		} catch (Exception e){
			try{
				// Example: "x:20" gives result 1 and "x:5" keeps the result at 0; a reply with no
				// ':' gives -1.
				int statuscode = Integer.parseInt(s.split(":")[1]);
				if(statuscode == 20) success = Integer.valueOf(1);
			} catch (Exception e2){
				success = Integer.valueOf(-1);
			}
			player.hbinterval = 0;
		}

		return success;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 0 ){
			player.checkHeartBeatsContentPlayable();
		} else if (result == 1) {
		}
	}

	Player$49(Player player) {
		this.player = player;
	}

	private final Player player;
}
