package com.dalvitra.hht.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dalvitra.hht.R;
import com.dalvitra.hht.customviews.DialogOnlyActivity;

/**
 * Heartbeat session for one content id: checks the interval, checks playability, then renews a
 * token every interval. The broadcast receiver registered in run() is unregistered when loop()
 * ends or when the interval check fails.
 */
public class HBThread extends Thread
{
	final Activity activity;
	private HBThreadBroadcastReceiver receiver;
	private final int contentId;

	private String hbtoken;
	private String returnToken;
	private int hbinterval;

	private boolean hbRunning = false;
	private boolean hbRetryNeeded = false;
	private int hbRetryCount = 0;
	private boolean hbRequestSuccess = false;
	private boolean hbNeedToExit = false;
	
	public HBThread(Activity activity, int contentId)
	{
		this.activity = activity;
		this.contentId = contentId;
	}
	
	/**
	 * Clears the flag before interrupting, so a woken wait() in loop() sees hbRunning false and
	 * skips the renew. During the wait in run() the interrupt ends the thread instead.
	 */
	public void stopThread()
	{
		hbRunning = false;
		try
		{
			synchronized (this)
			{
				this.interrupt();
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void run()
	{
		//
		// registrar el broadcastreceiver
		// para matar dispositivo o para detener el thread
		//
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalvitra.hht.HB_KICK_OTHER");
		intentFilter.addAction("com.dalvitra.hht.HB_STOP");
		receiver = new HBThreadBroadcastReceiver();
		// From API 33 a receiver registered at runtime needs an export flag. RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps from reaching it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			activity.registerReceiver(receiver, intentFilter);
		}

		int playableResult;
		String hbinterStr;

		// //////////////////////////
		// primer paso
		// preguntar intervalo entre request del heart beats
		// heartbeatsinit
		hbRunning = true;
		hbRetryNeeded = false;
		hbRetryCount = 0;
		LogMe.d("HB", "request hbinit");

		try
		{
			hbinterStr = Core.Instance().getHeartBeatsInterval();
			LogMe.d("HB", "HB interval requested");
		}
		catch (Exception e)
		{
			// The "-1" fallback parses to a negative interval, so a failed request takes the
			// interval-error path below.
			hbinterStr =  "-1";
			e.printStackTrace();
		}

		try
		{
			// parse the interval
			hbinterval = Integer.parseInt(hbinterStr);
		}
		catch (Exception e)
		{
			hbinterval = 0;
		}

		// The interval is in seconds. Zero, negative or unparseable values end the thread before
		// any token is requested.
		if (hbinterval <= 0)
		{
			//
			// no puede funcionar los heartbeats
			LogMe.d("HB", "HB interval err");
			hbRunning = false;
			notifyConnectionErr();
			this.stopThread();

			try
			{
				this.activity.unregisterReceiver(this.receiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{					
			// //////////////////////////////
			// segundo paso
			// pregunta si disponible el contenido
			// checkplayable
			try
			{
				playableResult = Core.Instance().checkHeartBeatsContentPlayable("" + contentId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				playableResult = -1;
			}
			
			LogMe.d("HB", "playable code: " + playableResult);
			
			// Code 20 opens the kick prompt. -1 is the local failure value set above. Any other
			// code is treated as playable.
			if (playableResult == 20)
			{
				//
				// interrumpir thread
				// notificar una actividad dialog para cerrar otro dispositivo
				// entrar en espera
				LogMe.d("HB", "found another playing");
				
				notifyToKickOther();
				
				synchronized (this)
				{
					try
					{
						// Waits for the receiver's notifyAll on HB_KICK_OTHER. An interrupt from
						// stopThread leaves without killing the other playback.
						this.wait();
					}
					catch (InterruptedException iE)
					{
						//
						// salir del thread si killing cancel
						LogMe.d("HB", "killing canceled");
						return;
					}

					killOther();
				}
			}
			else if(playableResult == -1)
			{
				LogMe.d("HB", "request error");
				notifyConnectionErr();
				this.stopThread();
			}
			else
			{
				//
				// si disponible
				// pedir token y repetir al intervalo el renew
				LogMe.d("HB", "content playable");
				hbtoken = Core.Instance().getHeartBeatsToken("" + contentId);
				hbRunning = true;
				loop();
			}
		}
	}

	/**
	 * Hilo de ejecución principal
	 */
	private void loop()
	{
		// The whole loop holds this monitor. wait() releases it, which is what lets the receiver's
		// notifyAll and stopThread get in.
		synchronized (this)
		{
			while (hbRunning)
			{
				//
				// reset la bandera de un request exitoso
				hbRequestSuccess = false;
				LogMe.d("HB", "thread wait for interval");
				
				try
				{
					//
					// si un error hay que repetir rapido
					if (hbRetryNeeded)
					{
						// After a retryable failure the next attempt comes after 60 s instead of
						// the server interval.
						this.wait(1000 * 60);
					}
					else
					{
						// The long multiply avoids int overflow. For example, 30 s gives 30000 ms.
						this.wait(hbinterval * 1000L);
					}
				}
				catch (InterruptedException iE)
				{
					//
					// query stop
					LogMe.d("HB", "interrupted");
				}

				// A wake-up from HB_KICK_OTHER's notifyAll also lands here with hbRunning still
				// true, so it triggers an immediate renew.
				if (hbRunning)
				{
					LogMe.d("HB", "thread call heartbeats");
					heartBeats();
					LogMe.d("HB", "thread executing result: hbRequestSuccess-" + hbRequestSuccess);

					if (hbRequestSuccess || !hbRunning)
					{
						//
						// heart beats renew ok
						hbRetryCount = 0;
						hbRetryNeeded = false;
					}
					else if (hbNeedToExit)
					{
						//
						// mostrar error y salir
						hbRunning = false;
						// Reached for codes 602/603 and unknown codes. The loop stops and the user
						// sees the kicked dialog.
						this.notifyKicked();
					}
					else
					{
						//
						// si tiene reintento, pero ya se acabo el limite de intentos
						// salir con mensaje de error
						// si no, reintentar
						if (hbRetryNeeded)
						{
							// if exceed 3 times
							if (hbRetryCount < 3)
							{
								LogMe.d("HB", "Retry count: " + hbRetryCount);
								hbRetryCount++;
							}
							else
							{
								LogMe.d("HB", "Retry limit exceeded, stopping");
								hbRunning = false;
								hbNeedToExit = true;
							}
						}
						else
						{
							hbNeedToExit = false;
							hbRetryNeeded = true;
						}
					}
				}
			}

			//
			// se termino o por interrupcion o por error
			if (hbNeedToExit)
			{
				LogMe.d("HB", "thread exiting");
			}
			else
			{
				LogMe.d("HB", "thread interrupted");
			}

			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered, hence the catch.
			hbRunning = false;

			try
			{
				this.activity.unregisterReceiver(this.receiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mantiene el thread con el playback vivo.
	 * Se ejecuta cada X segundos (intervalo pedido por el back)
	 */
	private void heartBeats()
	{
		LogMe.d("HB", "renew hbtoken");

		int resultCode;

		try
		{
			returnToken = Core.Instance().renewHeartBeatsToken("" + contentId, hbtoken);
			LogMe.d("HB", "renew fn called");
			// Replies longer than 4 characters count as a new token. Shorter ones are parsed as an
			// error code, e.g. "602" → 602. A non-numeric short reply or a null reply becomes -1.
			resultCode = returnToken.length() > 4 ? 0 : Integer.parseInt(returnToken);
			LogMe.d("HB", "renew result parsed");
		}
		catch (NumberFormatException nfE)
		{
			resultCode = -1;
		}
		catch (Exception e)
		{
			resultCode = -1;
			LogMe.w("HB", e.getMessage());
		}
				
		LogMe.d("HB", "resultCode: " + resultCode + ", returnToken: " + returnToken);

		if (resultCode != 0)
		{
			LogMe.d("HB", "Error while renewing hbtoken: arg - " + resultCode);

			switch (resultCode)
			{
				case (-1): // error server internal
					LogMe.d("HB", "Server error, retrying");
					hbRetryNeeded = true;
					break;
				case (602):
				case (603):
					LogMe.d("HB", "Another device is playing");
					hbNeedToExit = true;
					break;
				case (605): // session caduco
					LogMe.d("HB", "Session time error");
					hbRetryNeeded = true;
					break;
				default: // otro error
					LogMe.d("HB", "Unknown error to renew hbtoken");
					hbRetryNeeded = false;
					hbNeedToExit = true;
					break;
			}

			hbRequestSuccess = false;

			LogMe.d("HB", "request success false: founded - " + hbRequestSuccess);
		}
		else
		{
			LogMe.d("HB", "renew success");
			hbRequestSuccess = true;
			// The returned token replaces the old one and is sent on the next renew.
			hbtoken = returnToken;
			LogMe.d("HB", "request success true: founded - " + hbRequestSuccess);
		}

		LogMe.d("HB", "renew calling notify");
		synchronized (this)
		{
			this.notify();
		}
		
		LogMe.d("HB", "renew notified thread");
	}

	/**
	 * Notifica al usuario que el proceso de play
	 * fue detenido por otro dispositivo que esta
	 * desplegando el mismo contenido
	 */
	private void notifyKicked()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent(activity, DialogOnlyActivity.class);
				// Type values 0, 1 and 2 distinguish the three dialogs this class opens.
				intent.putExtra("type", 2);
				intent.putExtra("title", activity.getResources().getString(R.string.information_popup_header));
				intent.putExtra("message", activity.getResources().getString(R.string.heartbeats_killed_by_other_device));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Despliega mensaje de dialog y preguntar
	 * si desea de matar la otra reproducción
	 */
	private void notifyToKickOther()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent(activity, DialogOnlyActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", activity.getResources().getString(R.string.information_popup_header));
				intent.putExtra("message", activity.getResources().getString(R.string.heartbeats_ask_to_kill_other_device));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Informa al usuario que no se pudo 
	 * determinar si el contenido puede funcionar
	 * por error de conexion
	 */
	private void notifyConnectionErr()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Intent intent = new Intent(activity, DialogOnlyActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("title", activity.getResources().getString(R.string.information_popup_header));
				intent.putExtra("message", activity.getResources().getString(R.string.connection_error));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Si el usuario seleciona matar la otra reproducción,
	 * pide un nuevo token y reinicia el ciclo de heartbeats
	 */
	private void killOther()
	{
		//
		// pedir token y volver al ciclo
		LogMe.d("HB", "force kill requested");
		hbtoken = Core.Instance().getHeartBeatsToken("" + contentId);
		loop();
	}

	public class HBThreadBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (context != null && intent != null)
			{
				if (intent.getAction().equalsIgnoreCase("com.dalvitra.hht.HB_KICK_OTHER"))
				{
					LogMe.d("HB", "kill received");
					try
					{
						//
						// avisar al thread que necesita matar
						// el dispositivo que este utilizando el contenido
						// en el mismo tiempo
						synchronized (HBThread.this)
						{
							HBThread.this.notifyAll();
						}
					}
					catch (Exception e)
					{
					}
				}

				if (intent.getAction().equalsIgnoreCase("com.dalvitra.hht.HB_STOP"))
				{
					// A stop broadcast without a "code" extra, or with -1, is ignored.
					int resultCode = intent.getIntExtra("code", -1);

					if (resultCode != -1)
					{
						//
						// detener el thread
						LogMe.d("HB", "stop received");
						HBThread.this.stopThread();
					}
				}
			}
		}
	}
}
