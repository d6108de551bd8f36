/*
 * Declares an activity in this package that takes all its behaviour from UnityPlayerNativeActivity
 * and adds none of its own.
 */
package com.belsara.clashofseas;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
