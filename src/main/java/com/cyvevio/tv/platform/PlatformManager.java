/*
 * Gives static access to a common platform-manager object from a class looked up by name, reading
 * its platform and series strings and asking it to reboot. getInstance must be called first. Its
 * first call builds the single instance, whose constructor fills the static reflector. Every
 * static query method then uses that reflector for a reflective call by method name.
 */
package com.cyvevio.tv.platform;

import android.content.Context;
import android.os.Build;

import com.cyvevio.tv.reflect.Reflector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class PlatformManager {
    private static Object managerInstance = null;
    private static WeakReference<Context> contextRef;

    private static Reflector reflector = null;

    private static PlatformManager instance = null;
    private static String manufacturer;

    private static InputSource currentSource = InputSource.NONE;

    private PlatformManager(Context context) {
        if (reflector == null) {
            try {
                Class<?> clazz = Class.forName("com.konka.android.tv.KKCommonManager");
                Method method = clazz.getDeclaredMethod("getInstance", Context.class);
                managerInstance = method.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            reflector = Reflector.wrap(managerInstance);
        }
    }

    public static PlatformManager getInstance(Context context) {
        // Refreshed from Build.MANUFACTURER on every call, unlike the instance, which is built
        // once.
        manufacturer = android.os.Build.MANUFACTURER;
        contextRef = new WeakReference<Context>(context);
        if (instance == null) {
            synchronized (PlatformManager.class) {
                if (instance == null) {
                    // The context passed on the first call is the one handed to the platform
                    // class; later calls only replace contextRef.
                    instance = new PlatformManager(contextRef.get());
                }
            }
        }
        return instance;
    }

    private static int counter = 0;

    public static String getPlatform() {
        Reflector result = reflector.call("getPlatform");
        return result.get();
    }

    public static String getSeries() {
        Reflector result = reflector.call("getSeries");
        return result.get();
    }

    public static boolean reboot() {
        Reflector result = reflector.call("reboot");
        return result.get();
    }
}
