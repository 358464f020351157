/*
 * Holds one Tag Manager ContainerHolder in a static field, set through setContainerHolder.
 */
package com.dalvitra.hht;

import com.google.android.gms.tagmanager.ContainerHolder;

public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}
