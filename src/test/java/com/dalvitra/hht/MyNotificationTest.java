/*
 * Robolectric tests for the My Notification screen, run against the test API server. The first
 * test checks that the server reports three new notifications, that the screen lists them, and
 * that opening it brings the unread count to zero. It then taps each row in turn and checks where
 * its link leads: a title's detail, a catalog page or the browser. The second test empties the
 * seeded messages before sign-in and checks the empty-list text.
 */
package com.dalvitra.hht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dalvitra.hht.server.ApiServer;
import com.dalvitra.hht.utils.Core;

import org.junit.Test;

import java.util.List;

/** My Notification: the list, marking it read, and where each kind of link leads. */
public class MyNotificationTest extends MyTheaterRoute {

	/**
	 * Clicks the row at the given position and returns the intent the screen started in answer.
	 */
	private static Intent tapItem(Activity notification, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		return nextStarted(notification);
	}

	@Test
	public void listIsMarkedReadAndItsLinksOpenContentCatalogAndBrowser() throws Exception {
		signIn();
		// Three notifications are unread before the screen opens.
		assertEquals(3, Core.Instance().retrieveNewMyNotificationNumFromServer());
		Activity notification = openFromMyTheater(R.id.notificationButton);
		ListView list = (ListView) notification.findViewById(R.id.notificationListView);
		// The list loads asynchronously, so the test waits until all three rows are laid out.
		waitFor(() -> list.getChildCount() == 3);
		List<String> texts = texts(notification);
		assertTrue(texts.toString(), texts.containsAll(List.of("New this week", "The Lantern Keeper is now in the buffet.",
				"2 May 2024", "Action week", "Help", "Questions? Read the FAQ.")));
		// Opening the screen marks the list read on the server; this is polled because the request
		// is asynchronous.
		waitFor(() -> Core.Instance().retrieveNewMyNotificationNumFromServer() == 0);

		Intent content = tapItem(notification, list, 0);
		assertEquals(MovieDetail.class.getName(), content.getComponent().getClassName());
		assertEquals(101, content.getIntExtra("contentId", 0));
		// A catalog link opens SingleSubBrowse with its type and category passed as strings.
		Intent catalog = tapItem(notification, list, 1);
		assertEquals(SingleSubBrowse.class.getName(), catalog.getComponent().getClassName());
		assertEquals("movieCollection", catalog.getStringExtra("type"));
		assertEquals("20", catalog.getStringExtra("category"));
		// A web link opens the browser with ACTION_VIEW and the link as the intent's data.
		Intent browser = tapItem(notification, list, 2);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://watch.moviesite.example/faq", browser.getDataString());
	}

	@Test
	public void noNotificationsShowTheNoDataText() throws Exception {
		// Gson's asList() is a live view of the array, so clearing it empties the server's
		// messages before sign-in.
		ApiServer.seed().getAsJsonArray("messages").asList().clear();
		signIn();
		Activity notification = openFromMyTheater(R.id.notificationButton);
		waitFor(() -> texts(notification).contains("You have no notifications."));
	}
}
