/*
 * Shows the user's registered devices in three fixed slots and lets them remove one. The device
 * list is fetched in the background. A successful fetch fills the slots and sets the Core flag
 * that says whether removal is allowed. Tapping a device's image selects it and records
 * selectedDeviceID. The remove button then runs removeDevice, and on success that chains into
 * registerNewDevice, which opens MainActivity. Selection depends on deviceList, and that list
 * exists only after the fetch succeeds.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.util.ArrayList;

public class DeviceActivity extends BaseActivity {

	/**
	 * Stays empty until a device slot is tapped, and the remove button does nothing while it is
	 * empty.
	 */
	protected String selectedDeviceID = "";
	/**
	 * Slot index 0 to 2 of the current selection, kept alongside selectedDeviceID.
	 */
	protected int selectedDeviceIndex = 0;
	/**
	 * Launch intent, kept so registerNewDevice can forward its contentId extra to MainActivity.
	 */
	public Intent thisIntent;
	/**
	 * Written on the worker thread in getDeviceList and read afterwards in onPostExecute on the UI
	 * thread.
	 */
	GsonData.DeviceList deviceGson;
	/**
	 * Holds the removal response, so the failure branch can show the server's message.
	 */
	GsonData data;
	/**
	 * Set only when the list fetch returns code 0, and selectDevice indexes into it.
	 */
	ArrayList<GsonData.Device> deviceList;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);

		// The layout must be in place before getDeviceList, because its onPreExecute looks up
		// progressBar1.
		setContentView(R.layout.activity_device);

		this.thisIntent = getIntent();
		this.getDeviceList();

		// this is for the remove button
		this.findViewById(R.id.device_removal_confirm_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag comes from remainChanging > 0 in the last successful list fetch, so
				// removal needs both permission and a selected device.
				if (Core.Instance().getUserCanRemoveDevice() && !DeviceActivity.this.selectedDeviceID.isEmpty()) {
					removeDevice();
				}
			}
		});

		/*
		 * ACTIONBAR
		 */

		final ActionBar actionBar = getActionBar();
		// The custom actionbar layout replaces the default title and home icon, which the next
		// calls turn off.
		actionBar.setCustomView(R.layout.actionbar);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		final View buttonBack = this.findViewById(R.id.actionbarBackButton);
		buttonBack.setVisibility(View.VISIBLE);
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * ACTIONBAR Text
		 */

		final TextView actionbarText = (TextView) this.findViewById(R.id.actionbarText);
		// Runs on every resume, so the title text and its gradient shader are applied again each
		// time the screen returns to the foreground.
		actionbarText.setText(R.string.top_bar_my_theater);
		actionbarText.getPaint().setShader(Core.Instance().getTextGradientShader(this));

	}

	/**
	 * Called only after a successful removal, and progressBar1 is still visible from removeDevice
	 * until onPostExecute hides it.
	 */
	protected void registerNewDevice() {
		int contentId = 0;
		if (this.thisIntent.hasExtra("contentId")) {
			contentId = this.thisIntent.getIntExtra("contentId", 0);
		}
		// A final copy is needed because the anonymous task captures it.
		final int cId = contentId;
		new CustomAsync() {
			// This field belongs to the task and shadows the activity's data field.
			GsonData.Device data;

			@Override
			protected Integer doInBackground(Void... arg0) {
				// Stays -1 when the request or parsing throws, including a null parse result
				// failing on getCode.
				int code = -1;
				try {
					this.data = GsonData.parse().fromJson(Core.Instance().registerNewDeviceForGSON(), GsonData.Device.class);
					code = this.data.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {
					findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);
					// Code 0 means success; any other code keeps the user here and shows a dialog.
					if (result == 0) {
						Intent intent = new Intent(DeviceActivity.this, MainActivity.class);
						if (cId > 0) {
							intent.putExtra("contentId", cId);
						}
						// CLEAR_TOP reuses an existing MainActivity in the task and closes the
						// activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(intent);
					} else {

						// Code 15 disables the remove button and dims it to half opacity, so it
						// cannot be pressed again.
						if (result.intValue() == 15) {
							DeviceActivity.this.findViewById(R.id.device_removal_confirm_button).setEnabled(false);
							DeviceActivity.this.findViewById(R.id.device_removal_confirm_button).setAlpha(0.5f);
						}

						String errorMessage = "Cannot Remove/Register device.";
						// The server's message replaces the generic text when one is present.
						if (this.data != null && !this.data.getMessage().isEmpty()) {
							errorMessage = this.data.getMessage();
						}
						new AlertDialog.Builder(DeviceActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle("Information").setMessage(errorMessage)
								.setPositiveButton("Continue", null).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Shows progress, and on success keeps it visible through the follow-up registration.
	 */
	protected void removeDevice() {
		((ProgressBar) this.findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);

		/* code = 0 send Success */

		new CustomAsync() {

			@Override
			protected Integer doInBackground(Void... arg0) {
				int code = -1;
				try {
					// Stored on the activity rather than locally, so onPostExecute can read the
					// message on failure.
					DeviceActivity.this.data = GsonData.parse().fromJson(Core.Instance()
						.removeDeviceForGSON(selectedDeviceID), GsonData.class);
					code = DeviceActivity.this.data.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {
					// success
					if (result == 0) {
						LogMe.d("DeviceActivity", "Remove Device Success");
						// Success goes straight on to registering, with no confirmation shown to
						// the user.
						registerNewDevice();

					}// success

					else {
						// The spinner is hidden only here; on success registerNewDevice hides it.
						findViewById(R.id.progressBar1).setVisibility(View.INVISIBLE);

						if (result.intValue() == 15) {
							DeviceActivity.this.findViewById(R.id.device_removal_confirm_button).setEnabled(false);
							DeviceActivity.this.findViewById(R.id.device_removal_confirm_button).setAlpha(0.5f);
						}

						String errorMessage = "Cannot Remove/Register device.";
						if (DeviceActivity.this.data != null && !DeviceActivity.this.data.getMessage().isEmpty()) {
							errorMessage = DeviceActivity.this.data.getMessage();
						}
						new AlertDialog.Builder(DeviceActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle("Information").setMessage(errorMessage)
								.setPositiveButton("Continue", null).show();
					}// error
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}// removeDevice

	/**
	 * Shows child 1 of the chosen slot's ViewSwitcher and child 0 of the other two. For example,
	 * deviceNumber 1 gives 0, 1, 0 and records deviceList.get(1)'s id. A value outside 0 to 2
	 * changes no switcher but still reads deviceList at that index.
	 */
	final void selectDevice(int deviceNumber) {
		if (deviceNumber == 0) {
			ViewSwitcher switchDevice1 = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
			ViewSwitcher switchDevice2 = (ViewSwitcher) findViewById(R.id.viewSwitcher2);
			ViewSwitcher switchDevice3 = (ViewSwitcher) findViewById(R.id.viewSwitcher3);
			switchDevice1.setDisplayedChild(1);
			switchDevice2.setDisplayedChild(0);
			switchDevice3.setDisplayedChild(0);
		}
		if (deviceNumber == 1) {
			ViewSwitcher switchDevice1 = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
			ViewSwitcher switchDevice2 = (ViewSwitcher) findViewById(R.id.viewSwitcher2);
			ViewSwitcher switchDevice3 = (ViewSwitcher) findViewById(R.id.viewSwitcher3);
			switchDevice1.setDisplayedChild(0);
			switchDevice2.setDisplayedChild(1);
			switchDevice3.setDisplayedChild(0);
		}
		if (deviceNumber == 2) {
			ViewSwitcher switchDevice1 = (ViewSwitcher) findViewById(R.id.viewSwitcher1);
			ViewSwitcher switchDevice2 = (ViewSwitcher) findViewById(R.id.viewSwitcher2);
			ViewSwitcher switchDevice3 = (ViewSwitcher) findViewById(R.id.viewSwitcher3);
			switchDevice1.setDisplayedChild(0);
			switchDevice2.setDisplayedChild(0);
			switchDevice3.setDisplayedChild(1);
		}

		// track selected device
		this.selectedDeviceID = this.deviceList.get(deviceNumber).getDeviceId();
		this.selectedDeviceIndex = deviceNumber;
	}

	private void getDeviceList() {
		new CustomAsync() {

			// Runs on the UI thread before the background fetch starts.
			@Override
			protected void onPreExecute() {
				((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
			}

			@Override
			protected Integer doInBackground(Void... arg0) {
				int code = -1;
				try {
					// Written from the worker thread; the UI reads it only in onPostExecute.
					DeviceActivity.this.deviceGson = GsonData.parse().fromJson(Core.Instance()
						.retrieveDeviceListForGSON(), GsonData.DeviceList.class);
					code = DeviceActivity.this.deviceGson.getCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer result) {
				try {
					((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
					// success
					if (result == 0) {
						// For example, remainChanging 0 sets the flag false, which dims the
						// buttons to 0.3 opacity and swaps the description text. The buttons stay
						// enabled, but their listeners check the flag.
						Core.Instance().setUserCanRemoveDevice(
							DeviceActivity.this.deviceGson.getRemainChanging() > 0 ? true : false);
						if (!Core.Instance().getUserCanRemoveDevice()) {
							DeviceActivity.this.findViewById(R.id.device_removal_confirm_button).setAlpha(0.3f);
							DeviceActivity.this.findViewById(R.id.device_confirm).setAlpha(0.3f);
							((TextView) DeviceActivity.this.findViewById(R.id.device_page_description))
								.setText(getResources().getText(R.string.my_device_description_cannot_change));
						}

						DeviceActivity.this.deviceList = DeviceActivity.this.deviceGson.getDeviceList();
						// Always fills exactly three slots. The nested ternaries map index 0, 1
						// and any other index to the views ending in 1, 2 and 3.
						for (int index = 0; index < 3; index++) {
							// A final copy is needed for the click listener below.
							final int indexFinal = index;
							GsonData.Device device = DeviceActivity.this.deviceList.get(index);

							View viewDevice = DeviceActivity.this.findViewById(index == 0 ? R.id.device1 : (index == 1 ? R.id.device2 : R.id.device3));

							TextView nameTV = (TextView) DeviceActivity.this.findViewById(index == 0 ? R.id.name1 : (index == 1 ? R.id.name2 : R.id.name3));
							TextView dateTV = (TextView) DeviceActivity.this.findViewById(index == 0 ? R.id.date1 : (index == 1 ? R.id.date2 : R.id.date3));
							ImageView deviceOnIV = (ImageView) DeviceActivity.this.findViewById(index == 0 ? R.id.device1_on : (index == 1 ? R.id.device2_on : R.id.device3_on));
							ImageView deviceOffIV = (ImageView) DeviceActivity.this.findViewById(index == 0 ? R.id.device1_off : (index == 1 ? R.id.device2_off : R.id.device3_off));

							// A null name is treated as empty, so the comparisons below cannot
							// fail on it.
							String name = device.getDeviceName() == null ? "" : device.getDeviceName();
							// A device named Website, in any letter case, gets the PC icons in
							// both its on and off states.
							if (name.equalsIgnoreCase("Website")) {
								deviceOnIV.setImageDrawable(DeviceActivity.this.getResources().getDrawable(R.drawable.pc_device));
								deviceOffIV.setImageDrawable(DeviceActivity.this.getResources().getDrawable(R.drawable.pc_device_remove));
							}
							// Names are cut to 15 characters; for example, a 20-character name
							// keeps its first 15.
							if (name.length() > 15) {
								name = name.substring(0, 15);
							}
							nameTV.setText(name);
							dateTV.setText(device.getCreatedDate());
							// Slots become visible only after their text is filled.
							viewDevice.setVisibility(View.VISIBLE);

							deviceOnIV.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The flag is checked again at tap time, not just when the
									// listener was attached.
									if (Core.Instance().getUserCanRemoveDevice()) {
										DeviceActivity.this.selectDevice(indexFinal);
									}
								}
							});
						}

					}// success
				} catch (Exception e) {
					// Any exception while filling the slots is printed and swallowed, so later
					// slots stay unfilled.
					e.printStackTrace();
				}
			}
		}.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends a screen view to both analytics integrations every time the screen is paused.
		MixPanelIntegration.trackView("Manage Device", this.getClass().getSimpleName(), Integer.toString(this.hashCode()),
			this.getTitle().toString());
		GAnalyticIntegration.sendScreenView(this.getApplication(), "Manage Device");
	}

	@Override
	public void onBackPressed() {
		// Back always starts MainActivity before finishing, instead of returning to whatever
		// screen came before.
		startActivity(new Intent(DeviceActivity.this, MainActivity.class));
		finish();
		// Uses the slide-right animations, the reverse of the slide-left used on entry.
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);

	}

}
