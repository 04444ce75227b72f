/*
 * Declares a public final class with no fields or methods.
 */
package com.cyvevio.supertool;

public final class UtilsPlaceholder {
}
