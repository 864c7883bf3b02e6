package com.dortaria.diffusion.client.types;

import java.util.List;
import java.util.Map;

/**
 * What came with a message besides its content.
 */
public interface ReceiveContext {

    /**
     * @return the message's headers
     */
    List<String> getHeaderList();

    /**
     * @return the sending session's properties
     */
    Map<String, String> getSessionProperties();
}
