package com.dortaria.diffusion.content;

import com.dortaria.diffusion.client.content.Content;
import com.dortaria.diffusion.datatype.Bytes;
import com.dortaria.diffusion.datatype.internal.AbstractBytes;
import com.dortaria.diffusion.io.bytes.ArrayIBytes;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.utils.CharsetUtils;

import java.util.Arrays;

/**
 * Implementation of {@link Content}.
 */
public class ContentImpl extends AbstractBytes implements Content {

    /**
     * Empty {@link Content}.
     */
    public static final Content EMPTY_CONTENT = new ContentImpl(new byte[0]);

    /**
     * Constructor.
     *
     * @param bytes the bytes to assign, all bytes are taken.
     */
    public ContentImpl(byte[] bytes) {
        super(bytes, 0, bytes.length);
    }

    /**
     * Converts {@link Bytes} to {@link Content}. Copies the bytes provided unless they are already {@link
     * Content}.
     *
     * @param bytes bytes to convert
     *
     * @return content containing copied bytes
     */
    public static Content bytesToContent(Bytes bytes) {
        if (bytes instanceof Content) {
            return (Content) bytes;
        }
        return new ContentImpl(ArrayIBytes.toByteArray(bytes));
    }

    @Override
    public byte[] toBytes() {
        return bytes();
    }

    @Override
    public final String asString() {
        return CharsetUtils.bytesUTF8ToString(bytes());
    }

    @Override
    protected final boolean classIsCompatible(Object object) {
        return object instanceof Content;
    }

    @Override
    public final String toString() {
        return Arrays.toString(bytes());
    }

    /**
     * @see #bytesToContent(Bytes)
     */
    public ContentImpl(IBytes source) {
        this(source.toByteArrayInternal());
    }

    /**
     * Wrap a string in a content.
     * @param chars String to wrap
     */
    public ContentImpl(CharSequence chars) {
        this(CharsetUtils.stringToBytesUTF8(chars.toString()));
    }

}
