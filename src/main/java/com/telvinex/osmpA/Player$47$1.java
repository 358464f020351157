/*
 * Background task for the DRM path. It downloads the playlist at urlStr into a cache file, then on
 * completion reads the file back for logging, initialises the Wasabi runtime, personalises the
 * engine if needed and starts the playlist proxy. It asks the proxy for a local URL for the cached
 * HLS file and plays that URL. If the download or write fails, a download-fail error goes to the
 * player's onError instead. outfile is set in doInBackground and read in onPostExecute, so the
 * second step relies on the first having run.
 */
package com.telvinex.osmpA;

import android.content.Context;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxy$MediaSourceParams;
import com.intertrust.wasabi.media.PlaylistProxy$MediaSourceType;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.dalvitra.hht.CustomAsync;
import com.dalvitra.hht.utils.LogMe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class Player$47$1 extends CustomAsync{
	private File outfile;
	
	@Override
	protected Integer doInBackground(Void... params) {
		int success = 0;
		
		// A fixed name in the cache directory, so each run overwrites the previously cached
		// playlist.
		this.outfile = new File(task.player.getCacheDir().getPath() + "/" 
				+ task.player.TEMPFILENAME);
		
		try {
			InputStream ins = new URL(urlStr).openStream();
			try {
			    FileOutputStream out = new FileOutputStream(this.outfile);
			    try {
			        byte[] buffer = new byte[4096];
			        int readBytes = -1;
			        // Copies in 4096-byte chunks until read returns 0 or -1.
			        while ((readBytes = ins.read(buffer, 0, buffer.length)) > 0) {
			        	out.write(buffer, 0, readBytes);
			        	LogMe.d("fileman", "write: " + readBytes);
			        }
			    } catch (Exception e) {
			        // A failure while writing marks the result as failed, since the file may be
			        // incomplete.
			        e.printStackTrace();
			        success = -1;
			    } finally {
			        // Both streams are closed in finally blocks even when copying fails; a failure
			        // while closing lands in the outer catch and also yields -1.
			        out.close();
			    }
			} finally {
				ins.close();
				LogMe.d("fileman", "m3u8 caching complete");
			}
		} catch (Exception e) {
			// This is -1 when opening or reading the URL fails. onPostExecute stops when the
			// result is not 0.
			success = -1;
		}
		
		return Integer.valueOf(success);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == null || result.intValue() != 0) {
			LogMe.d("fileman", "m3u8 caching failed: " + result);
			task.player.onError(task.player.m_sdkPlayer, VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL.getValue(), 0);
			return;
		}
		try{
			FileInputStream file = new FileInputStream(this.outfile);
			int r;
			String read = "";
			// Each byte becomes one char, and the text is used only for logging.
			while((r = file.read())>=0){
			read += (char)r;
			}
			
			LogMe.d("fileman", "read: " + read);
			
			file.close();
		
			LogMe.d("fileman", "getCacheDir - getPath: " + task.player.getCacheDir().getPath());
			LogMe.d("fileman", "getCacheDir - getAbsolutePath: " + task.player.getCacheDir().getAbsolutePath());
			
			// playing drm content local
			try{
				 // The runtime uses a private app directory named wasabi. The engine is
				 // personalised only when it is not yet personalised, and it is destroyed in a
				 // finally block either way.
				 com.intertrust.wasabi.Runtime.initialize(task.player.getDir("wasabi", Context.MODE_PRIVATE).getAbsolutePath());
	            Engine engine = new Engine();
	            try {
	                if(!engine.isPersonalized())
	                    engine.personalize(null);
	            } finally {
	                engine.destroy();
	            }
				
				playerProxy.start();
			}catch(Exception e){
				// Failures during runtime setup or proxy start are only printed, and the code
				// still goes on to build a URL and play.
				e.printStackTrace();
			}
			
			// url starts as the video path and is replaced by the proxy URL only when makeUrl
			// succeeds; after an ErrorCodeException the original path is played.
			String url = task.player.m_strVideoPath;
			PlaylistProxy$MediaSourceParams params = new PlaylistProxy$MediaSourceParams();
			params.sourceContentType = "application/x-mpegURL";
	    	try {	
	    	 	String playTokenUrl = url;
		         
	    		PlaylistProxy$MediaSourceParams mediaSourceParams = new PlaylistProxy$MediaSourceParams();
		        mediaSourceParams.sourceContentType = "applocation/vnd.apple.mpegurl";
		        mediaSourceParams.contentType = null;
		        mediaSourceParams.durationSeconds = 0;
		        mediaSourceParams.bitrateBitsPerSecond = 0;
		        mediaSourceParams.language = null;
		        mediaSourceParams.audioCodecs = null;
		        mediaSourceParams.videoCodecs = null;
		        playTokenUrl = playerProxy.makeUrl(task.player.getCacheDir().getAbsolutePath() + "/" + task.player.TEMPFILENAME, 
		        			PlaylistProxy$MediaSourceType.HLS, 
		        			new PlaylistProxy$MediaSourceParams());
		         
		        LogMe.d("Playback Command", playTokenUrl);
		            	
		        url = playTokenUrl;
	    	} catch (ErrorCodeException e) {
	    		e.printStackTrace();
	    	}
	    	task.player.playVideo(url);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	Player$47$1(Player$47 task, String urlStr, PlaylistProxy playerProxy) {
		this.task = task;
		this.urlStr = urlStr;
		this.playerProxy = playerProxy;
	}

	private final Player$47 task;
	private final String urlStr;
	private final PlaylistProxy playerProxy;
}
