package com.dortaria.diffusion.datatype.impl;

import com.dortaria.diffusion.client.topics.details.TopicType;
import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;

import java.util.EnumMap;
import java.util.Map;

/**
 * The data type of each topic type's values.
 */
public final class TopicTypeToDataType {

    private final Map<TopicType, DataType<?>> dataTypes = new EnumMap<>(TopicType.class);

    public TopicTypeToDataType(DataTypes dataTypes) {
        this.dataTypes.put(TopicType.JSON, dataTypes.json());
        this.dataTypes.put(TopicType.BINARY, dataTypes.binary());
        this.dataTypes.put(TopicType.RECORD_V2, dataTypes.recordV2());
        this.dataTypes.put(TopicType.STRING, dataTypes.string());
        this.dataTypes.put(TopicType.INT64, dataTypes.int64());
        this.dataTypes.put(TopicType.DOUBLE, dataTypes.doubleFloat());
    }

    /**
     * @return the data type of the topic type's values, or null if its values have none
     */
    public DataType<?> get(TopicType topicType) {
        return dataTypes.get(topicType);
    }
}
