package com.dortaria.diffusion.multiplexer.impl;

/**
 * Padding that keeps a subclass's busy fields off the cache line of the object header and of
 * neighbouring objects.
 */
@SuppressWarnings("unused")
abstract class CacheLinePadding {
    private long p01, p02, p03, p04, p05, p06, p07;
}
