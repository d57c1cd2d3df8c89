/*
 * Stand-in for the mobile ads library's ad request, built with AdRequest.Builder. It carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
