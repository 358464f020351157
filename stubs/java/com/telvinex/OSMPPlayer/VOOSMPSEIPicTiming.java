// Stand-in for the OSMP player SDK (a video player engine and renderer that can't be had): the type
// of picture-timing SEI data. The stand-in decodes no video, so it never hands one out.
package com.telvinex.OSMPPlayer;

public class VOOSMPSEIPicTiming
{
}
