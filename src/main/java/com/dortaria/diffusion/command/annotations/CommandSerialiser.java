package com.dortaria.diffusion.command.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a serialiser of command values, naming the protocol's specification of the encoding and
 * the type of value it reads and writes.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommandSerialiser {

    /**
     * @return the name of the encoding in the protocol's specification
     */
    String spec();

    /**
     * @return the type of value serialised
     */
    Class<?> valueType();
}
