package com.dalvitra.hht;

/**
 * An ad playlist as the ad plugin's service sends it; the app passes it on without reading it.
 */
public class Playlist {
}
