/*
 * Holds two custom permission names, each prefixed with this package name, as string constants.
 */
package com.obrivel.horecaexpo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obrivel.horecaexpo.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE="com.obrivel.horecaexpo.permission.MAPS_RECEIVE";
    }
}
