/*
 * Gives byte sequences shared behaviour built only on length() and newInputStream(), so an
 * implementation needs just those two to get containment, ordering, equality and hashing.
 * compareTo drives equals, and hashCode walks the same stream of 0–255 values. Because of this,
 * equal content gives the same results whatever the storage. Subclasses override parts of this for
 * speed.
 */
package com.dortaria.diffusion.io.bytes;

public abstract class AbstractIBytes
        implements IBytes, Comparable<IBytes> {

    /**
     * Returns a fresh stream positioned offset bytes in; skip clamps the offset to what remains.
     */
    private IBytesInputStream asInputStreamAfter(int offset) {
        IBytesInputStream s = newInputStream();
        s.skip(offset);
        return s;
    }

    private boolean containsArrayIBytes(ArrayIBytes bytes, int offset) {
        IBytesInputStream s = asInputStreamAfter(offset);
        byte[] byteToFind = bytes.bytes();
        int offsetToFind = bytes.offset();
        for (int i = 0; i < bytes.length(); i++) {
            // read() returns 0–255, so the signed array byte is masked before it is compared;
            // unmasked, 0xFF would be -1 and would never match.
            if (s.read() != (byteToFind[offsetToFind + i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }
    @Override
    public boolean contains(IBytes bytes, int offset) {
        // A candidate that would run past the end cannot match; this also keeps the loops below
        // from reading past the end of this stream.
        if (bytes.length() + offset > length()) {
            return false;
        }
        else {
            if (bytes instanceof ArrayIBytes) {
                return containsArrayIBytes((ArrayIBytes)bytes, offset);
            }
            // Two streams advance together until the candidate is used up; the length check above
            // guarantees contents never hits end of stream first.
            IBytesInputStream contents = asInputStreamAfter(offset);
            IBytesInputStream content = bytes.newInputStream();
            while (content.available() > 0) {
                if (contents.read() != content.read()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean rv = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof AbstractIBytes)) {
            return false;
        }
        AbstractIBytes other = (AbstractIBytes) o;
        // Comparing lengths first skips the byte-by-byte compareTo walk when the sizes differ.
        if (length() != other.length()) {
            return false;
        }
        rv = compareTo(other) == 0;
        return rv;
    }
    /*
    * @see java.lang.Object#hashCode()
    */
    @Override
    public int hashCode() {
        // The length seeds the hash, then each unsigned byte is folded in as h*31+b. For example,
        // bytes {1,2} give 2, then 2*31+1=63, then 63*31+2=1955.
        int h = length();
        IBytesInputStream s = newInputStream();
        try {
            for (;;) {
                int b = s.read();
                if (b == -1) {
                    break;
                }
                h = h * 31 + b;
            }
        }
        finally {
            s.close();
        }
        return h;
    }

    @Override
    public byte[] toByteArrayInternal() {
        // The default always returns a copy; subclasses may return shared storage instead.
        return toByteArray();
    }

    @Override
    public String toString() {
        return "[" + length() + " bytes]";
    }

    /**
     * Compares lexicographically by unsigned byte value, and a shorter sequence that is a prefix
     * of the other sorts first. For example, {1,2} compared with {1,2,3} reaches end of stream on
     * the left first and returns -1.
     */
    @Override
    public int compareTo(IBytes o) {
        IBytesInputStream contents = newInputStream();
        IBytesInputStream content = o.newInputStream();
        try {
            for (;;) {
                int b1 = contents.read();
                int b2 = content.read();
                if (b1 == -1) {
                    if (b2 == -1) {
                        return 0;
                    }
                    else {
                        return -1;
                    }
                }
                else {
                    if (b2 == -1) {
                        return 1;
                    }
                    // Both values are 0–255, so the difference is the unsigned ordering and never
                    // overflows.
                    int res = b1 - b2;
                    if (res != 0) {
                        return res;
                    }
                }
            }
        }
        finally {
            contents.close();
            content.close();
        }
    }

    @Override
    public java.io.InputStream asInputStream() {
        return IBytesDefaults.asInputStream(this);
    }
}
