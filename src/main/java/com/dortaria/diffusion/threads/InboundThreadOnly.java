package com.dortaria.diffusion.threads;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code that must only be called from the inbound (session) thread.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface InboundThreadOnly {
}
