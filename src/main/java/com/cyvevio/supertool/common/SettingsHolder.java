/*
 * Empty package-private type used as the type of AppSettings.holder.
 */
package com.cyvevio.supertool.common;

final class SettingsHolder {
}
