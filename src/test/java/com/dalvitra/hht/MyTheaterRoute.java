package com.dalvitra.hht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

/**
 * The way a signed-in user reaches the My Theater pages on a phone: from the launcher's home screen,
 * a row's "See all" opens the category, whose My Theater button opens the hub, whose menu opens the page.
 */
public abstract class MyTheaterRoute extends AppTestSupport {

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
