/*
 * Declares no members, so it holds no state and has no behavior.
 */
package com.cyvevio.supertool.common;

public final class CommonHelper {
}
