/*
 * Gets the JVM's sun.misc.Unsafe singleton once, when the class loads, by reading its private
 * static theUnsafe field through reflection.
 */
package com.dortaria.diffusion.utils.unsafe;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The platform's {@link Unsafe} instance, for ordered writes to fields.
 */
public final class UnsafeAccess {

    public static final Unsafe UNSAFE;

    static {
        try {
            final Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        }
        catch (ReflectiveOperationException e) {
            // If this fails, class initialization fails, and later uses of the class throw
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private UnsafeAccess() {
    }
}
