package com.elrerix.effortlessenglishpasal.util;

public class Config {

	public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String PLAYLIST1 = "PLF9q1yV4m4gZQSSGxUraYDqgsWJ8131D-";
	public static final String PLAYLIST2 = "PLF9q1yV4m4gaWaEQq9pT_T-l1uJGmVFxg";
	public static final String PLAYLIST3 = "PLF9q1yV4m4gaPmXBQbuoOcQOyV6jlMPpH";
	public static final String PLAYLIST4 = "PLF9q1yV4m4gaHjgi55Y7yv1I0RtqWk7Gs";
	public static final String PLAYLIST5 = "PLF9q1yV4m4gZUAmFeqj0QR5OOMbFXLlIQ";
	
	/**
	 * Computed once, when Config is first loaded, from whatever MyUtils.getScreenHeight returns
	 * then; later size changes are not picked up.
	 */
	public static final int MSCREEN_HEIGHT = MyUtils.getScreenHeight();
	public static final int MSCREEN_WIDTH = MyUtils.getScreenWidth();

	/**
	 * Base address of the YouTube Data API. The system property youtube.api.url points it
	 * elsewhere, such as at the stand-in in stubs/.
	 */
	public static String getYoutubeApiUrl() {
		return System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3");
	}
			
	/**
	 * Private so Config is never instantiated; it only holds constants.
	 */
	private Config() {
		/* Hidden Constructor */
	}
}
