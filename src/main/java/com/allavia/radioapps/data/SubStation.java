package com.allavia.radioapps.data;

public class SubStation {
	
	public static int station_id = 0;
	
	private String name;
	private int subStationID;
	
	public void setName(String name) {
		this.name = name;
	}
	public int getSubStationID() {
		return subStationID;
	}
	public void setSubStationID(int subStationID) {
		this.subStationID = subStationID;
	}
	
	// the Preferences spinner shows each substation by its name
	@Override
	public String toString() {
		return name;
	}
	
}
