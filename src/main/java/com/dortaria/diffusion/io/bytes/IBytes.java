package com.dortaria.diffusion.io.bytes;

import com.dortaria.diffusion.datatype.Bytes;

import java.io.InputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

/**
 * Representation of bytes. Mostly binary data, but can be text
 * although it is assumed to be in UTF-8.
 */
public interface IBytes extends Bytes {

    /**
     * An empty {@link IBytes} instance.
     */
    IBytes EMPTY_BYTES = new EmptyIBytes();

    /**
     * Write bytes as hex characters.
     * 
     * @param sb
     *            String builder to append to
     * @param onlyFirst
     *            Only write the first n bytes.
     */
    void appendHex(StringBuilder sb, int onlyFirst);

    /**
     * Access bytes as a stream.
     * 
     * @return an {@link InputStream}
     */
    IBytesInputStream newInputStream();

    /*
     * (non-Javadoc)
     * 
     * @see com.dortaria.diffusion.datatype.Bytes#asInputStream()
     */
    @Override
    InputStream asInputStream();

    /**
     * Convert to a byte array.
     * 
     * @return the bytes as a byte array
     */
    byte[] toByteArrayInternal();
    
    /**
     * Copy the bytes into the given buffer.
     * @param bb the buffer to copy into
     * @throws BufferOverflowException 
     * @throws ReadOnlyBufferException 
     */
    void copyTo(ByteBuffer bb) throws BufferOverflowException, ReadOnlyBufferException;

    /**
     * Is the value of other present at index in this stream.
     * @param other the bytes to look for
     * @param index the position to look at
     * @return true if other present at index
     */
    boolean contains(IBytes other, int index);

}
