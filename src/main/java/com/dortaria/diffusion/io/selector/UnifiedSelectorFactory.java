package com.dortaria.diffusion.io.selector;

import com.dortaria.diffusion.io.nio.UnifiedSelector;

/**
 * Creates selectors.
 */
public interface UnifiedSelectorFactory {

    /**
     * @param name the name of the selector's thread
     */
    UnifiedSelector createUnifiedSelector(String name);
}
