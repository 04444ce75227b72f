package com.cyvevio.tv.reflect;

/**
 * Used to mark unspecified parameter types prior to
 * invoking a method.
 */
class NullMarker {

    /**
     * Not instantiable. This class is for internal use as a
     * parameter type marker.
     */
    private NullMarker() {

    }

}
