/*
 * Turns an outgoing Retrofit body value into an OkHttp RequestBody by passing the value, its
 * serialization strategy and the content type to the SerializationAdapter.
 */
package app.serialization.retrofit

import kotlinx.serialization.SerializationStrategy
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

internal class RequestBodyConverter<T>(
  private val contentType: MediaType,
  private val saver: SerializationStrategy<T>,
  private val serializer: SerializationAdapter
) : Converter<T, RequestBody> {
  override fun convert(value: T): RequestBody =
    serializer.serialize(contentType, saver, value)
}
