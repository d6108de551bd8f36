/*
 * No game object receives anything here; Unity calls the named object's method.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view. UnitySendMessage prints each message and keeps it
 * in messages, so a run can read what the game received.
 */
public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	public static final List<String> messages = new ArrayList<String>();

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "." + method + ": " + message;
		System.out.println("Unity <- " + line);
		synchronized (messages) {
			messages.add(line);
		}
	}
}
