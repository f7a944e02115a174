/*
 * Connects a kotlinx StringFormat to OkHttp bodies. KotlinAdapter decodes a response by reading
 * the whole body as a string, and encodes a value to a string wrapped in a request body of the
 * caller's media type. serializerFor finds a serializer for a reflection Type in the format's
 * serializers module.
 */
package app.serialization.retrofit

import java.lang.reflect.Type
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * Encodes request bodies and decodes response bodies for the converters through a kotlinx
 * serialization format.
 */
sealed class SerializationAdapter {

  abstract fun serializerFor(type: Type): KSerializer<Any>

  abstract fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T

  abstract fun <T> serialize(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody

  class KotlinAdapter(private val format: StringFormat) : SerializationAdapter() {

    override fun serializerFor(type: Type): KSerializer<Any> = format.serializersModule.serializer(type)

    /**
     * body.string() reads the full body into memory and consumes it, so a body can be decoded only
     * once.
     */
    override fun <T> deserialize(loader: DeserializationStrategy<T>, body: ResponseBody): T =
      format.decodeFromString(loader, body.string())

    override fun <T> serialize(contentType: MediaType, saver: SerializationStrategy<T>, value: T): RequestBody =
      format.encodeToString(saver, value).toRequestBody(contentType)
  }
}
