// Stand-in for DataFixerUpper's JsonOps (not served by any registry here): names Gson's
// JsonElement as the form the codecs encode to and decode from.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
