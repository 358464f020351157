// Stand-in for the Fabric SDK (a crash-reporting service): a kit that Fabric.with() switches on.
// Nothing is sent anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
}
