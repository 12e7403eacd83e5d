// Stand-in for DataFixerUpper's MapCodec (not served by any registry here): one named field of a
// JSON object, read and written with its codec.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this::decode, (value, object) -> encode(getter.apply(value), object));
    }

    private DataResult<A> decode(JsonObject object) {
        if (!object.has(name)) {
            return DataResult.error("No key " + name + " in " + object);
        }
        return codec.parse(JsonOps.INSTANCE, object.get(name));
    }

    private DataResult<JsonObject> encode(A value, JsonObject object) {
        return codec.encodeStart(JsonOps.INSTANCE, value).map(json -> {
            object.add(name, json);
            return object;
        });
    }
}
