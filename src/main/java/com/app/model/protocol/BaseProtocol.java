/*
 * Base of every reply type. An error of 0 means success, and the enum holds the codes that callers
 * compare with getError; a reply missing the error key reads as 0.
 */
package com.app.model.protocol;

/**
 * The fields every server reply carries; JSON names are the field names.
 */
public class BaseProtocol {
	private int error;
	private String error_reason;
	private String error_url;

	public enum Error {
		ErrorNone(0), ErrorGeneral(-1), ErrorForbidden(-2);

		private int value;

		private Error(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public int getError() {
		return error;
	}

	public String getError_reason() {
		return error_reason;
	}

	public String getError_url() {
		return error_url;
	}
}
