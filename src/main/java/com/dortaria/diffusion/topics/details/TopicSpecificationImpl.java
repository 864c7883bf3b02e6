/*
 * Holds an immutable pairing of a topic type with a property map whose values are normalised per
 * topic type before being stored. A static table maps each topic type to the keys it accepts and a
 * normaliser for each key. A normaliser may rewrite a value, for example to lower case, or return
 * null to drop it, which happens when the value equals that type's default. The public
 * constructors and withProperties run their input through filterProperties, while withProperty
 * normalises a single value. Each with... method returns a new instance or this, and none alters
 * an existing instance.
 */
package com.dortaria.diffusion.topics.details;

import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.collections.ImmutableSet;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import java8.util.Objects;
import java8.util.function.Function;

/**
 * Defines properties of a topic.
 */
public class TopicSpecificationImpl implements TopicSpecification {
    public static final String CREATOR = "_CREATOR";
    public static final String VIEW = "_VIEW";

    /**
     * Every key that checkKey accepts. normalisersWithout builds each type's table from this set,
     * so a key added here is kept by every type that does not exclude it, and its value is stored
     * unchanged unless a normaliser is registered for it.
     */
    private static final ImmutableSet< String > SUPPORTED_KEYS = ImmutableSet
        .of(
            "COMPRESSION",
            "CONFLATION",
            CREATOR,
            "DONT_RETAIN_VALUE",
            "OWNER",
            "PERSISTENT",
            "PRIORITY",
            "PUBLISH_VALUES_ONLY",
            "REMOVAL",
            "SCHEMA",
            "SLAVE_MASTER_TOPIC",
            "TIDY_ON_UNSUBSCRIBE",
            "TIME_SERIES_EVENT_VALUE_TYPE",
            "TIME_SERIES_SUBSCRIPTION_RANGE",
            "TIME_SERIES_RETAINED_RANGE",
            "VALIDATE_VALUES",
            VIEW
        );

    /**
     * Per-type tables of key to normaliser, filled in the static block. filterProperty discards
     * any key missing from a type's table, so this table also decides which properties a type can
     * hold.
     */
    private static final EnumMap< TopicType, Map< String, Normaliser > > NORMALIZERS =
        new EnumMap<>( TopicType.class );

    private final Map< String, String > theProperties;
    private final TopicType theType;

    static {
        // Base normalisers. Keys not listed here, such as SCHEMA or OWNER, fall back to the
        // identity normaliser for any type that keeps them.
        final Map< String, Normaliser > normalisers = new HashMap<>();
        normalisers.put( "COMPRESSION", normaliseLowerCaseWithDefault( "low" ) );
        normalisers.put( "CONFLATION", normaliseLowerCaseWithDefault( "conflate" ) );
        normalisers.put( "DONT_RETAIN_VALUE", s->normaliseBooleanDefaultFalse( s ) );
        normalisers.put( "PERSISTENT", s->normaliseBooleanDefaultTrue( s ) );
        normalisers.put( "PUBLISH_VALUES_ONLY", s->normaliseBooleanDefaultFalse( s ) );
        normalisers.put( "TIDY_ON_UNSUBSCRIBE", s->normaliseBooleanDefaultFalse( s ) );
        normalisers.put( "TIME_SERIES_EVENT_VALUE_TYPE", String::toLowerCase );
        normalisers.put( "TIME_SERIES_RETAINED_RANGE", String::toLowerCase );
        normalisers.put( "TIME_SERIES_SUBSCRIPTION_RANGE", String::toLowerCase );
        normalisers.put( "VALIDATE_VALUES", s->normaliseBooleanDefaultFalse( s ) );

        // STRING, JSON and BINARY share one table without the schema, slave and time series keys.
        final Map< String, Normaliser > defaultedNormalisers = normalisersWithout( normalisers
            , "SCHEMA"
            , "SLAVE_MASTER_TOPIC"
            , "TIME_SERIES_EVENT_VALUE_TYPE"
            , "TIME_SERIES_RETAINED_RANGE"
            , "TIME_SERIES_SUBSCRIPTION_RANGE"
        );

        NORMALIZERS.put( TopicType.STRING      , defaultedNormalisers );
        NORMALIZERS.put( TopicType.JSON        , defaultedNormalisers );
        NORMALIZERS.put( TopicType.BINARY      , defaultedNormalisers );

        // The numeric types also drop COMPRESSION and PUBLISH_VALUES_ONLY.
        final Map< String, Normaliser > defaultedNumericNormalisers = normalisersWithout( normalisers
            , "COMPRESSION"
            , "PUBLISH_VALUES_ONLY"
            , "SCHEMA"
            , "SLAVE_MASTER_TOPIC"
            , "TIME_SERIES_EVENT_VALUE_TYPE"
            , "TIME_SERIES_RETAINED_RANGE"
            , "TIME_SERIES_SUBSCRIPTION_RANGE"
        );

        NORMALIZERS.put( TopicType.DOUBLE      , defaultedNumericNormalisers );
        NORMALIZERS.put( TopicType.INT64       , defaultedNumericNormalisers );

        // RECORD_V2 is the only type that keeps SCHEMA, and its value is stored unchanged.
        NORMALIZERS.put( TopicType.RECORD_V2   , normalisersWithout( normalisers
            , "SLAVE_MASTER_TOPIC"
            , "TIME_SERIES_EVENT_VALUE_TYPE"
            , "TIME_SERIES_RETAINED_RANGE"
            , "TIME_SERIES_SUBSCRIPTION_RANGE"
        ) );

        final Map< String, Normaliser > defaultedTimeSeriesNormalisers = normalisersWithout( normalisers
            , "CONFLATION"
            , "DONT_RETAIN_VALUE"
            , "SCHEMA"
            , "SLAVE_MASTER_TOPIC"
        );

        // normalisersWithout returns a fresh HashMap, so CONFLATION can be added back with a
        // different default. For time series "off" is dropped and "conflate" is kept, the reverse
        // of other types.
        defaultedTimeSeriesNormalisers.put( "CONFLATION", normaliseLowerCaseWithDefault( "off" ) );

        NORMALIZERS.put( TopicType.TIME_SERIES , defaultedTimeSeriesNormalisers );

        NORMALIZERS.put( TopicType.ROUTING   , normalisersWithout( normalisers
            , "DONT_RETAIN_VALUE"
            , "PUBLISH_VALUES_ONLY"
            , "SCHEMA"
            , "SLAVE_MASTER_TOPIC"
            , "TIME_SERIES_EVENT_VALUE_TYPE"
            , "TIME_SERIES_RETAINED_RANGE"
            , "TIME_SERIES_SUBSCRIPTION_RANGE"
            , "VALIDATE_VALUES"
            , VIEW
        ) );

        // SLAVE is the only type that keeps SLAVE_MASTER_TOPIC, stored unchanged. Like ROUTING, it
        // drops VIEW and the value-handling keys.
        NORMALIZERS.put( TopicType.SLAVE       , normalisersWithout( normalisers
            , "DONT_RETAIN_VALUE"
            , "PUBLISH_VALUES_ONLY"
            , "SCHEMA"
            , "TIME_SERIES_EVENT_VALUE_TYPE"
            , "TIME_SERIES_RETAINED_RANGE"
            , "TIME_SERIES_SUBSCRIPTION_RANGE"
            , "VALIDATE_VALUES"
            , VIEW
        ) );

        // An empty table means every property given for an unknown type is discarded.
        NORMALIZERS.put( TopicType.UNKNOWN_TOPIC_TYPE, Collections.emptyMap() );
    }

