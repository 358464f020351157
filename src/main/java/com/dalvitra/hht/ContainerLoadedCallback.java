/*
 * Implements the Tag Manager container listener with empty bodies, so both a container becoming
 * available and registerCallbacksForContainer do nothing.
 */
package com.dalvitra.hht;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
    }

    public static void registerCallbacksForContainer(Container container) {
    }
}
