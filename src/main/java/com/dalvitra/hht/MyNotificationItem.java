/*
 * Holds one notification's id, image URL, title, description, link, date and read and deletable
 * flags. The string fields default to empty strings, the flags to false, and the date to null when
 * the no-argument constructor is used.
 */
package com.dalvitra.hht;

import java.util.Date;

public class MyNotificationItem {

	private String notificationId = "";
	private String notificationImageUrl = "";
	private String notificationTitle = "";
	private String notificationDescription = "";
	private String notificationUrl = "";
	private boolean read = false;
	private boolean deletable = false;
	/**
	 * This stays null unless the full constructor is given a date, and the adapter passes it to
	 * Core for display.
	 */
	private Date notificationDate;

	public MyNotificationItem() {
		super();
	}

	/**
	 * Arguments are stored as given, so a null argument replaces the empty-string default.
	 */
	public MyNotificationItem(String id, String imageUrl, String title, String desc, Date date, String url, boolean deletable, boolean read) {
		notificationId = id;
		notificationDate = date;
		notificationImageUrl = imageUrl;
		notificationTitle = title;
		notificationDescription = desc;
		notificationUrl = url;
		this.deletable = deletable;
		this.read = read;
	}

	public String getNotificationId() { return notificationId; }
	
	public String getNotificationUrl() { return notificationUrl; }
	
	public String getNotificationImageUrl() { return notificationImageUrl; }

	public String getNotificationTitle() { return notificationTitle; }

	public String getNotificationDescription() { return notificationDescription; }

	public Date getNotificationDate() { return notificationDate; }

	@Override
	public String toString() {
		// Returning the title makes any default string rendering of an item show its title.
		return notificationTitle;
	}

}
