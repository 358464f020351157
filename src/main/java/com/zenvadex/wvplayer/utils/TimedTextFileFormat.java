package com.zenvadex.wvplayer.utils;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Basically, every file format that supports subtitles has its 
 * own quirks. However, it is convenient to handle the process of parsing them
 * in an abstract way, leaving the hassle to the implementation of this interface. 
 */
public interface TimedTextFileFormat {

	/** 
	 * Parsing of the specific information of the file is done here.
	 * 
	 * 
	 * @param fileContents An InputStream reference opened in the caller levels to read a file.
	 * It allows for the implementation of this method to read only what it wants to read.
	 * @param fileName The file name that is used to differentiate the file extensions that could be parsed differently.
	 * @return TimedTextObject A defined object that contains processed information parsed from the file.
	 * @throws FatalParsingException 
	 * @throws IOException 
	 */
	public TimedTextObject parseFile(String fileName, InputStream fileContents) throws FatalParsingException, IOException;
	
	/**
	 * This method allows for an entity to provide a file reference.
	 * 
	 * @param tto the TimedTextObject that contains all text for the subtitle.
	 * @return an Object containing information usually a String or path and/or 
	 * the file itself in the specific type defined by the implementation of the method.
	 */
	public Object toFile(TimedTextObject tto);
}
