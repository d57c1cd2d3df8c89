/*
 * Stand-in for the in-app billing helper's result (see IabHelper): a response code, 0 for success,
 * and a message.
 */
package com.dorratia.stereocopter.util;

public class IabResult {
	private int response;
	private String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
