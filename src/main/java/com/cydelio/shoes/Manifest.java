package com.cydelio.shoes;

public final class Manifest {

    /**
     * Permissions declared by the application.
     */
    public static final class permission {

        /**
         * Fully qualified permission name, prefixed with the application package.
         */
        public static final String JPUSH_MESSAGE = "com.cydelio.shoes.permission.JPUSH_MESSAGE";
    }
}
