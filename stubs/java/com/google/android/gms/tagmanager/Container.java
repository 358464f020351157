// Stand-in for Google Play Services' Tag Manager (a remote-configuration service): a container of
// configuration values. The app reads none, so the stand-in's holds none.
package com.google.android.gms.tagmanager;

public class Container {

	Container() {
	}
}
