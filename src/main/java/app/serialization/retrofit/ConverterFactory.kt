/*
 * Lets a kotlinx StringFormat, such as Json, act as a Retrofit converter factory that tags request
 * bodies with the given content type.
 */
package app.serialization.retrofit

import kotlinx.serialization.StringFormat
import okhttp3.MediaType
import retrofit2.Converter

fun StringFormat.asConverterFactory(contentType: MediaType): Converter.Factory =
  SerializationConverterFactory(contentType, SerializationAdapter.KotlinAdapter(this))
