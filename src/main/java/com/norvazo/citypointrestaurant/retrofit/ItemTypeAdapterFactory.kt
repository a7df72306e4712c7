/*
 * Gson calls create for every type it reads. The returned adapter parses the whole value as a
 * tree, replaces the tree with its "data" member when it is an object holding one, and hands it to
 * the adapter Gson would otherwise have used. Writing goes straight to that adapter.
 */
package com.norvazo.citypointrestaurant.retrofit

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The API wraps every reply as {"status", "msg", "data"}: reading unwraps "data", so the models
 * are read from what it holds.
 */
class ItemTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val delegate = gson.getDelegateAdapter(this, type)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegate.write(out, value)
            }

            override fun read(reader: JsonReader): T {
                var jsonElement = elementAdapter.read(reader)
                // Nested values pass through here too, so any object with a data member is
                // replaced by that member.
                if (jsonElement.isJsonObject && jsonElement.asJsonObject.has("data")) {
                    jsonElement = jsonElement.asJsonObject.get("data")
                }
                return delegate.fromJsonTree(jsonElement)
            }
        }
    }
}
