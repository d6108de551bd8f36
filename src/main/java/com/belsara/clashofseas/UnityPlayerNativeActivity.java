package com.belsara.clashofseas;

/**
 * The app's engine activity; the engine's own activity does the work.
 */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity {
}
