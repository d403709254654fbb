/*
 * Carries a room tag and one member uid as the body for the per-member camera, audio and kick-out
 * posts.
 */
package com.galvanix.webrtc.api.request;

import java.io.Serializable;

public class MeetControlRequest implements Serializable {

	private String roomTag;

	private Long uid;

	public String getRoomTag() {
		return roomTag;
	}

	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}
}
