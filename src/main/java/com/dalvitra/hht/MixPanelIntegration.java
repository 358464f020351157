/*
 * Sends analytics events through one shared static Mixpanel client that mixInit must create first.
 * sendToMix turns a flat key, value array into a JSON object and tracks it under an event name.
 * trackAction and trackView build those arrays, and trackView also adds the user id, app language
 * and the user's active package names.
 */
package com.dalvitra.hht;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelIntegration {

	public static MixpanelAPI mixpanel;
	public static JSONObject mixProps;
	/**
	 * Returns false if getInstance throws and leaves mixpanel unset; a later track call then
	 * throws, and sendToMix catches that and prints the stack trace.
	 */
	public static boolean mixInit(Context context){
		boolean result = false;
		try {
			mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
			result = true;
		} catch(Exception e) {
		}
		return result;
	}
	/**
	 * @param event is the Name 
	 * @param props is a String array with length greater than one <br /> 
	 * the first element is the Key then every second element represents the value<br/>
	 * Here is an example:<br/>
	 * String[] myKeyValue = new String[]{"Name", "Login","Title","Welcome Page"};
	 */
	public static void sendToMix(String event, String[] props) {
		// mixProps is static and replaced on every call, so it holds only the properties of the
		// latest event.
		mixProps = new JSONObject();
		int i = 0;
		try {
			// Reads pairs two at a time; with an odd length the last key is dropped (length 5 puts
			// 0→1 and 2→3 and ignores index 4), and a repeated key keeps its later value.
			for(i = 0; i < props.length - 1; i += 2) {
				mixProps.put(props[i], props[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			mixpanel.track(event, mixProps);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void trackAction(String nameSpace, String type, String purpose, String location, String target, String name, String action) {
		String[] props = new String[]{"Type", type,
				"Purpose", purpose,
				"Location", location, 
				"Target", target,
				"Name", name,
				"Action", action};
		// The event name gets " Action" appended, so "Sign In" is tracked as "Sign In Action".
		sendToMix(nameSpace +  " Action", props);
	}

	public static void trackView(String nameSpace, String name, String id, String title) {
		String packageNames = "'";
		GsonData.PackagePurchaseList list = GsonData.parse().fromJson(Core.Instance().getActivePackageNames(), GsonData.PackagePurchaseList.class);
		// A null parse result or an empty box both give the value "No Package".
		if(list != null && list.getBox().size() > 0) {
			for(GsonData.PurchaseList plist : list.getBox()) {
				packageNames += plist.getPackageInfo().getName() + "', '";
			}
			// Each name adds the four characters "', '"; dropping the last three leaves the
			// closing quote, so names A and B give 'A', 'B'.
			packageNames = packageNames.substring(0, packageNames.length() - 3);
		} else {
			packageNames = "No Package";	
		}
		try {
			sendToMix(nameSpace,
					new String[]{"Name", name,
					"Id", id,
					"Title", title, 
					"User Id", Core.Instance().getFlyUserId(), 
					"User Package", packageNames,
					"Language", Core.Instance().getAppLanguage()});
		} catch (Exception e){
		}
	}
}
