/*
 * Holds one instance of each of six data types, registers each under its type name when
 * constructed, and hands them out by accessor, by name or by value class. The constructor must
 * register every type before getByName can find it, and a type whose name matched an earlier one
 * would replace it in the map. getByClass tests value classes in a fixed order, so a class
 * assignable to more than one listed type resolves to the first one tested. A lookup that finds
 * nothing throws IllegalArgumentException instead of returning null.
 */
package com.dortaria.diffusion.datatype.impl;

import com.dortaria.diffusion.datatype.DataType;
import com.dortaria.diffusion.datatype.DataTypes;
import com.dortaria.diffusion.datatype.binary.Binary;
import com.dortaria.diffusion.datatype.binary.BinaryDataType;
import com.dortaria.diffusion.datatype.binary.impl.BinaryDataTypeImpl;
import com.dortaria.diffusion.datatype.json.JSON;
import com.dortaria.diffusion.datatype.json.JSONDataType;
import com.dortaria.diffusion.datatype.json.impl.JSONDataTypeImpl;
import com.dortaria.diffusion.datatype.primitive.impl.DoubleDataTypeImpl;
import com.dortaria.diffusion.datatype.primitive.impl.Int64DataTypeImpl;
import com.dortaria.diffusion.datatype.primitive.impl.StringDataTypeImpl;
import com.dortaria.diffusion.datatype.recordv2.RecordV2;
import com.dortaria.diffusion.datatype.recordv2.RecordV2DataType;
import com.dortaria.diffusion.datatype.recordv2.impl.RecordV2DataTypeImpl;

import java.util.HashMap;
import java.util.Map;

public final class DataTypesImpl implements DataTypes {
    private final BinaryDataType binary = new BinaryDataTypeImpl();
    private final JSONDataType json = new JSONDataTypeImpl();
    private final RecordV2DataType recordV2 = new RecordV2DataTypeImpl();
    private final DataType<Double> doubleFloat = new DoubleDataTypeImpl();
    private final DataType<Long> int64 = new Int64DataTypeImpl();
    private final DataType<String> string = new StringDataTypeImpl();

    /**
     * Keyed by each type's getTypeName() and filled only by the constructor, so getByName can only
     * find the types registered there.
     */
    private final Map<String, DataType<?>> dataTypes = new HashMap<>();

    public DataTypesImpl() {
        addDataType(binary);
        addDataType(json);
        addDataType(recordV2);
        addDataType(doubleFloat);
        addDataType(int64);
        addDataType(string);
    }

    private void addDataType(DataType<?> type) {
        dataTypes.put(type.getTypeName(), type);
    }

    @Override
    public BinaryDataType binary() {
        return binary;
    }

    @Override
    public DataType<Double> doubleFloat() {
        return doubleFloat;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> DataType<V> getByClass(Class<V> c) {
        // isAssignableFrom accepts the listed class or any subtype, and the tests run in this
        // order, so a class implementing both JSON and Binary gets json. Object.class matches none
        // of them and reaches the exception.
        if (JSON.class.isAssignableFrom(c)) {
            return (DataType<V>) json;
        }
        if (Binary.class.isAssignableFrom(c)) {
            return (DataType<V>) binary;
        }
        if (RecordV2.class.isAssignableFrom(c)) {
            return (DataType<V>) recordV2;
        }
        if (Double.class.isAssignableFrom(c)) {
            return (DataType<V>) doubleFloat;
        }
        if (Long.class.isAssignableFrom(c)) {
            return (DataType<V>) int64;
        }
        if (String.class.isAssignableFrom(c)) {
            return (DataType<V>) string;
        }
        throw new IllegalArgumentException("No data type for " + c);
    }

    @Override
    public DataType<?> getByName(String s) {
        final DataType<?> dataType = dataTypes.get(s);
        // HashMap.get gives null both for an unregistered name and for a null argument, so both
        // throw here.
        if (dataType == null) {
            throw new IllegalArgumentException("Unknown data type: " + s);
        }
        return dataType;
    }

    @Override
    public DataType<Long> int64() {
        return int64;
    }

    @Override
    public JSONDataType json() {
        return json;
    }

    @Override
    public RecordV2DataType recordV2() {
        return recordV2;
    }

    @Override
    public DataType<String> string() {
        return string;
    }
}
