/*
 * Holds the app's custom permission names as string constants, in the shape of the Android
 * manifest permission class.
 */
package com.brinetor.mobile.wom.gz;

public final class Manifest {
    public static final class permission {
        public static final String HEART="com.rensalia.power.mobileservice.HEART";
        public static final String JPUSH_MESSAGE="com.brinetor.mobile.wom.gz.permission.JPUSH_MESSAGE";
        public static final String TEST="com.rensalia.power.mobileservice.TEST";
    }
}
