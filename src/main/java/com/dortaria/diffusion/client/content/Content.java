package com.dortaria.diffusion.client.content;

import com.dortaria.diffusion.datatype.Bytes;

/**
 * The content of a message or of a fetched topic: bytes that may be read as a UTF-8 string.
 */
public interface Content extends Bytes {

    /**
     * @return a copy of the bytes
     */
    byte[] toBytes();

    /**
     * @return the bytes read as UTF-8
     */
    String asString();
}
