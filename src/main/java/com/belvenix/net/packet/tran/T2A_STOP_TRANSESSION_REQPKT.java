/*
 * Carries a stop-session request as a JSON array of five positional values: camera key, client
 * key, identifier, end time and bucket. doDecode reads them by index and doEncode writes them in
 * the same order, so the two methods must stay aligned. The setters chain to build a request, and
 * the getters return decoded values.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

import org.json.JSONArray;

public class T2A_STOP_TRANSESSION_REQPKT extends NetviewAbstractPacket {

	private String s3CameraKey;
	private String s3ClientKey;
	private String uniqueID;
	private Long endTime;
	private String bucket;

	public T2A_STOP_TRANSESSION_REQPKT() {
		super(261);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONArray ja = new JSONArray(new String(pkt.bodyBuf));
		s3CameraKey = ja.getString(0);
		System.out.println(ja.get(1));
		// Index 1 may be JSON null. In that case s3ClientKey is left as it was (null on a fresh
		// packet) instead of getString throwing.
		if(!ja.isNull(1))
			this.s3ClientKey = ja.getString(1);
		// The remaining indexes are required: a missing or null entry makes getString or getLong
		// throw out of doDecode.
		uniqueID = ja.getString(2);
		endTime = ja.getLong(3);
		bucket = ja.getString(4);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		// The camera key comes first here, unlike the call-control packet, which puts the client
		// key first.
		ja.put(this.s3CameraKey)
		.put(this.s3ClientKey)
		.put(this.uniqueID)
		.put(this.endTime)
		.put(this.bucket);
		return ja.toString().getBytes();
	}

	public T2A_STOP_TRANSESSION_REQPKT setS3CameraKey(String s3CameraKey) {
		this.s3CameraKey = s3CameraKey;
		return this;
	}
	public T2A_STOP_TRANSESSION_REQPKT setS3ClientKey(String s3ClientKey) {
		this.s3ClientKey = s3ClientKey;
		return this;
	}
	public T2A_STOP_TRANSESSION_REQPKT setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
		return this;
	}
	public T2A_STOP_TRANSESSION_REQPKT setEndTime(Long value) {
		this.endTime = value;
		return this;
	}
	public T2A_STOP_TRANSESSION_REQPKT setBucket(String bucket) {
		this.bucket = bucket;
		return this;
	}
	public String getS3CameraKey() {
		return this.s3CameraKey;
	}

	public String getS3ClientKey() {
		return this.s3ClientKey;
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
