package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.io.bytes.IBytes;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Results for a fetch query originating from a control client.
 *
 */
public final class FetchQueryResult {

    /**
     * Property collections are held in one of two forms. The public constructor fills the decoded
     * maps, and createServerResult fills the pre-serialised bytes. In both cases the other list is
     * left empty.
     */
    private final List<Map<String, String>> properties;
    private final List<IBytes> serialisedProperties;
    private final List<FetchTopicResult> results;
    private final boolean hasMore;

    /**
     * Constructor.
     *
     * @param properties
     *            property collections
     * @param results
     *            results for a query
     * @param hasMore
     *            <code>true</code> if the limit was reached
     */
    public FetchQueryResult(
            List<Map<String, String>> properties,
            List<FetchTopicResult> results,
            boolean hasMore) {
        // The lists are stored as given, not copied, so the caller must not modify them
        // afterwards.
        this(properties, Collections.emptyList(), results, hasMore);
    }

    /**
     * Creates a {@link FetchQueryResult} from wire serialisations.
     *
     * @param topicProperties IBytes containing binary representation of topic property collections.
     * @param results The topic values.
     * @param hasMore Indicates if the limit was reached.
     * @return a new {@link FetchQueryResult} from the given parameters.
     */
    public static FetchQueryResult createServerResult(
            List<IBytes> topicProperties,
            List<FetchTopicResult> results, boolean hasMore) {
        // The decoded list is left empty, so the serialiser writes these bytes directly instead of
        // encoding maps.
        return new FetchQueryResult(
                Collections.emptyList(),
                topicProperties,
                results,
                hasMore);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is final, so this check behaves the same as instanceof.
        if (getClass() != obj.getClass()) {
            return false;
        }

        FetchQueryResult other = (FetchQueryResult) obj;

        // Both property forms are compared. A result built from maps therefore never equals one
        // built from the equivalent serialised bytes.
        return hasMore == other.hasMore &&
                results.equals(other.results) &&
                properties.equals(other.properties) &&
                serialisedProperties.equals(other.serialisedProperties);
    }

    /**
     * Returns <code>true</code> if the limit was reached and the query would
     * have returned more topics.
     *
     */
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int hashCode() {
        // The values 1231 and 1237 are the ones Boolean.hashCode returns for true and false.
        int hash = 31 + (hasMore ? 1231 : 1237);
        hash = hash * 31 + results.hashCode();
        hash = hash * 31 + properties.hashCode();
        hash = hash * 31 + serialisedProperties.hashCode();
        return hash;
    }

    /**
     * Returns the list of property collections for the results.
     *
     */
    public List<Map<String, String>> properties() {
        return properties;
    }

    /**
     * Returns the list of results for the query.
     *
     */
    public List<FetchTopicResult> results() {
        return results;
    }

    /**
     * Returns the topic property collections in serialised form. Empty unless
     * created by {@link #createServerResult(List, List, boolean)}.
     *
     * @return the topic properties in serialised form
     */
    public List<IBytes> serialisedProperties() {
        return serialisedProperties;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(100);
        builder.append("FetchQueryResult [properties=");
        // The non-empty form is shown. When both lists are empty, an empty list is printed.
        builder.append(properties.isEmpty() ? serialisedProperties : properties);
        builder.append(", results=");
        builder.append(results);
        builder.append(", hasMore=");
        builder.append(hasMore);
        builder.append(']');
        return builder.toString();
    }

    /**
     * This constructor is private so that only the public constructor and createServerResult can
     * fill the lists, each filling just one property form.
     */
    private FetchQueryResult(
            List<Map<String, String>> properties,
            List<IBytes> serialisedProperties,
            List<FetchTopicResult> results,
            boolean hasMore) {
        this.properties = properties;
        this.serialisedProperties = serialisedProperties;
        this.results = results;
        this.hasMore = hasMore;
    }
}
