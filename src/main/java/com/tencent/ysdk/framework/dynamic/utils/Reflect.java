/*
 * Resolves a class by name through a chosen class loader and calls its static methods by name,
 * choosing among overloads by argument count and runtime type. on loads and initializes the class,
 * callStatic scans the declared methods, and accepts checks each candidate's parameters, using
 * wrap to map primitive parameter types to their box classes. Every failure surfaces as
 * IllegalStateException.
 */
package com.tencent.ysdk.framework.dynamic.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Name-based access to a class: on() loads it (throwing when it is missing, e.g. stripped by
 * obfuscation), callStatic() runs a static method picked by name and arguments.
 */
public class Reflect {
    private final Class<?> type;

    private Reflect(Class<?> type) {
        this.type = type;
    }

    public static Reflect on(String className) {
        // Uses the class loader that loaded Reflect itself.
        return on(className, Reflect.class.getClassLoader());
    }

    public static Reflect on(String className, ClassLoader classLoader) {
        try {
            // Passing true runs the class's static initializers at lookup time.
            return new Reflect(Class.forName(className, true, classLoader));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Class<?> get() {
        return type;
    }

    /**
     * Calls the first static method of that name whose parameters accept the arguments (null
     * fits any object parameter). Non-public classes and methods are reached too.
     */
    public Object callStatic(String name, Object... args) {
        // A null varargs array is treated as no arguments at all.
        Object[] values = args == null ? new Object[0] : args;
        // getDeclaredMethods lists only this class's own methods, not inherited ones, and in no
        // fixed order, so when two overloads both accept the arguments, either one may run.
        for (Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || !accepts(method.getParameterTypes(), values)) {
                continue;
            }
            try {
                method.setAccessible(true);
                // An exception thrown by the target arrives wrapped in InvocationTargetException
                // and then again in IllegalStateException, so the original exception sits two
                // causes down.
                return method.invoke(null, values);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no method " + type.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] params, Object[] values) {
        if (params.length != values.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            Class<?> param = wrap(params[i]);
            // For example, null for an int parameter is rejected, and an Integer for a long
            // parameter is rejected as well, since Long.isInstance does no widening.
            if (values[i] == null ? params[i].isPrimitive() : !param.isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        // char is the only primitive left to map, because void never appears as a parameter type.
        return Character.class;
    }
}
