// Stands in for Unity's engine.
package com.unity3d.player;

public class UnityPlayer {

	static public final java.util.List<String> messages = new java.util.ArrayList<>();

	static public void UnitySendMessage(String gameObject, String function, String message) {
		// Only records the call; Unity would invoke the method on the named GameObject.
		messages.add(gameObject + "." + function + "(" + message + ")");
	}
}
