/*
 * Encodes a topic property map as a 32-bit count followed by that many pairs, each a key byte and
 * a string value, and decodes the same layout back into TopicProperties. The subclass supplies the
 * key converter, so it fixes which keys can be sent. Keys the converter does not map are left out
 * on write, and key bytes it cannot decode are dropped on read.
 */
package com.dortaria.diffusion.topics.details.serialisers;

import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;
import com.dortaria.diffusion.topics.details.TopicProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for serialisers of {@link TopicProperties}.
 *
 */
abstract class AbstractTopicPropertiesSerialiser
    extends AbstractSerialiser<TopicProperties> {

    /**
     * Converter for topic property keys.
     */
    private final EnumConverter<TopicProperties.Key> keyConverter;

    /**
     * Create an instance.
     *
     * @param keyConverter a converter for topic property keys
     */
    AbstractTopicPropertiesSerialiser(EnumConverter<TopicProperties.Key> keyConverter) {
        this.keyConverter = keyConverter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final TopicProperties readUnchecked(InputStream input)
            throws IOException {
        // A negative count is rejected; a count of zero yields an empty property set.
        int propertyCount = EncodedDataCodec.readInt32(input);
        if (propertyCount < 0) {
            throw new IOException("Invalid property count " + propertyCount);
        }
        Map<TopicProperties.Key, String> properties = new HashMap<>();

        for (int i = 0; i != propertyCount; ++i) {
            byte keyByte = EncodedDataCodec.readByte(input);
            String value = EncodedDataCodec.readString(input);
            // An unknown key byte gives null. Its value string has already been read, so the
            // stream stays aligned for the next pair even though the entry is dropped.
            TopicProperties.Key key = keyConverter.fromByte(keyByte, null);
            if (key != null) {
                // A repeated key replaces the earlier value.
                properties.put(key, value);
            }
        }

        return new TopicProperties(properties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void write(
        OutputStream output,
        TopicProperties topicProperties) throws IOException {
        Map<TopicProperties.Key, String> props = topicProperties.getPropertyMap();

        // The count is written before any pair, so only mapped keys are counted. For example,
        // three entries with one unmapped key write a count of 2 and then two pairs.
        int mappedCount = 0;
        for (Map.Entry<TopicProperties.Key, String> entry : props.entrySet()) {
            if (keyConverter.isMapped(entry.getKey())) {
                ++mappedCount;
            }
        }

        EncodedDataCodec.writeInt32(output, mappedCount);
        for (Map.Entry<TopicProperties.Key, String> entry : props.entrySet()) {
            TopicProperties.Key key = entry.getKey();
            // This test must match the counting pass, or the reader would read the wrong number of
            // pairs.
            if (keyConverter.isMapped(key)) {
                EncodedDataCodec.writeByte(
                    output,
                    keyConverter.toByte(key));
                EncodedDataCodec.writeString(output, entry.getValue());
            }
        }
    }
}
