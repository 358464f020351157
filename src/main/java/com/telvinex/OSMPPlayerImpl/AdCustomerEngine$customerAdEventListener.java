package com.telvinex.OSMPPlayerImpl;

/**
 * Listener an ad engine reports to. AdCustomerEngine only keeps it; no method of it is called.
 */
public interface AdCustomerEngine$customerAdEventListener
{
}
