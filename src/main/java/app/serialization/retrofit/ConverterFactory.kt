package app.serialization.retrofit

import kotlinx.serialization.l
import okhttp3.MediaType
import retrofit2.Converter

/**
 * Wraps this format in the kotlinx adapter; contentType is attached to every request body.
 */
fun l.asConverterFactory(contentType: MediaType): Converter.Factory =
  SerializationConverterFactory(contentType, SerializationAdapter.KotlinAdapter(this))
