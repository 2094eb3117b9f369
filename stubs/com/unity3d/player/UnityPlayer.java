// Stand-in for Unity's player: prints each message that a script would receive.
package com.unity3d.player;

public class UnityPlayer
{
	public static void UnitySendMessage(String object, String method, String argument)
	{
		System.out.println("UnitySendMessage " + object + " " + method + " " + argument);
	}
}
