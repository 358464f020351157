/*
 * Track kinds a media asset can be: video, audio, subtitle.
 */
package com.telvinex.osmpA;

  enum Player$AssetType
  {
    Asset_Video, 
    Asset_Audio, 
    Asset_Subtitle;

    private Player$AssetType()
    {
    }
  }
