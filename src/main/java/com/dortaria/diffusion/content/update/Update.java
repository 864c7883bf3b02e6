package com.dortaria.diffusion.content.update;

/**
 * An update to a topic's content.
 */
public interface Update {
}
