package com.telvinex.appConfig;

/**
 * One item of the app configuration file (appcfg.xml), with its id and description.
 */
public class BaseItemImpl
{
	int id;
	String description;

	public String getDescription()
	{
		return description;
	}
}
