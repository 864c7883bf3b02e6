package com.dortaria.diffusion.command.commands.fetch;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.io.bytes.IBytes;

import java8.util.Objects;

/**
 * A topic returned by a fetch query.
 */
public final class FetchTopicResult {
    /**
     * equals and hashCode dereference path and type, so both must be non-null. value may be null
     * and is compared and hashed null-safely.
     */
    private final String path;
    private final TopicType type;
    private final IBytes value;
    private final int propertiesIndex;

    /**
     * Constructor.
     *
     * @param path the topic path
     * @param type the topic type
     * @param value the value resolved for the topic
     * @param propertiesIndex the properties index
     */
    public FetchTopicResult(String path, TopicType type, IBytes value, int propertiesIndex) {
        this.path = path;
        this.type = type;
            this.value = value;
        this.propertiesIndex = propertiesIndex;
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
        FetchTopicResult other = (FetchTopicResult) obj;
        if (!path.equals(other.path)) {
            return false;
        }
        // Topic types are compared by reference, not with equals.
        if (type != other.type) {
            return false;
        }
        if (!Objects.equals(value, other.value)) {
            return false;
        }
        if (propertiesIndex != other.propertiesIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are folded in a different order from the checks in equals. This changes only the
        // hash value, not consistency, because the same four fields are used. A null value
        // contributes 0.
        result = prime * result + path.hashCode();
        result = prime * result + propertiesIndex;
        result = prime * result + type.hashCode();
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /**
     * @return the path of this topic
     */
    public String path() {
        return path;
    }

    /**
     * @return the properties index of this topic
     */
    public int propertiesIndex() {
        return propertiesIndex;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(100);
        buf.append("TopicResult [path=");
        buf.append(path);
        buf.append(", type=");
        buf.append(type);
        buf.append(", value=");
        buf.append(value);
        buf.append(", propertiesIndex=");
        buf.append(propertiesIndex);
        buf.append(']');
        return buf.toString();
    }

    /**
     * @return the type of this topic
     */
    public TopicType type() {
        return type;
    }

    /**
     * @return the value of this topic
     */
    public IBytes value() {
        return value;
    }

}
