/*
 * Plain mutable holder for a station's stream details. GetStreamData in WebService fills only the
 * stream URL and Twitter URL from the server's JSON. Show name, presenter and showEnd therefore
 * stay null on the objects it returns unless a caller sets them.
 */
package com.allavia.radioapps.data;

import java.util.Date;

public class StreamData {
	
	private String streamURL;
	private String showName;
	private String presenter;
	private Date showEnd;
	private String twitterURL;
	
	public String getStreamURL() {
		return streamURL;
	}
	public void setStreamURL(String streamURL) {
		this.streamURL = streamURL;
	}
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public String getPresenter() {
		return presenter;
	}
	public void setPresenter(String presenter) {
		this.presenter = presenter;
	}
	public Date getShowEnd() {
		return showEnd;
	}
	public void setShowEnd(Date showEnd) {
		this.showEnd = showEnd;
	}
	public String getTwitterURL() {
		return twitterURL;
	}
	public void setTwitterURL(String twitterURL) {
		this.twitterURL = twitterURL;
	}
	
	
	
}
