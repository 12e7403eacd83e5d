// Stand-in for DataFixerUpper's RecordCodecBuilder (not served by any registry here): builds a
// codec for a JSON object from the codecs of its fields, one to three of them.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, DataResult<F>> decoder;
    private final BiFunction<O, JsonObject, DataResult<JsonObject>> encoder;

    public RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder, BiFunction<O, JsonObject, DataResult<JsonObject>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(value -> record.encoder.apply(value, new JsonObject()).map(object -> object),
                json -> json.isJsonObject()
                        ? record.decoder.apply(json.getAsJsonObject())
                        : DataResult.error("Not a JSON object: " + json));
    }

    private <G, R> RecordCodecBuilder<O, R> and(RecordCodecBuilder<O, G> next, BiFunction<F, G, R> function) {
        return new RecordCodecBuilder<>(
                object -> decoder.apply(object).flatMap(first -> next.decoder.apply(object).map(second -> function.apply(first, second))),
                (value, object) -> encoder.apply(value, object).flatMap(written -> next.encoder.apply(value, object)));
    }

    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    /**
     * Only groups of one to three fields exist in this stub, and the instance argument of each
     * apply is ignored; DataFixerUpper's Instance offers groups of up to sixteen fields and builds
     * them through the instance.
     */
    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new P3<>(t1, t2, t3);
        }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<T1, R> function) {
            return new RecordCodecBuilder<>(object -> t1.decoder.apply(object).map(function), t1.encoder);
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<T1, T2, R> function) {
            return t1.and(t2, function);
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function3<T1, T2, T3, R> function) {
            return t1.and(t2, (first, second) -> (Function<T3, R>) third -> function.apply(first, second, third)).and(t3, Function::apply);
        }
    }
}
