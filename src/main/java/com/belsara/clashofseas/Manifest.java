/*
 * Holds, as a constant, the JPush message permission name under this app's package.
 */
package com.belsara.clashofseas;

public final class Manifest {
    public static final class permission {
        /**
         * jpush
         */
        public static final String JPUSH_MESSAGE = "com.belsara.clashofseas.permission.JPUSH_MESSAGE";
    }
}
