package com.dortaria.diffusion.timeseries.update;

import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.io.bytes.IBytes;

/**
 * {@link CommandSerialiser}-compatible container for a time series append
 * request.
 */
public final class TimeSeriesAppendRequest {

    /**
     * All three fields take part in equals and hashCode, and none may be null, since both methods
     * dereference them directly.
     */
    private final DataType<?> dataType;
    private final String topicPath;
    private final IBytes value;

    /**
     * Construct a time series append request.
     * 
     * @param topicPath the path of the topic to which the value is to be
     * appended
     * @param dataType the data type of the value
     * @param value the encoded binary form of the value
     */
    public TimeSeriesAppendRequest(
        String topicPath,
        DataType<?> dataType,
        IBytes value) {

        this.topicPath = topicPath;
        this.dataType = dataType;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeSeriesAppendRequest)) {
            return false;
        }
        final TimeSeriesAppendRequest that = (TimeSeriesAppendRequest)o;
        return
            topicPath.equals(that.topicPath)
                && dataType.equals(that.dataType)
                && value.equals(that.value);
    }

    public DataType<?> getDataType() {
        return dataType;
    }

    public String getTopicPath() {
        return topicPath;
    }

    public IBytes getValue() {
        return value;
    }

    /**
     * Combines the same fields that equals compares, so equal requests hash equally.
     */
    @Override
    public int hashCode() {
        int hashCode = topicPath.hashCode();
        hashCode = 31 * hashCode + dataType.hashCode();
        hashCode = 31 * hashCode + value.hashCode();
        return hashCode;
    }

    /**
     * For diagnostics; the topic path is shown in quotes.
     */
    @Override
    public String toString() {
        return
            "append(\"" + topicPath + "\", " + dataType + ", " + value + ")";
    }
}
