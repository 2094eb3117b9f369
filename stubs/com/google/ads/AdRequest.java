// Stand-in for the ad SDK: an ad request.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
	}
}
