/*
 * Turns an incoming OkHttp ResponseBody into a value of T by having the SerializationAdapter
 * decode it with the given deserialization strategy.
 */
package app.serialization.retrofit

import kotlinx.serialization.DeserializationStrategy
import okhttp3.ResponseBody
import retrofit2.Converter

internal class ResponseBodyConverter<T : Any>(
  private val loader: DeserializationStrategy<T>,
  private val serializer: SerializationAdapter
) : Converter<ResponseBody, T> {
  override fun convert(value: ResponseBody): T = serializer.deserialize(loader, value)
}
