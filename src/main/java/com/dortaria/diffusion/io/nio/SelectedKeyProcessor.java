package com.dortaria.diffusion.io.nio;

import java.nio.channels.ClosedSelectorException;
import java.nio.channels.Selector;

/**
 * Dispatches the keys that a select has chosen.
 */
public interface SelectedKeyProcessor {

    void process(Selector selector) throws ClosedSelectorException;
}
