// Stand-in for DataFixerUpper's Codec (not served by any registry here): encodes a value to a Gson
// JsonElement and decodes it back, an input of the wrong shape giving an error result.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<Integer> INT = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);

    DataResult<JsonElement> encodeStart(JsonOps ops, A input);

    DataResult<A> parse(JsonOps ops, JsonElement input);

    static <A> Codec<A> of(Function<A, DataResult<JsonElement>> encoder, Function<JsonElement, DataResult<A>> decoder) {
        // The ops argument is ignored here, and these codecs always read and write Gson
        // JsonElements, unlike DataFixerUpper, whose codecs work through whatever DynamicOps they
        // are given.
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
                return encoder.apply(input);
            }

            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement input) {
                return decoder.apply(input);
            }
        };
    }

    private static <A> Codec<A> primitive(String name, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get, Function<A, JsonElement> create) {
        return of(value -> DataResult.success(create.apply(value)), json ->
                json.isJsonPrimitive() && is.test(json.getAsJsonPrimitive())
                        ? DataResult.success(get.apply(json.getAsJsonPrimitive()))
                        : DataResult.error("Not a " + name + ": " + json));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            DataResult<JsonArray> result = DataResult.success(new JsonArray());
            for (A element : list) {
                result = result.flatMap(array -> encodeStart(JsonOps.INSTANCE, element).map(json -> {
                    array.add(json);
                    return array;
                }));
            }
            return result.map(array -> array);
        }, json -> {
            if (!json.isJsonArray()) {
                return DataResult.error("Not a list: " + json);
            }
            DataResult<List<A>> result = DataResult.success(new ArrayList<>());
            for (JsonElement element : json.getAsJsonArray()) {
                result = result.flatMap(list -> parse(JsonOps.INSTANCE, element).map(value -> {
                    list.add(value);
                    return list;
                }));
            }
            return result;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encodeStart(JsonOps.INSTANCE, from.apply(value)),
                json -> parse(JsonOps.INSTANCE, json).map(to));
    }
}
