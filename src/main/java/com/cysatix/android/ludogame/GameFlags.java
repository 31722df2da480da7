package com.cysatix.android.ludogame;

/**
 * Global settings shared by the screens as static fields.
 */
public class GameFlags {
	
	public static boolean musicOn;
	public static boolean autoRoll;
	public static boolean showHints;
	public static String[] playerNames;

}