    /**
     * Constructor.
     *
     * @param type the topic type.
     */
    public TopicSpecificationImpl( final TopicType type ) {
        // There are no properties to filter, so the shared empty map goes straight to the private
        // constructor.
        this( Collections.emptyMap(), type );
    }

    /**
     * Constructor.
     *
     * @param type the topic type.
     * @param properties the properties.
     */
    public TopicSpecificationImpl( final TopicType type, final Map< String, String > properties ) {
        // properties must not be null. Keys that do not apply to the type are silently discarded
        // here rather than rejected.
        this( filterProperties( type, properties ), type );
    }

    /**
     * Throws NullPointerException for a null key and IllegalArgumentException for a key outside
     * SUPPORTED_KEYS. A key that is valid in general but not for this topic type passes here and
     * is dropped later by filterProperty.
     */
    private static String checkKey(String key) {
        if ( !SUPPORTED_KEYS.contains( Objects.requireNonNull(key, "property key is null") ) ) {
            throw new IllegalArgumentException("invalid key '" + key + "'");
        }
        return key;
    }

    // -------------------------------------------------- Normalisation helpers

    private static Map< String, String > filterProperties(
            final TopicType topicType, final Map< String, String > properties) {
        if ( properties.isEmpty() ) {
            return Collections.emptyMap();
        }

        final Map< String, Normaliser > normalisers = NORMALIZERS.get( topicType );
        final Map< String, String > result = new HashMap<>( properties.size() );

        // Example for STRING with {PERSISTENT=TRUE, COMPRESSION=Medium, SCHEMA=x}. PERSISTENT is
        // true, its default, so it is dropped. COMPRESSION becomes "medium". SCHEMA is not in the
        // STRING table, so it is dropped. The result is {COMPRESSION=medium}.
        for ( Map.Entry< String, String > entry : properties.entrySet() ) {
            final String key = entry.getKey();
            final String value = entry.getValue();

            final String normalisedValue = filterProperty( normalisers, key, value );
            if ( normalisedValue != null ) {
                result.put( key, normalisedValue );
            }
        }

        // A result with every entry dropped collapses to the shared empty map. Otherwise the map
        // is wrapped read-only so callers of getProperties cannot change it.
        return result.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap( result );
    }

    private static String filterProperty( final Map< String, Normaliser > normalisers, final String key, final String value ) {
        final Normaliser n = normalisers.get( key );
        // null covers two cases: the key is absent from the type's table, or its normaliser judged
        // the value to be the default.
        return n != null ? n.apply( value ) : null;
    }

