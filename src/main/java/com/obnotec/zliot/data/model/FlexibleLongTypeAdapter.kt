/*
 * Gson adapter that reads a Long from a JSON number or a numeric string and writes it back as a
 * number or null.
 */
package com.obnotec.zliot.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FlexibleLongTypeAdapter : TypeAdapter<Long>() {
    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): Long? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // Trimming lets " 42 " parse to 42, while "4.5" fails toLongOrNull and gives null.
            JsonToken.STRING, JsonToken.NUMBER -> reader.nextString().trim().toLongOrNull()
            else -> {
                // Skipping consumes objects, arrays and booleans so that reading can continue at
                // the next value.
                reader.skipValue()
                null
            }
        }
    }
}
