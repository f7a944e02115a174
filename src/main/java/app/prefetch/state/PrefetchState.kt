/*
 * Sealed prefetch states: idle, loading, success holding prefetched data and a nullable session
 * id, or failure holding a media verification error.
 */
package app.prefetch.state

import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.common.models.clean.prefetch.PrefetchedData

sealed class PrefetchState {

	object Idle : PrefetchState()

	object Loading : PrefetchState()

	class Success(
		val prefetchedData: PrefetchedData,
		val sessionId: String?
	) : PrefetchState()

	class Failure(val mediaVerificationError: MediaVerificationError) : PrefetchState()

}
