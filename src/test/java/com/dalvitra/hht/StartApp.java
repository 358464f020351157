package com.dalvitra.hht;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The README's start command, not a test of a job: with the API server stand-in running, starts the
 * launcher Activity from the manifest's launcher intent, waits for the home rows, their items and their pictures,
 * prints the texts on the screen and writes a picture of it to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Activity home = launch();
		final ViewGroup rows = (ViewGroup) home.findViewById(R.id.buffetContainer);
		waitFor(() -> rows.getChildCount() > 0);
		// The rows come one by one: the screen is taken once no more come.
		int count;
		do {
			count = rows.getChildCount();
			idleFor(1000);
		} while (rows.getChildCount() != count);
		// Then each row's items, which replace its spinner.
		waitFor(() -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				ViewGroup items = (ViewGroup) rows.getChildAt(i).findViewById(R.id.list1);
				if (items != null && items.getChildCount() == 0)
					return false;
			}
			return true;
		});
		// Then the pictures that Glide loads in place of its placeholders.
		final Drawable.ConstantState portrait = home.getDrawable(R.drawable.hhd_bg_portrait).getConstantState(),
				landscape = home.getDrawable(R.drawable.hhd_bg_landscape).getConstantState();
		waitFor(() -> !showsPlaceholder(rows, portrait, landscape));

		View screen = home.getWindow().getDecorView();
		System.out.println("The screen of " + home.getClass().getName() + " shows:");
		print(screen);

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Picture of it: target/home.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
	}

	private static boolean showsPlaceholder(View view, Drawable.ConstantState... placeholders) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& Arrays.asList(placeholders).contains(((ImageView) view).getDrawable().getConstantState()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (showsPlaceholder(((ViewGroup) view).getChildAt(i), placeholders))
					return true;
		return false;
	}

	/** Prints the texts that are shown and lie at least partly on the screen. */
	private static void print(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
