package org.brinorel.qms.util;

/** The default and current perspective ids, as the workbench reports them. */
public class PerspectiveUtils {

	/**
	 * Static, so one value holds for the whole JVM.
	 */
	private static String defaultPerspective = null;
	private static String currentPerspectiveId = null;

	public static String getDefaultPerspective() {
		return defaultPerspective;
	}

	public static void setDefaultPerspective(String perspId) {
		defaultPerspective = perspId;
	}

	/** The current perspective, the default while no other was set. */
	public static String getCurrentPerspectiveId() {
		// Setting the current id back to null makes it follow the default again.
		return currentPerspectiveId == null ? defaultPerspective : currentPerspectiveId;
	}

	public static void setCurrentPerspectiveId(String perspId) {
		currentPerspectiveId = perspId;
	}
}
