/*
 * Separate Volley NetworkError subtype, built empty or wrapping an underlying cause.
 */
package com.torlato.HealthBase.net;

import com.android.volley.NetworkError;

public class DispatcherResponseError extends NetworkError
{

	public DispatcherResponseError(){}

	public DispatcherResponseError(Throwable cause) {
		super(cause);
	}
}
