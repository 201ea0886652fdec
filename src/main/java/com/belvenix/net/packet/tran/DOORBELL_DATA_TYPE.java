/*
 * Two-value enum marking data as CAMERA_DATA or CLIENT_DATA.
 */
package com.belvenix.net.packet.tran;

public enum DOORBELL_DATA_TYPE {
	CAMERA_DATA,
	CLIENT_DATA
}
