package com.dortaria.diffusion.flowcontrol;

/**
 * Counts the operations under way.
 */
public interface PendingOperations {

    void increment();

    void decrement();

    int getCount();
}
