/*
 * Mutable static app-wide settings; StationID selects the stream-data station.
 */
package com.allavia.radioapps.data;

public class Constants {
	public static int StationID = 0;
	
	public static boolean Preferences_set = false;
	
}
