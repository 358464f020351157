package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;

import com.dalvitra.hht.utils.CallPlayerCallback;

/**
 * CallPlayer's answer to MovieDetail.callPlayer: the spinner it showed (on the watch button, or on
 * the tapped episode) gives way again. An error code -1 shows the connection error; any other code
 * registers this device, which then tries the same content again.
 */
class MovieDetailCallPlayerCallback extends CallPlayerCallback {

	final MovieDetail detail;

	MovieDetailCallPlayerCallback(MovieDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onSuccess() {
		hideProgress();
	}

	@Override
	public void onError(int code) {
		hideProgress();
		if (code == -1) {
			new AlertDialog.Builder(detail)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(detail.getResources().getString(R.string.information_popup_header))
					.setMessage(detail.getResources().getString(R.string.connection_error))
					.setPositiveButton(detail.getResources().getString(R.string.ok), null)
					.show();
		} else {
			detail.registerNewDevice();
		}
	}

	private void hideProgress() {
		if (detail.isSeriesList) {
			detail.episodeItemList.get(detail.episodePlayingIndex).hideProgressBar();
		} else {
			detail.findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
			detail.findViewById(R.id.watchNowText).setVisibility(View.VISIBLE);
		}
	}
}
