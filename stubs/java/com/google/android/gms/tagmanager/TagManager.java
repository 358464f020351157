// Stand-in for Google Play Services' Tag Manager (a remote-configuration service): "loads" an empty
// container at once (no network; the default container's resource is not read), with a success status.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class TagManager {

	private static TagManager instance;

	public static synchronized TagManager getInstance(Context context) {
		if (instance == null) {
			instance = new TagManager();
		}
		return instance;
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResId) {
		return new PendingResult<ContainerHolder>(new ContainerHolder(new Container(), new Status(0)));
	}
}
