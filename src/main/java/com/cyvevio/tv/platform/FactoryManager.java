/*
 * Gives static access to a factory-manager object from a platform class looked up by name, and
 * uses it to start a system upgrade from USB. getInstance must run before upgradeSystem, because
 * the private constructor fills the static reflector on first construction and upgradeSystem reads
 * it.
 */
package com.cyvevio.tv.platform;

import android.content.Context;

import com.cyvevio.tv.reflect.Reflector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class FactoryManager {
    private static Object managerInstance = null;
    private static WeakReference<Context> contextRef;

    private static Reflector reflector = null;

    private static FactoryManager instance = null;

    private FactoryManager(Context context) {
        if (reflector == null) {
            try {
                Class<?> clazz = Class.forName("com.konka.android.tv.KKFactoryManager");
                Method method = clazz.getDeclaredMethod("getInstance", Context.class);
                managerInstance = method.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Wraps whatever the lookup produced; when any reflective step above throws,
            // managerInstance keeps its initial null and that null is wrapped.
            reflector = Reflector.wrap(managerInstance);
        }
    }

    public static FactoryManager getInstance(Context context) {
        contextRef = new WeakReference<Context>(context);
        if (instance == null) {
            synchronized (FactoryManager.class) {
                if (instance == null) {
                    instance = new FactoryManager(contextRef.get());
                }
            }
        }
        return instance;
    }

    public static boolean upgradeSystem() {
        // The wrapped result holds the boxed return value of the platform method, unboxed to
        // boolean on return.
        Reflector result = reflector.call("upgradeSystemByUSB");
        return result.get();
    }

}
