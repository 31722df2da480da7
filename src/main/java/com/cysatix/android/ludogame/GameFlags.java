/*
 * Process-wide mutable settings: kick rules, sound switch and player names.
 */
package com.cysatix.android.ludogame;

public class GameFlags {
	
	public static boolean sideKickOn;
	public static boolean soundOn;
	public static boolean backKickOn;
	public static String[] playerNames;

}
