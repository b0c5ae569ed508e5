package cn.appmedia.ad;

/**
 * Stand-in for the ad SDK's AdManager: there is no ad service here. It only keeps the AID that
 * the app sets.
 */
public class AdManager {
	private static String aid = null;

	public static void setAid(String id) {
		aid = id;
	}
}
