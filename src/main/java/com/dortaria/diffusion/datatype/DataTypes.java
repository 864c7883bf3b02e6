package com.dortaria.diffusion.datatype;

import com.dortaria.diffusion.datatype.binary.BinaryDataType;
import com.dortaria.diffusion.datatype.json.JSONDataType;
import com.dortaria.diffusion.datatype.recordv2.RecordV2DataType;

/**
 * The data types of topic values.
 */
public interface DataTypes {

    BinaryDataType binary();

    DataType<Double> doubleFloat();

    /**
     * @throws IllegalArgumentException if no data type reads the class
     */
    <V> DataType<V> getByClass(Class<V> c) throws IllegalArgumentException;

    /**
     * @throws IllegalArgumentException if no data type has the name
     */
    DataType<?> getByName(String name) throws IllegalArgumentException;

    DataType<Long> int64();

    JSONDataType json();

    RecordV2DataType recordV2();

    DataType<String> string();
}
