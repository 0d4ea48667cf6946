/* Stand-in for the AVOS Cloud (LeanCloud) SDK's AVHistoryMessage (not available here): one
 * message read back from the message log by AVHistroyMessageQuery. */
package com.avos.avoscloud;

import java.util.List;

public class AVHistoryMessage {
	private String convid;
	private String fromPeerId;
	private List<String> toPeerIds;
	private boolean room;
	private String message;
	private long timestamp;

	public String getConvid() {
		return convid;
	}

	public void setConvid(String convid) {
		this.convid = convid;
	}

	public String getFromPeerId() {
		return fromPeerId;
	}

	public void setFromPeerId(String fromPeerId) {
		this.fromPeerId = fromPeerId;
	}

	public List<String> getToPeerIds() {
		return toPeerIds;
	}

	public void setToPeerIds(List<String> toPeerIds) {
		this.toPeerIds = toPeerIds;
	}

	public boolean isRoom() {
		return room;
	}

	public void setRoom(boolean room) {
		this.room = room;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
