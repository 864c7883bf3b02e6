/*
 * Holds a key, a creator string and a serialised form kept as UTF-8 bytes, with value equality
 * over all three. The two String-taking constructors chain down to the byte-array one, so text is
 * encoded once through CharsetUtils. getSerialisedForm decodes the bytes again on each call.
 */
package com.dortaria.diffusion.command.commands.routing;

import com.dortaria.diffusion.utils.CharsetUtils;

import java.util.Arrays;

/**
 * Represents a named serialised Object.
 */
public final class SerialisableObject {
    
    /**
     * Type and name live in this key; getName and getType read from it rather than keeping fields
     * of their own.
     */
    private final SerialisableKey theKey;
    private final String theCreator;
    /**
     * Stored as bytes so the serialiser can write and read them without a text round trip.
     */
    private final byte[] theSerialisedForm;
    
    /**
     * Constructor
     * 
     * @param theType
     * @param theName
     * @param theCreator
     * @param theSerialisedForm
     */
    public SerialisableObject(
        SerialisableKey.Type theType,
        String theName,
        String theCreator,
        String theSerialisedForm) {
        
        // Builds the key from type and name, then continues through the String constructor below.
        this(new SerialisableKey(theType, theName), theCreator, theSerialisedForm);
    }
    
    /**
     * Constructor
     * 
     * @param theKey
     * @param theCreator
     * @param theSerialisedForm
     */
    public SerialisableObject(
        SerialisableKey theKey,
        String theCreator,
        String theSerialisedForm) {
        
        // Encodes the text as UTF-8 before delegating, so the byte-array constructor is the only
        // one that sets fields.
        this(theKey, theCreator, CharsetUtils.stringToBytesUTF8(theSerialisedForm));
    }
    
    /**
     * Constructor
     * 
     * @param theKey
     * @param theCreator
     * @param theSerialisedForm
     */
    
    public SerialisableObject(
        SerialisableKey theKey,
        String theCreator,
        byte[] theSerialisedForm) {
        
        this.theKey = theKey;
        this.theCreator = theCreator;
        this.theSerialisedForm = theSerialisedForm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SerialisableObject other = (SerialisableObject) obj;
        // Key and creator are dereferenced here and in hashCode without null checks, so both are
        // expected to be non-null.
        if (!theKey.equals(other.theKey)) {
            return false;
        }
        if (!theCreator.equals(other.theCreator)) {
            return false;
        }
        // Arrays.equals compares contents; plain equals on arrays would compare references only.
        if (!Arrays.equals(theSerialisedForm, other.theSerialisedForm)) {
            return false;
        }
        return true;
    }

    /**
     * @return the creator
     */
    public String getCreator() {
        return theCreator;
    }

    /**
     * @return the key
     */
    public SerialisableKey getKey() {
        return theKey;
    }

    /**
     * @return the theName
     */
    public String getName() {
        return theKey.getName();
    }

    /**
     * @return the serialisedForm
     */
    public String getSerialisedForm() {
        return CharsetUtils.bytesUTF8ToString(theSerialisedForm);
    }
    
    /**
     * @return the serialised form as bytes
     */
    public byte[] getSerialisedFormBytes() {
        // Returns the held array itself, the same one equals and hashCode read.
        return theSerialisedForm;
    }
    
    /** 
     * @return the type
     */
    public SerialisableKey.Type getType() {
        return theKey.getType();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Starting from 1, the result is 31*(31*(31+k)+c)+a for key, creator and array hashes k, c
        // and a; with k=2, c=3 and a=5 that is 31*(31*33+3)+5 = 31811.
        result = prime * result + theKey.hashCode();
        result = prime * result + theCreator.hashCode();
        result = prime * result + Arrays.hashCode(theSerialisedForm);
        return result;
    }

    @Override
    public String toString() {
        // The key appears under the label Name, and the bytes are decoded back to text for
        // display.
        return "SerialisableObject [Name=" + theKey + ", Creator=" + theCreator + ", Serialised Form=" + CharsetUtils.bytesUTF8ToString(theSerialisedForm) + "]";
    }
}
