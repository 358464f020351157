package com.telvinex.appConfig;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Methods returning VO_OSMP_RETURN_CODE report status. processEvent and processReturnCode return
 * plain int codes defined by the implementation.
 */
public interface AppBehaviorManager
{
	int processEvent(int id, int  category, int site, Object param);

	int processReturnCode(String event, int retCode);
	
	VOOSMPType.VO_OSMP_RETURN_CODE showOptionPage(boolean bShow);

    VOOSMPType.VO_OSMP_RETURN_CODE updatePlayerOption(VOCommonPlayer player);
    
    VOOSMPType.VO_OSMP_RETURN_CODE init(AppBehaviorManagerDelegate delegate);
	
	VOOSMPType.VO_OSMP_RETURN_CODE loadCfgFile(String filePath);

	VOOSMPType.VO_OSMP_RETURN_CODE uninit();

	public OptionItem getOptionItemByID(int optionID);
}
