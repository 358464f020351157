package com.dalvitra.hht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.HBThread;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * The way a signed-in user reaches the My Theater pages on a phone: from the launcher's home screen,
 * a row's "See all" opens the category, whose My Theater button opens the hub, whose menu opens the page.
 */
public abstract class MyTheaterRoute extends AppTestSupport {

	/** A title played here leaves its heartbeat thread running, which would go on reporting to the next test's screens. */
	@After
	public void stopTheHeartbeat() throws Exception {
		Field instance = CallPlayer.class.getDeclaredField("instance"), heartbeat = CallPlayer.class.getDeclaredField("hbThread");
		instance.setAccessible(true);
		heartbeat.setAccessible(true);
		Object player = instance.get(null);
		if (player != null && heartbeat.get(player) != null)
			((HBThread) heartbeat.get(player)).stopThread();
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
