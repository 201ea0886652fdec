/*
 * Three-value enum of login failure reasons: ALREADY_LOGIN, PASSWORD_NOT_MATCH and NOT_EXISTS.
 */
package com.belvenix.net.packet.tran;

public enum LOGIN_FAILURE_REASON {
	ALREADY_LOGIN,
	PASSWORD_NOT_MATCH,
	NOT_EXISTS
}
