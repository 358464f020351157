package com.dalvitra.hht;

/**
 * Background work in three steps: InitialRun on the UI thread first, doInBackground on a worker
 * thread, then finished on the UI thread with what doInBackground threw (null when it ran through).
 */
public abstract class CustomizeAsyncTask extends CustomAsync {
	private Exception error;

	public void InitialRun() {
	}

	public abstract void doInBackground();

	public abstract void finished(Exception e);

	@Override
	protected void onPreExecute() {
		InitialRun();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			doInBackground();
		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		finished(error);
	}
}
