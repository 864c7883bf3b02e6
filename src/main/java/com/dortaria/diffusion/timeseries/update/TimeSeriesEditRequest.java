package com.dortaria.diffusion.timeseries.update;

import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;
import com.dortaria.diffusion.java7.Java7;

/**
 * {@link CommandSerialiser}-compatible container for a time series edit
 * request.
 */
public final class TimeSeriesEditRequest {

    /**
     * Unlike an append request, this carries the sequence of the event being edited. Every field
     * feeds equals and hashCode, and the object fields must be non-null.
     */
    private final DataType<?> dataType;
    private final long originalSequence;
    private final String topicPath;
    private final IBytes value;

    /**
     * Construct a time series edit request.
     * 
     * @param topicPath the path of the topic to which the value is to be
     * appended
     * @param dataType the data type of the value
     * @param originalSequence the sequence number of the event to be edited
     * @param value the encoded binary form of the value
     */
    public TimeSeriesEditRequest(
        String topicPath,
        DataType<?> dataType,
        long originalSequence,
        IBytes value) {

        this.topicPath = topicPath;
        this.dataType = dataType;
        this.originalSequence = originalSequence;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeSeriesEditRequest)) {
            return false;
        }
        final TimeSeriesEditRequest that = (TimeSeriesEditRequest)o;
        return
            originalSequence == that.originalSequence
                && topicPath.equals(that.topicPath)
                && dataType.equals(that.dataType)
                && value.equals(that.value);
    }

    public DataType<?> getDataType() {
        return dataType;
    }

    public long getOriginalSequence() {
        return originalSequence;
    }

    public String getTopicPath() {
        return topicPath;
    }

    public IBytes getValue() {
        return value;
    }

    /**
     * Uses every field that equals compares, including originalSequence, so equal requests hash
     * equally.
     */
    @Override
    public int hashCode() {
        int hashCode = topicPath.hashCode();
        hashCode = 31 * hashCode + dataType.hashCode();
        hashCode = 31 * hashCode + value.hashCode();
        hashCode = 31 * hashCode + Java7.longHashCode(originalSequence);
        return hashCode;
    }

    @Override
    public String toString() {
        return
            "edit(\"" + topicPath + "\", " + dataType
                + ", " + originalSequence + ", " + value + ")";
    }
}
