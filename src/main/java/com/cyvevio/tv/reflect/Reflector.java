/*
 * Wraps an object so its methods can be called by name through reflection, and wraps each result
 * the same way for chaining or reading with get. A call first looks for an exact signature built
 * from the arguments' runtime classes. It then falls back to any method of that name whose
 * parameters accept those classes, and forces access when the method or its class is not public.
 * Every lookup or invocation failure reaches the caller as a ReflectionException.
 */
package com.cyvevio.tv.reflect;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Objects;

public final class Reflector {

    private final Object target;
    /**
     * The only constructor sets this false, so getTargetClass takes the runtime class of target.
     */
    private final boolean isClass;

    private Reflector(Object object) {
        this.target = object;
        this.isClass = false;
    }

    /**
     * Invokes the named method on the wrapped object with the given arguments and
     * wraps the result.
     *
     * @param method     The method name.
     * @param args       The arguments passed to the method.
     * @return A wrapper around the method's result, or around the wrapped object for void methods.
     * @throws ReflectionException if no matching method is found or the invocation fails.
     */
    private Reflector call(String method, Object... args) {
        Class<?>[] classes = null;
        if (args != null) {
            classes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // Argument classes come from runtime values, so a primitive argument arrives
                // boxed, e.g. 5 gives Integer; a null argument gets NullMarker, which the
                // similar-signature check accepts for any parameter.
                classes[i] = arg == null ? NullMarker.class : arg.getClass();
            }
        } else {
            classes = new Class<?>[0];
        }
        try {
            // Exact lookup fails whenever a parameter is primitive or a supertype of the argument
            // class. For example, foo(int) asked with Integer fails here and sends the search to
            // the similar-signature fallback.
            Method m = findMethod(method, classes);
            return invoke(m, target, args);
        } catch (NoSuchMethodException er) {
            try {
                Class<?> cl = getTargetClass();
                // Public methods, inherited ones included, are scanned first, then declared
                // methods class by class up the hierarchy; the first match wins, so among
                // overloads the pick follows reflection's method order.
                for (Method mi : cl.getMethods()) {
                    if (matchesMethod(mi, method, classes)) {
                        return invoke(mi, target, args);
                    }
                }
                while (true) {
                    for (Method mi : cl.getDeclaredMethods()) {
                        if (matchesMethod(mi, method, classes)) {
                            return invoke(mi, target, args);
                        }
                    }
                    cl = cl.getSuperclass();
                    if (cl == null) {
                        throw new NoSuchMethodException("No similar method " + method + " with params "
                                + Arrays.toString(classes) + " could be found on type " + getTargetClass()
                                + ".");
                    }
                }
            } catch (NoSuchMethodException e) {
                throw new ReflectionException(e);
            }
        }
    }

    private static Reflector invoke(Method method, Object target, Object... values) {
        try {
            if (method != null) {
                // Access is forced when the method or its declaring class is not public, so
                // private or package-private members can be invoked too.
                if (!(method instanceof Member)
                        || !Modifier.isPublic(method.getModifiers())
                        || !Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                }
            }
            if (method.getReturnType() == Void.TYPE) {
                method.invoke(target, values);
                // For a void method the wrapped object itself is returned, so a following call
                // acts on the same target.
                return wrap(target);
            } else {
                Object result = method.invoke(target, values);
                return wrap(result);
            }
        } catch (Exception er) {
            // Covers IllegalAccessException and InvocationTargetException, so an exception thrown
            // inside the invoked method also arrives wrapped.
            throw new ReflectionException(er);
        }
    }

    private static boolean matchesMethod(Method method, String name, Class<?>[] params) {
        return method.getName().equals(name)
                && isSimilarSignature(method, params);
    }

    private Method findMethod(String name, Class<?>[] params) throws NoSuchMethodException {
        Class<?> targetType = getTargetClass();
        try {
            // getMethod finds public members, inherited ones included; the loop below then tries
            // methods declared on each class up to the root.
            return targetType.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            do {
                try {
                    return targetType.getDeclaredMethod(name, params);
                } catch (NoSuchMethodException ex) {
                    targetType = targetType.getSuperclass();
                    if (targetType == null) {
                        // Thrown without a message; call catches it and starts the
                        // similar-signature search.
                        throw new NoSuchMethodException();
                    }
                }
            } while (true);
        }
    }

    /**
     * Maps primitive types to their wrappers, so isAssignableFrom can compare a parameter like int
     * with the boxed Integer an argument always arrives as; other types pass through unchanged.
     */
    private static Class<?> boxType(Class<?> paramType) {
        if (paramType == null || !paramType.isPrimitive()) {
            return paramType;
        } else if (Boolean.TYPE == paramType) {
            return Boolean.class;
        } else if (Integer.TYPE == paramType) {
            return Integer.class;
        } else if (Long.TYPE == paramType) {
            return Long.class;
        } else if (Short.TYPE == paramType) {
            return Short.class;
        } else if (Byte.TYPE == paramType) {
            return Byte.class;
        } else if (Double.TYPE == paramType) {
            return Double.class;
        } else if (Float.TYPE == paramType) {
            return Float.class;
        } else if (Character.TYPE == paramType) {
            return Character.class;
        } else if (Void.TYPE == paramType) {
            return Void.class;
        } else {
            return paramType;
        }
    }

    private static boolean isSimilarSignature(Method possiblyMatchingMethod,
                                              Class<?>[] desiredParamTypes) {
        Class<?>[] paramTypes = possiblyMatchingMethod.getParameterTypes();
        // Example: foo(int, String) against [Integer, NullMarker] has equal lengths. int boxes to
        // Integer, which accepts Integer, and the NullMarker slot is skipped, so the method is
        // similar. A Long argument for the int parameter fails, because Integer is not assignable
        // from Long.
        boolean similar = paramTypes.length == desiredParamTypes.length;
        if (similar) {
            for (int i = 0; i < desiredParamTypes.length; i++) {
                if (NullMarker.class == desiredParamTypes[i]) {
                    continue;
                } else if (!boxType(paramTypes[i]).isAssignableFrom(
                        boxType(desiredParamTypes[i]))) {
                    similar = false;
                    break;
                }
            }
        }
        return similar;
    }

    private Class<?> getTargetClass() {
        return isClass ? (Class<?>) target : target.getClass();
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hash code delegate to the wrapped object; two wrapped nulls are equal.
        return obj instanceof Reflector && Objects.equals(target, ((Reflector) obj).target);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(target);
    }

    @Override
    public final String toString() {
        return String.valueOf(target);
    }

    /**
     * Wraps a given instance to provide access to further reflective services.
     *
     * @param instance The instance on which reflection should be applied.
     * @return A fluent instance which encapsulates {@code instance}
     */
    public static Reflector wrap(Object instance) {
        return new Reflector(instance);
    }

    public final Reflector call(final String methodName) {
        // An empty array is passed, so the lookup searches for a method with no parameters.
        return call(methodName, new Object[0]);
    }

    /**
     * @param <T> Any type of object.
     * @return The underlying object or primitive - boxed to the wrapper type
     * if {@link #wrap(Object)} was called on a primitive.
     */
    @SuppressWarnings("unchecked")
    public final <T> T get() {
        // The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
        // caller's assignment.
        return (T) target;
    }

}
