/*
 * Stand-in for the ExoPlayer v1 library (a media renderer that can't be had here): the renderer of one
 * media URL, which draws no frames. load() reads the URL: an HLS playlist gives the duration (the sum of a
 * media playlist's #EXTINF, no duration when #EXT-X-ENDLIST is missing, i.e. live) and the tracks (a
 * master playlist's #EXT-X-STREAM-INF variants after an adaptive "auto" video track, its #EXT-X-MEDIA
 * AUDIO and SUBTITLES renditions by NAME); any other readable content plays as one video track of
 * DEFAULT_DURATION_MS. Each read is reported to the EventListener, on the loading thread; a failed read
 * throws.
 */
package com.google.android.exoplayer;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrackRenderer {

	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_TEXT = 2;
	static final int TYPE_COUNT = 3;
	public static final long DEFAULT_DURATION_MS = 60000;

	public interface EventListener {
		void onLoadCompleted(String url, long bytesLoaded, long loadDurationMs);
		void onLoadError(String url, IOException e);
	}

	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

	private final Uri uri;
	private final String userAgent;
	private final EventListener eventListener;
	private final List<List<MediaFormat>> tracks = new ArrayList<List<MediaFormat>>();
	private long durationMs;

	public TrackRenderer(Uri uri, String userAgent, EventListener eventListener) {
		this.uri = uri;
		this.userAgent = userAgent;
		this.eventListener = eventListener;
	}

	public int getTrackCount(int type) {
		return tracks.get(type).size();
	}

	public MediaFormat getTrackFormat(int type, int index) {
		return tracks.get(type).get(index);
	}

	public long getDurationMs() {
		return durationMs;
	}

	/** Called by the engine on a background thread. */
	void load() throws IOException {
		for (int i = 0; i < TYPE_COUNT; i++) {
			tracks.add(new ArrayList<MediaFormat>());
		}
		String url = uri.toString();
		List<String> lines = read(url);
		if (lines == null) {
			tracks.get(TYPE_VIDEO).add(new MediaFormat(null, "video/x-unknown", MediaFormat.NO_VALUE,
					MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null, false, false));
			durationMs = DEFAULT_DURATION_MS;
			return;
		}
		String firstVariant = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.size()) {
				String[] resolution = attribute(line, "RESOLUTION", "x").split("x");
				tracks.get(TYPE_VIDEO).add(new MediaFormat(null, "video/x-unknown",
						Integer.parseInt(attribute(line, "BANDWIDTH", "-1")),
						resolution.length == 2 ? Integer.parseInt(resolution[0]) : MediaFormat.NO_VALUE,
						resolution.length == 2 ? Integer.parseInt(resolution[1]) : MediaFormat.NO_VALUE,
						null, false, false));
				if (firstVariant == null) {
					firstVariant = lines.get(i + 1).trim();
				}
			} else if (line.startsWith("#EXT-X-MEDIA:")) {
				String type = attribute(line, "TYPE", "");
				if (type.equals("AUDIO") || type.equals("SUBTITLES")) {
					tracks.get(type.equals("AUDIO") ? TYPE_AUDIO : TYPE_TEXT).add(new MediaFormat(
							attribute(line, "NAME", null), type.equals("AUDIO") ? "audio/x-unknown" : "text/vtt",
							MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
							attribute(line, "LANGUAGE", null), false, attribute(line, "DEFAULT", "NO").equals("YES")));
				}
			}
		}
		if (firstVariant != null) {
			tracks.get(TYPE_VIDEO).add(0, new MediaFormat(null, "video/x-unknown", MediaFormat.NO_VALUE,
					MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null, true, false));
			url = new URL(new URL(url), firstVariant).toString();
			lines = read(url);
			if (lines == null) {
				throw new IOException("Not a media playlist: " + url);
			}
		} else {
			tracks.get(TYPE_VIDEO).add(new MediaFormat(null, "video/x-unknown", MediaFormat.NO_VALUE,
					MediaFormat.NO_VALUE, MediaFormat.NO_VALUE, null, false, false));
		}
		durationMs = ExoPlayer.UNKNOWN_TIME;
		double seconds = 0;
		for (String line : lines) {
			if (line.startsWith("#EXTINF:")) {
				seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
			} else if (line.startsWith("#EXT-X-ENDLIST")) {
				durationMs = 0;
			}
		}
		if (durationMs == 0) {
			durationMs = Math.round(seconds * 1000);
		}
	}

	/** The playlist's lines, or null when the content is not a playlist. */
	private List<String> read(String url) throws IOException {
		long start = System.currentTimeMillis();
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setRequestProperty("User-Agent", userAgent);
			InputStream in = connection.getInputStream();
			List<String> lines = new ArrayList<String>();
			long bytes = 0;
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				char[] head = new char[7];
				int n = 0;
				int r;
				while (n < 7 && (r = reader.read(head, n, 7 - n)) > 0) {
					n += r;
				}
				if (n < 7 || !new String(head).equals("#EXTM3U")) {
					lines = null;
				} else {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						lines.add(line);
						bytes += line.length() + 1;
					}
				}
			} finally {
				reader.close();
			}
			if (eventListener != null) {
				eventListener.onLoadCompleted(url, bytes, System.currentTimeMillis() - start);
			}
			return lines;
		} catch (IOException e) {
			if (eventListener != null) {
				eventListener.onLoadError(url, e);
			}
			throw e;
		}
	}

	private static String attribute(String line, String name, String fallback) {
		Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
		while (m.find()) {
			if (m.group(1).equals(name)) {
				String value = m.group(2);
				return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
			}
		}
		return fallback;
	}
}
