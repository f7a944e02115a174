/*
 * Retrofit converter factory that builds request and response converters, resolving each type's
 * kotlinx serializer through the shared SerializationAdapter. Neither method returns null, so this
 * factory accepts every body type Retrofit offers it, and annotations are ignored.
 */
package app.serialization.retrofit

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal class SerializationConverterFactory(
  private val contentType: MediaType,
  private val serializer: SerializationAdapter
) : Converter.Factory() {

  /**
   * Only request converters carry the content type given at construction.
   */
  override fun requestBodyConverter(
    type: Type,
    parameterAnnotations: Array<out Annotation>,
    methodAnnotations: Array<out Annotation>,
    retrofit: Retrofit
  ): Converter<*, RequestBody> =
    RequestBodyConverter(contentType, serializer.serializerFor(type), serializer)

  override fun responseBodyConverter(
    type: Type,
    annotations: Array<out Annotation>,
    retrofit: Retrofit
  ): Converter<ResponseBody, *> =
    ResponseBodyConverter(serializer.serializerFor(type), serializer)
}
