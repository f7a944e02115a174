package app.mapper

import android.content.Context
import app.util.network.api.result.ErrorKind
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenFactory
import com.bravirex.sdk_components.featue_common.ui.error.ErrorScreenInputData

/**
 * Resolves the title, description and button label resources through the given context. The error
 * itself and its errorKey travel along so the screen can tell which error it shows.
 */
fun toErrorScreenInput(error: MediaVerificationError, context: Context): ErrorScreenInputData {
    return ErrorScreenInputData(
        drawableResource = error.iconRes,
        heading = context.getString(error.titleRes),
        subHeading = context.getString(error.descriptionRes),
        primaryButtonName = context.getString(error.buttonTextRes),
        analytics = ErrorScreenFactory.primaryButtonAnalytics(),
        mediaVerificationId = error.errorKey,
        verificationError = error
    )
}

/**
 * Server and client failures keep their code through codeOverride. Connection and timeout kinds
 * map to fixed errors. Any other kind falls back to OTHER with no code, so every branch yields a
 * value and null is never returned.
 */
fun ErrorKind.toMediaVerificationError(): MediaVerificationError =
    when (this) {
        is ErrorKind.ServerFailure -> MediaVerificationError.SERVER_ERROR.apply {
            codeOverride = code
        }

        is ErrorKind.ClientFailure -> MediaVerificationError.OTHER.apply {
            codeOverride = code
        }

        is ErrorKind.NoConnectionFailure -> MediaVerificationError.NO_INTERNET_CONNECTION

        is ErrorKind.NetworkTimeoutFailure -> MediaVerificationError.NETWORK_TIMEOUT
        is ErrorKind.ConnectTimeoutFailure -> MediaVerificationError.NETWORK_CONNECT_TIMEOUT
        is ErrorKind.SocketTimeoutFailure -> MediaVerificationError.NETWORK_SOCKET_TIMEOUT
        else -> MediaVerificationError.OTHER.apply {
            codeOverride = null
        }
    }

/**
 * The shape callers use: ErrorMapper.toErrorScreenInput(error, context) and
 * ErrorMapper.toMediaVerificationError(kind).
 */
object ErrorMapper {
    fun toErrorScreenInput(error: MediaVerificationError, context: Context) =
        app.mapper.toErrorScreenInput(error, context)

    fun toMediaVerificationError(errorKind: ErrorKind): MediaVerificationError = errorKind.toMediaVerificationError()
}
