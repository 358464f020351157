package com.dalvitra.hht;

/**
 * A host of MyProfileFragment with a menu button, from another version of the app. No screen of
 * this version is one, so the fragment's checks for it find none.
 */
public interface HatATHomeActivity {
	void menuButtonClick();
}
