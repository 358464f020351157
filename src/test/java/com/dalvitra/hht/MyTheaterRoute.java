package com.dalvitra.hht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.HBThread;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/**
 * The way a signed-in user reaches the My Theater pages on a phone: from the launcher's home screen,
 * a row's "See all" opens the category, whose My Theater button opens the hub, whose menu opens the page.
 */
public abstract class MyTheaterRoute extends AppTestSupport {

	/**
	 * The player's shared state lives as long as the process: a title played in an earlier test would
	 * play again, and its heartbeat would go on reporting to the next test's screens.
	 */
	@Before
	@After
	public void forgetThePlayer() throws Exception {
		Field instance = CallPlayer.class.getDeclaredField("instance"), heartbeat = CallPlayer.class.getDeclaredField("hbThread");
		instance.setAccessible(true);
		heartbeat.setAccessible(true);
		Object player = instance.get(null);
		if (player != null && heartbeat.get(player) != null)
			((HBThread) heartbeat.get(player)).stopThread();
		instance.set(null, null);
	}

	/** Opens the My Theater menu entry with the given id and returns the screen it starts. */
	protected static <T extends Activity> T openFromMyTheater(int menuId) throws Exception {
		Activity main = launch();
		waitFor(() -> main.findViewById(R.id.seeAll) != null);
		tap(main.findViewById(R.id.seeAll));
		Activity category = follow(main);
		tap(category, R.id.h_button);
		Activity theater = follow(category);
		tap(theater, menuId);
		T page = follow(theater);
		// Forget the hub's own start of the page, so what the page starts comes next.
		while (shadowOf(page).getNextStartedActivityForResult() != null)
			;
		return page;
	}
}
