/*
 * Converts security roles to and from a byte stream, with one configuration for each protocol
 * generation. Each instance holds two enum-to-byte converters, one for global and one for topic
 * permissions, plus a writer/reader pair for the locking principal that trails each role. The
 * package-private factories choose these per protocol. write and readUnchecked walk the same field
 * order: name, global permissions, default topic permissions, per-key topic permissions, included
 * roles, then the locking principal. A stream written by one instance must therefore be read by an
 * instance from the same factory.
 */
package com.dortaria.diffusion.security.common;

import com.dortaria.diffusion.client.features.control.clients.SecurityControl;
import com.dortaria.diffusion.client.types.GlobalPermission;
import com.dortaria.diffusion.client.types.TopicPermission;
import com.dortaria.diffusion.client.types.serialisation.EnumConverter;
import com.dortaria.diffusion.io.encoding.EncodedDataCodec;
import com.dortaria.diffusion.io.serialisation.impl.AbstractSerialiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import java8.util.Optional;

/**
 * Final, and built only through the static factories because the constructor is private.
 */
public final class RoleSerialiser
extends AbstractSerialiser<SecurityControl.Role> {
    /**
     * Encodes each GlobalPermission as one byte on write and decodes bytes back on read; the table
     * differs by protocol.
     */
    private final EnumConverter<GlobalPermission> globalPermissionConverter;
    private final EnumConverter<TopicPermission> topicPermissionConverter;
    /**
     * Appends the role's locking principal after the included roles; it does nothing for protocols
     * before 17.
     */
    private final LockedPrincipalWriter<OutputStream, SecurityControl.Role> lockingPrincipalWriter;
    /**
     * Reads back what the writer appended, giving the principal or null; the no-op form reads no
     * bytes.
     */
    private final LockedPrincipalReader<InputStream, String> lockingPrincipalReader;
    /**
     * Eleven codes, 0 to 10, shared by the protocol 16 and 17 serialisers; assigned in the static
     * block below.
     */
    public static final EnumConverter<GlobalPermission> PROTOCOL_16_GLOBAL_PERMISSION_CONVERTER;
    /**
     * Codes 0 to 10, with UNKNOWN_TOPIC_PERMISSION at 10, shared by the protocol 14, 16 and 17
     * serialisers.
     */
    public static final EnumConverter<TopicPermission> PROTOCOL_14_TOPIC_PERMISSION_CONVERTER;

    private RoleSerialiser(EnumConverter<GlobalPermission> globalPermissionConverter, EnumConverter<TopicPermission> topicPermissionConverter, LockedPrincipalWriter<OutputStream, SecurityControl.Role> lockingPrincipalWriter, LockedPrincipalReader<InputStream, String> lockingPrincipalReader) {
        this.globalPermissionConverter = globalPermissionConverter;
        this.topicPermissionConverter = topicPermissionConverter;
        this.lockingPrincipalWriter = lockingPrincipalWriter;
        this.lockingPrincipalReader = lockingPrincipalReader;
    }

    /**
     * Protocol 14 carries no locking principal: the writer emits nothing and the reader returns
     * null without touching the stream. Byte 8 is paired both ways only with
     * UNKNOWN_GLOBAL_PERMISSION, while the two topic view permissions reach 8 through one-way map
     * calls.
     */
    static RoleSerialiser createProtocol14RoleSerialiser() {
        // The newer topic view permissions are sent as the unknown permission
        return new RoleSerialiser(
                new EnumConverter.Builder<GlobalPermission>(GlobalPermission.class).bimap((byte)0, GlobalPermission.AUTHENTICATE).bimap((byte)1, GlobalPermission.VIEW_SESSION).bimap((byte)2, GlobalPermission.MODIFY_SESSION).bimap((byte)3, GlobalPermission.REGISTER_HANDLER).bimap((byte)4, GlobalPermission.VIEW_SERVER).bimap((byte)5, GlobalPermission.CONTROL_SERVER).bimap((byte)6, GlobalPermission.VIEW_SECURITY).bimap((byte)7, GlobalPermission.MODIFY_SECURITY).bimap((byte)8, GlobalPermission.UNKNOWN_GLOBAL_PERMISSION).map(GlobalPermission.READ_TOPIC_VIEWS, 8).map(GlobalPermission.MODIFY_TOPIC_VIEWS, 8).build(),
                PROTOCOL_14_TOPIC_PERMISSION_CONVERTER,
                (stream, role) -> {
                },
                stream -> null);
    }

    /**
     * Same as protocol 14 except that READ_TOPIC_VIEWS (9) and MODIFY_TOPIC_VIEWS (10) get codes
     * of their own; there is still no locking principal.
     */
    static RoleSerialiser createProtocol16RoleSerialiser() {
        return new RoleSerialiser(
                PROTOCOL_16_GLOBAL_PERMISSION_CONVERTER,
                PROTOCOL_14_TOPIC_PERMISSION_CONVERTER,
                (stream, role) -> {
                },
                stream -> null);
    }

    /**
     * Adds the locking principal as a boolean flag, followed by the string only when the flag is
     * true. A role without a locking principal costs just the flag and reads back with null passed
     * to RoleImpl.
     */
    static RoleSerialiser createProtocol17RoleSerialiser() {
        return new RoleSerialiser(
                PROTOCOL_16_GLOBAL_PERMISSION_CONVERTER,
                PROTOCOL_14_TOPIC_PERMISSION_CONVERTER,
                (stream, role) -> {
                    Optional<String> lockingPrincipal = role.getLockingPrincipal();
                    EncodedDataCodec.writeBoolean(stream, lockingPrincipal.isPresent());

                    if (lockingPrincipal.isPresent()) {
                        EncodedDataCodec.writeString(stream, lockingPrincipal.get());
                    }
                },
                stream -> EncodedDataCodec.readBoolean(stream) ? EncodedDataCodec.readString(stream) : null);
    }

    /**
     * Oldest table: global codes stop at 7 and topic codes at 9. The unknown and topic view
     * permissions are marked unmapped, so they have no code here, and there is no locking
     * principal.
     */
    static RoleSerialiser createProtocol9RoleSerialiser() {
        return new RoleSerialiser(
                new EnumConverter.Builder<GlobalPermission>(GlobalPermission.class).bimap((byte)0, GlobalPermission.AUTHENTICATE).bimap((byte)1, GlobalPermission.VIEW_SESSION).bimap((byte)2, GlobalPermission.MODIFY_SESSION).bimap((byte)3, GlobalPermission.REGISTER_HANDLER).bimap((byte)4, GlobalPermission.VIEW_SERVER).bimap((byte)5, GlobalPermission.CONTROL_SERVER).bimap((byte)6, GlobalPermission.VIEW_SECURITY).bimap((byte)7, GlobalPermission.MODIFY_SECURITY).unmapped(GlobalPermission.UNKNOWN_GLOBAL_PERMISSION).unmapped(GlobalPermission.READ_TOPIC_VIEWS).unmapped(GlobalPermission.MODIFY_TOPIC_VIEWS).build(),
                new EnumConverter.Builder<TopicPermission>(TopicPermission.class).bimap((byte)0, TopicPermission.READ_TOPIC).bimap((byte)1, TopicPermission.UPDATE_TOPIC).bimap((byte)2, TopicPermission.MODIFY_TOPIC).bimap((byte)3, TopicPermission.SEND_TO_MESSAGE_HANDLER).bimap((byte)4, TopicPermission.SEND_TO_SESSION).bimap((byte)5, TopicPermission.SELECT_TOPIC).bimap((byte)6, TopicPermission.QUERY_OBSOLETE_TIME_SERIES_EVENTS).bimap((byte)7, TopicPermission.EDIT_TIME_SERIES_EVENTS).bimap((byte)8, TopicPermission.EDIT_OWN_TIME_SERIES_EVENTS).bimap((byte)9, TopicPermission.ACQUIRE_LOCK).unmapped(TopicPermission.UNKNOWN_TOPIC_PERMISSION).build(),
                (stream, role) -> {
                },
                stream -> null);
    }

    /**
     * Per-key topic sets use the same instance converter as the default topic set, so both share
     * one encoding.
     */
    private Set<TopicPermission> readTopicPermissionSet(InputStream inputStream) throws IOException {
        return RoleSerialiser.readEnumSet(inputStream, this.topicPermissionConverter);
    }

    private void writeTopicPermissionSet(OutputStream outputStream, Set<TopicPermission> set) throws IOException {
        RoleSerialiser.writeEnumSet(outputStream, this.topicPermissionConverter, set);
    }

    /**
     * Reads a collection of one-byte elements into a HashSet, decoding each byte through the
     * converter; repeated bytes collapse into one member.
     */
    private static <T extends Enum<T>> Set<T> readEnumSet(InputStream inputStream, EnumConverter<T> enumConverter) throws IOException {
        return AbstractSerialiser.readCollection(inputStream, HashSet::new, elementStream -> enumConverter.fromByte(EncodedDataCodec.readByte(inputStream)));
    }

    /**
     * Keys are read with readString and values with readTopicPermissionSet, in that order for each
     * entry.
     */
    private Map<String, Set<TopicPermission>> readTopicPermissions(InputStream inputStream) throws IOException {
        return AbstractSerialiser.readMap(inputStream, EncodedDataCodec::readString, this::readTopicPermissionSet);
    }

    /**
     * Writes each element as one byte. VIEW_SERVER is 4 under every table here, while
     * MODIFY_TOPIC_VIEWS is 10 under the protocol 16 table and 8 under the protocol 14 one.
     */
    private static <T extends Enum<T>> void writeEnumSet(OutputStream outputStream, EnumConverter<T> converter, Set<T> collection) throws IOException {
        AbstractSerialiser.writeCollection(outputStream, (stream, e) -> EncodedDataCodec.writeByte(stream, converter.toByte(e)), collection);
    }

    private void writeTopicPermissions(OutputStream outputStream, Map<String, Set<TopicPermission>> map) throws IOException {
        AbstractSerialiser.writeMap(outputStream, EncodedDataCodec::writeString, this::writeTopicPermissionSet, map);
    }

    /**
     * Reads fields in exactly the order write emits them. A change to either method must be
     * mirrored in the other, or every later field is misread.
     */
    @Override
    protected SecurityControl.Role readUnchecked(InputStream inputStream) throws IOException {
        String name = EncodedDataCodec.readString(inputStream);
        Set<GlobalPermission> globalPermissions = RoleSerialiser.readEnumSet(inputStream, this.globalPermissionConverter);
        Set<TopicPermission> defaultTopicPermissions = RoleSerialiser.readEnumSet(inputStream, this.topicPermissionConverter);
        Map<String, Set<TopicPermission>> topicPermissions = this.readTopicPermissions(inputStream);
        Collection<String> includedRoles = AbstractSerialiser.readStrings(inputStream);
        // The locking principal is read last, so for protocols without one the role is complete
        // once the included roles are read.
        return new RoleImpl(
                name,
                globalPermissions,
                defaultTopicPermissions,
                topicPermissions,
                includedRoles,
                this.lockingPrincipalReader.read(inputStream));
    }

    /**
     * This field order defines the wire format, and readUnchecked matches it.
     */
    @Override
    public void write(OutputStream stream, SecurityControl.Role role) throws IOException {
        EncodedDataCodec.writeString(stream, role.getName());
        RoleSerialiser.writeEnumSet(stream, this.globalPermissionConverter, role.getGlobalPermissions());
        RoleSerialiser.writeEnumSet(stream, this.topicPermissionConverter, role.getDefaultTopicPermissions());
        this.writeTopicPermissions(stream, role.getTopicPermissions());
        AbstractSerialiser.writeStrings(stream, role.getIncludedRoles());
        this.lockingPrincipalWriter.write(stream, role);
    }

    static {
        // These finals are read only inside the factories, and calling a factory first completes
        // class initialisation, so the factories never see them unset.
        PROTOCOL_16_GLOBAL_PERMISSION_CONVERTER = new EnumConverter.Builder<GlobalPermission>(GlobalPermission.class).bimap((byte)0, GlobalPermission.AUTHENTICATE).bimap((byte)1, GlobalPermission.VIEW_SESSION).bimap((byte)2, GlobalPermission.MODIFY_SESSION).bimap((byte)3, GlobalPermission.REGISTER_HANDLER).bimap((byte)4, GlobalPermission.VIEW_SERVER).bimap((byte)5, GlobalPermission.CONTROL_SERVER).bimap((byte)6, GlobalPermission.VIEW_SECURITY).bimap((byte)7, GlobalPermission.MODIFY_SECURITY).bimap((byte)8, GlobalPermission.UNKNOWN_GLOBAL_PERMISSION).bimap((byte)9, GlobalPermission.READ_TOPIC_VIEWS).bimap((byte)10, GlobalPermission.MODIFY_TOPIC_VIEWS).build();
        PROTOCOL_14_TOPIC_PERMISSION_CONVERTER = new EnumConverter.Builder<TopicPermission>(TopicPermission.class).bimap((byte)0, TopicPermission.READ_TOPIC).bimap((byte)1, TopicPermission.UPDATE_TOPIC).bimap((byte)2, TopicPermission.MODIFY_TOPIC).bimap((byte)3, TopicPermission.SEND_TO_MESSAGE_HANDLER).bimap((byte)4, TopicPermission.SEND_TO_SESSION).bimap((byte)5, TopicPermission.SELECT_TOPIC).bimap((byte)6, TopicPermission.QUERY_OBSOLETE_TIME_SERIES_EVENTS).bimap((byte)7, TopicPermission.EDIT_TIME_SERIES_EVENTS).bimap((byte)8, TopicPermission.EDIT_OWN_TIME_SERIES_EVENTS).bimap((byte)9, TopicPermission.ACQUIRE_LOCK).bimap((byte)10, TopicPermission.UNKNOWN_TOPIC_PERMISSION).build();
    }

    /**
     * These interfaces are declared here so lambdas can throw IOException, which
     * java.util.function types do not allow.
     */
    private interface LockedPrincipalWriter<T, U> {
        void write(T output, U value) throws IOException;
    }

    /**
     * The reader counterpart; the no-op lambdas return null so RoleImpl gets no locking principal.
     */
    private interface LockedPrincipalReader<T, R> {
        R read(T input) throws IOException;
    }

}
