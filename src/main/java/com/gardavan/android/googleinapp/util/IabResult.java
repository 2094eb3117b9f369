/*
 * Pairs a billing response code with a message; only code 0 is success, and toString gives the
 * text the purchase log lines show.
 */
package com.gardavan.android.googleinapp.util;

public class IabResult
{
	final int response;
	final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public String toString()
	{
		return "IabResult: " + message + " (response " + response + ")";
	}
}