    private static String normaliseBooleanDefaultFalse(final String value) {
        // Boolean.valueOf is true only for "true" in any case. So "TRUE" is stored as "true",
        // while "yes" or "false" count as the default and are dropped.
        return Boolean.valueOf( value ) ? "true" : null;
    }

    private static String normaliseBooleanDefaultTrue(final String value) {
        // Any value other than a case-insensitive "true", such as "no", is stored as "false".
        return Boolean.valueOf( value ) ? null : "false";
    }

    private static Normaliser normaliseLowerCaseWithDefault(final String defaultValue) {
        // With default "low", "LOW" yields null and "High" yields "high".
        return s -> defaultValue.equalsIgnoreCase( s ) ? null : s.toLowerCase();
    }

    /**
     * Called by IdentityNormaliser.apply.
     */
    static String passThrough(final String s) {
        return s;
    }

    private static Map< String, Normaliser > normalisersWithout( final Map< String, Normaliser > normalisers, final String ... keys ) {
        final Map< String, Normaliser > result = new HashMap<>();

        // Pairs each supported key, other than the listed keys passed as the exclusion test, with
        // its base normaliser. The map is a new mutable HashMap, which the time series setup needs
        // when it re-adds CONFLATION.
        for ( String supportedKey : SUPPORTED_KEYS.without( ImmutableSet.of( keys )::contains ) ) {
            Normaliser normalised = normalisers.get( supportedKey );

            // Keys without a specific normaliser keep their values unchanged
            if ( normalised == null ) {
                normalised = IdentityNormaliser.IDENTITY;
            }

            result.put( supportedKey, normalised );
        }

        return result;
    }

    // ---------------------------------------------------------------- Support

    @Override
    public final boolean equals( final Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        // Accepts any TopicSpecification, comparing type and property map by content, so another
        // implementation with the same type and properties is equal.
        if ( !( obj instanceof TopicSpecification ) ) {
            return false;
        }
        final TopicSpecification other = ( TopicSpecification ) obj;
        if ( theType != other.getType() ) {
            return false;
        }
        if ( !theProperties.equals( other.getProperties() ) ) {
            return false;
        }
        return true;
    }

    @Override
    public final Map< String, String > getProperties() {
        return theProperties;
    }

    @Override
    public final TopicType getType() {
        return theType;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal instances of this class hash
        // alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + theProperties.hashCode();
        result = prime * result + theType.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append( "TopicSpecification [Type=" );
        builder.append( theType );
        builder.append( ", Properties=" );
        builder.append( theProperties );
        builder.append( "]" );
        return builder.toString();
    }

    @Override
    public final TopicSpecification withProperties(final Map<String, String> properties) {
        Objects.requireNonNull( properties, "properties is null" );
        // Every key and value is validated before anything is copied, so one bad entry throws
        // before a new instance is built.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            final String key =
                checkKey(entry.getKey())
                    ;
            Objects.requireNonNull(entry.getValue(), "value of property " + key + " is null");
        }

        // Incoming values overwrite current ones, and the merge is re-filtered by the public
        // constructor. For example, a STRING topic with {COMPRESSION=high} given {COMPRESSION=LOW}
        // ends with no COMPRESSION entry, because "LOW" matches the default.
        final Map< String, String > propertiesCopy = new HashMap<>( theProperties );
        propertiesCopy.putAll( properties );
        return new TopicSpecificationImpl( theType, propertiesCopy );
    }

    @Override
    public final TopicSpecification withProperty(final String key, final String value) {
        final Map<String, Normaliser> normalisers = NORMALIZERS.get(theType);

        // Arguments evaluate left to right, so an invalid key is reported even when value is also
        // null.
        final String normalisedValue = filterProperty( normalisers,
            checkKey( key ),
            Objects.requireNonNull(value, "value is null"));

        // A null result means the value is the default or the key does not apply to this type, so
        // any stored entry for the key is removed instead.
        if ( normalisedValue == null ) {
            return withoutProperties( key );
        }

        final Map< String, String > propertiesCopy = new HashMap<>( theProperties );
        propertiesCopy.put( key, normalisedValue );
        // The existing properties are already normalised, so the private constructor is used
        // without filtering again.
        return new TopicSpecificationImpl( Collections.unmodifiableMap( propertiesCopy ), theType );
    }

    @Override
    public final TopicSpecification withoutProperties( final String... keys ) {
        final Map< String, String > currentProperties = theProperties;
        // On the first listed key actually present, all listed keys are removed from a single
        // copy. If none are present, this instance is returned unchanged.
        for ( final String k : keys ) {
            if ( currentProperties.containsKey( k ) ) {

                final Map< String, String > propertiesCopy = new HashMap<>( currentProperties );
                for ( String keyToRemove : keys ) {
                    propertiesCopy.remove( keyToRemove );
                }

                return new TopicSpecificationImpl( propertiesCopy, theType );
            }
        }

        return this;
    }

    private TopicSpecificationImpl( final Map< String, String > properties,
        final TopicType type ) {
        // Stores the map as given, without filtering or copying, so every caller passes a map
        // already normalised for the type.
        theProperties = properties;
        theType = type;
    }

    // ----------------------------------------------------------------- Normalisation

    interface Normaliser extends Function< String, String > {
    }
}
