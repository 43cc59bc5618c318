package com.bramero.app;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name for the push service, scoped to this package.
         */
        public static final String app="getui.permission.GetuiService.com.bramero.app";
    }
}
