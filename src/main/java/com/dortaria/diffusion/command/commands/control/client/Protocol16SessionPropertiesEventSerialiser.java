/*
 * Encodes the update form of a session-properties event as a count followed by one entry per key,
 * each tagged with a one-byte kind, and decodes it back into an old map and a new map. The writer
 * emits removed keys first, then one entry for each key in the new map, and the reader rebuilds
 * both maps from the tags. Other event forms are left to SessionPropertiesEventSerialiser, whose
 * completeReadUpdateEvent and writeUpdateMaps hooks this class overrides. Both constructors pass
 * straight through to the superclass, one with a null conversation id serialiser.
 */
package com.dortaria.diffusion.command.commands.control.client;

import com.dortaria.diffusion.client.features.control.clients.ClientControl;
import com.dortaria.diffusion.conversation.ConversationId;
import com.dortaria.diffusion.conversation.ConversationIdSerialiser;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.session.impl.InternalSessionId;
import com.dortaria.diffusion.session.impl.SessionIdSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A variant of {@link SessionPropertiesEventSerialiser} that encodes update events as a list of per-key
 * changes.
 *
 */
public class Protocol16SessionPropertiesEventSerialiser extends SessionPropertiesEventSerialiser {
    /**
     * Tags for an entry's kind: NEW carries only the new value, CHANGE carries the old then the
     * new value, REMOVE only the old value and SAME only the new one.
     */
    private final static byte NEW = 1;
    private final static byte CHANGE = 2;
    private final static byte REMOVE = 3;
    private final static byte SAME = 4;

    /**
     * Constructor.
     *
     * @param serialiser
     * @param conversationIdSerialiser
     */
    public Protocol16SessionPropertiesEventSerialiser(SessionIdSerialiser serialiser,
        ConversationIdSerialiser conversationIdSerialiser) {
        super(serialiser, conversationIdSerialiser);
    }

    @Override
    protected SessionPropertiesEvent completeReadUpdateEvent(
        InputStream in,
        ConversationId conversationId,
        InternalSessionId sessionId,
        ClientControl.SessionPropertiesListener.EventType type)
            throws IOException {
        final Map<String, String> oldEntries = new HashMap<>();
        final Map<String, String> newEntries = new HashMap<>();
        // Entry count, which writeUpdateMaps writes as the new-map size plus the number of removed
        // keys.
        final int mapSize = EncodedDataCodec.readInt32(in);
        for (int i = 0; i < mapSize; ++i) {
            final String key = EncodedDataCodec.readString(in);
            final byte updateType = EncodedDataCodec.readByte(in);
            switch (updateType) {
            case NEW:
                // A null old value marks the key as newly added, mirroring how writeUpdateMaps
                // chooses NEW.
                oldEntries.put(key, null);
                newEntries.put(key, EncodedDataCodec.readString(in));
                break;
            case CHANGE:
                oldEntries.put(key, EncodedDataCodec.readString(in));
                newEntries.put(key, EncodedDataCodec.readString(in));
                break;
            case REMOVE:
                // A removed key appears only in the old map, with its former value.
                oldEntries.put(key, EncodedDataCodec.readString(in));
                break;
            case SAME:
                // A SAME key has no old entry, so it goes only into the new map.
                newEntries.put(key, EncodedDataCodec.readString(in));
                break;
            default:
                // Any other tag aborts the read with an IOException, so no event is built.
                throw new IOException("Invalid update entry type : " + updateType);
            }
        }

        return SessionPropertiesEvent.createUpdateEvent(conversationId, sessionId, type, oldEntries, newEntries);
    }

    @Override
    protected void writeUpdateMaps(
        OutputStream out,
        Map<String, String> oldEntries,
        Map<String, String> newEntries)
            throws IOException {
        // Keys present only in the old map get no entry in the loop over the new map, so they are
        // collected here to be written as REMOVE.
        final Set<String> removedEntries = new HashSet<>();
        for (Map.Entry<String, String> oldEntry : oldEntries.entrySet()) {
            final String key = oldEntry.getKey();
            if (!newEntries.containsKey(key)) {
                removedEntries.add(key);
            }
        }

        // Example: old {b=x, c=null, d=y} and new {a=1, b=2, c=3} give 3 + 1 = 4 entries: d REMOVE
        // y, a SAME 1, b CHANGE x 2 and c NEW 3. These read back as the same two maps. Entry order
        // follows set and map iteration, which the reader does not rely on.
        EncodedDataCodec.writeInt32(out, newEntries.size() + removedEntries.size());
        for (String key : removedEntries) {
            EncodedDataCodec.writeString(out, key);
            EncodedDataCodec.writeByte(out, REMOVE);
            EncodedDataCodec.writeString(out, oldEntries.get(key));
        }

        for (Map.Entry<String, String> newEntry : newEntries.entrySet()) {
            final String key = newEntry.getKey();
            final String newValue = newEntry.getValue();
            EncodedDataCodec.writeString(out, key);
            // The tag depends only on the old map: a key absent from it is SAME, a key mapped to
            // null is NEW, and any other key is CHANGE, even when its old and new values are
            // equal.
            if (oldEntries.containsKey(key)) {
                final String oldValue = oldEntries.get(key);
                if (oldValue == null) {
                    EncodedDataCodec.writeByte(out, NEW);
                    EncodedDataCodec.writeString(out, newValue);
                } else {
                    EncodedDataCodec.writeByte(out, CHANGE);
                    EncodedDataCodec.writeString(out, oldValue);
                    EncodedDataCodec.writeString(out, newValue);
                }
            } else {
                EncodedDataCodec.writeByte(out, SAME);
                EncodedDataCodec.writeString(out, newValue);
            }
        }
    }

    /**
     * Constructor without a conversation id serialiser.
     *
     * @param serialiser
     */
    Protocol16SessionPropertiesEventSerialiser(SessionIdSerialiser serialiser) {
        super(serialiser, null);
    }
}
