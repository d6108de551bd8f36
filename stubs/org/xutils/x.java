/**
 * Small working replacement for the xUtils library, written from this project's callers:
 * the entry point that the SDK initialises with its application.
 */
package org.xutils;

import android.app.Application;

public final class x {

	private x() {
	}

	public static class Ext {

		private Ext() {
		}

		/**
		 * Keeps nothing here, unlike xUtils, which stores the application.
		 */
		public static void init(Application application) {
		}
	}
}
