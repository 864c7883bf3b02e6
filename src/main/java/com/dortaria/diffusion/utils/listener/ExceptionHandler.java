package com.dortaria.diffusion.utils.listener;

/**
 * Handles an exception thrown by a listener.
 */
public interface ExceptionHandler {

    void handle(RuntimeException ex);
}
