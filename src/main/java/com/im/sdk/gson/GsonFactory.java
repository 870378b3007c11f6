/*
 * Builds Gson instances that parse leniently, map plain objects field by field under their Java
 * field names, and read numbers, booleans and strings through the shared fallback adapters below.
 * createBuilder returns the configured builder so callers can extend it; create builds a new Gson
 * from it on every call.
 */
package com.im.sdk.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.CollectionTypeAdapterFactory;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.im.sdk.gson.adapter.BooleanDefaultAdapter;
import com.im.sdk.gson.adapter.DoubleDefault0Adapter;
import com.im.sdk.gson.adapter.FloatDefault0Adapter;
import com.im.sdk.gson.adapter.IntegerDefault0Adapter;
import com.im.sdk.gson.adapter.LongDefault0Adapter;
import com.im.sdk.gson.adapter.StringDefaultAdapter;

import java.lang.reflect.Type;
import java.util.Collections;

public class GsonFactory {
    /**
     * Single shared instances, each registered below for both its boxed and its primitive type, so
     * one adapter object serves both.
     */
    public static final BooleanDefaultAdapter BOOLEAN = new BooleanDefaultAdapter();
    public static final DoubleDefault0Adapter DOUBLE = new DoubleDefault0Adapter();
    public static final FloatDefault0Adapter FLOAT = new FloatDefault0Adapter();
    public static final IntegerDefault0Adapter INTEGER = new IntegerDefault0Adapter();
    public static final LongDefault0Adapter LONG = new LongDefault0Adapter();
    public static final StringDefaultAdapter STRING = new StringDefaultAdapter();

    public static GsonBuilder createBuilder(){
        GsonBuilder builder = new GsonBuilder();
        builder.setLenient();
        JsonAdapterAnnotationTypeAdapterFactory adapterFactory = new JsonAdapterAnnotationTypeAdapterFactory(new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap()));
        // IDENTITY naming and Excluder.DEFAULT are fixed here, so an unannotated field named _id
        // maps to the key "_id", and a naming policy or exclusion set later on the builder does
        // not reach objects handled by this factory.
        final TypeAdapterFactory reflectiveFactory = new ReflectiveTypeAdapterFactory(new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap()), FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, adapterFactory);
        // Only types Gson itself would handle reflectively go to the factory above; maps, enums,
        // dates and other built-in types keep their built-in adapters.
        final TypeAdapterFactory jsonAdapterFactory = new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // getDelegateAdapter skips this factory and returns the adapter Gson would
                // otherwise choose, which allows the check below without looping back into this
                // factory.
                TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                if (delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                    return reflectiveFactory.create(gson, type);
                }
                return delegate;
            }
        };

        builder.registerTypeAdapterFactory(jsonAdapterFactory);
        TypeAdapterFactory adapterFactory1 = new CollectionTypeAdapterFactory(new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap()));
        // Gson tries factories registered later first, so this collection factory and the per-type
        // adapters below are consulted before the reflective swap above.
        builder.registerTypeAdapterFactory(adapterFactory1);

        builder.registerTypeAdapter(Double.class, DOUBLE);
        builder.registerTypeAdapter(Boolean.class, BOOLEAN);
        builder.registerTypeAdapter(Float.class, FLOAT);
        builder.registerTypeAdapter(Integer.class, INTEGER);
        builder.registerTypeAdapter(Long.class, LONG);
        // Primitive class tokens differ from the boxed ones, so without these lines fields
        // declared as int, float, double, boolean or long would bypass the fallback adapters.
        builder.registerTypeAdapter(int.class, INTEGER);
        builder.registerTypeAdapter(float.class, FLOAT);
        builder.registerTypeAdapter(double.class, DOUBLE);
        builder.registerTypeAdapter(boolean.class, BOOLEAN);
        builder.registerTypeAdapter(long.class, LONG);
        builder.registerTypeAdapter(String.class, STRING);
        return builder;
    }

    public static Gson create(){
        return createBuilder().create();
    }
}
