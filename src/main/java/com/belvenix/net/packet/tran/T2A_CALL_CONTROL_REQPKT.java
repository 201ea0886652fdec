/*
 * Carries a call-control request whose body is a JSON array of six positional values: a
 * conversation flag, two key strings, an identifier, an end time and a bucket name. doDecode fills
 * the fields from a received body, and doEncode writes them back in the same order, so the two
 * methods must change together. The chained setters build a request before encoding, and the
 * getters expose decoded values.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class T2A_CALL_CONTROL_REQPKT extends NetviewAbstractPacket {

	private boolean enableConversation;
	private String s3ClientKey;
	private String s3CameraKey;
	private String uniqueID;
	private Long endTime;
	private String bucket;

	public T2A_CALL_CONTROL_REQPKT() {
		super(258);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// The body bytes become text with the platform default charset, and doEncode uses
		// getBytes() with the same default, so both sides agree only when they share that charset.
		JSONArray ja = new JSONArray(new String(pkt.bodyBuf));
		// Indexes 0 to 5 must match the put order in doEncode. A missing index or a wrong type
		// makes org.json throw JSONException, which leaves doDecode.
		enableConversation = ja.getBoolean(0);
		s3ClientKey = ja.getString(1);
		s3CameraKey = ja.getString(2);
		uniqueID = ja.getString(3);
		endTime = ja.getLong(4);
		bucket = ja.getString(5);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		// Each put appends, so the call order is the wire layout: flag, client key, camera key,
		// id, end time, bucket.
		ja.put(this.enableConversation)
		.put(this.s3ClientKey)
		.put(this.s3CameraKey)
		.put(this.uniqueID)
		.put(this.endTime)
		.put(this.bucket);
		return ja.toString().getBytes();
	}

	/**
	 * Setters return this so a request can be built in one chained expression.
	 */
	public T2A_CALL_CONTROL_REQPKT setEnableConversation(boolean enableConversation) {
		this.enableConversation = enableConversation;
		return this;
	}
	public T2A_CALL_CONTROL_REQPKT setS3ClientKey(String s3ClientKey) {
		this.s3ClientKey = s3ClientKey;
		return this;
	}
	public T2A_CALL_CONTROL_REQPKT setS3CameraKey(String s3CameraKey) {
		this.s3CameraKey = s3CameraKey;
		return this;
	}
	public T2A_CALL_CONTROL_REQPKT setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
		return this;
	}
	public T2A_CALL_CONTROL_REQPKT setEndTime(Long value) {
		this.endTime = value;
		return this;
	}
	public T2A_CALL_CONTROL_REQPKT setBucket(String bucket) {
		this.bucket = bucket;
		return this;
	}

	public boolean isEnableConversation() {
		return this.enableConversation;
	}

	public String getS3ClientKey() {
		return this.s3ClientKey;
	}

	public String getS3CameraKey() {
		return this.s3CameraKey;
	}

	public String getUniqueID() {
		return this.uniqueID;
	}


	public Long getEndTime() {
		return this.endTime;
	}

	public String getBucket() {
		return this.bucket;
	}
}
