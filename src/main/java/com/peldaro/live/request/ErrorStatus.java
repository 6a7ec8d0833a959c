/*
 * Wraps a VolleyError. getMessage passes the error's message through, and toString goes through
 * String.valueOf, so a null error prints as "null".
 */
package com.peldaro.live.request;

import com.android.volley.VolleyError;

/**
 * A failed Volley request, as handed to HttpDataListener.onError.
 */
public class ErrorStatus {

	private final VolleyError error;

	public ErrorStatus(VolleyError error) {
		this.error = error;
	}

	public String getMessage() {
		return error.getMessage();
	}

	@Override
	public String toString() {
		return String.valueOf(error);
	}
}
