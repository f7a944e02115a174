/*
 * Builds ErrorScreenInputData for BaseErrorFragment, with analytics presets and defaulted
 * arguments. The three builders differ only in parameter names, which arguments have defaults, and
 * their default analytics. None of them sets mediaVerificationId, so it stays at its empty
 * default.
 */
package com.bravirex.sdk_components.featue_common.ui.error

import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError

/**
 * Builds the data of the error screen that BaseErrorFragment shows.
 */
internal object ErrorScreenFactory {
    /**
     * Paired with the screen name uploadError, like the other two presets.
     */
    fun primaryButtonAnalytics() =
        ErrorScreenAnalyticsData("primaryButton", "uploadError")

    /**
     * Yields a value equal to defaultRetryAnalytics, since data classes compare by their fields.
     */
    fun retryButtonAnalytics() =
        ErrorScreenAnalyticsData("retryButton", "uploadError")

    fun defaultRetryAnalytics(): ErrorScreenAnalyticsData =
        ErrorScreenAnalyticsData("retryButton", "uploadError")

    /**
     * Used by BaseErrorFragment's fallback; a caller passing only the four visuals gets
     * primaryButton analytics and the OTHER error.
     */
    fun createErrorScreen(
        drawableResource: Int,
        error: String,
        errorDescription: String,
        primaryCTALabel: String,
        analytics: ErrorScreenAnalyticsData = primaryButtonAnalytics(),
        verificationError: MediaVerificationError = MediaVerificationError.OTHER,
    ): ErrorScreenInputData {
        return ErrorScreenInputData(
            drawableResource = drawableResource,
            heading = error,
            subHeading = errorDescription,
            primaryButtonName = primaryCTALabel,
            analytics = analytics,
            verificationError = verificationError
        )
    }

    /**
     * The description defaults to an empty string and not to null, so the message shows empty text
     * unless an error key is appended.
     */
    fun createErrorScreenWithDefaults(
        iconRes: Int = DrawableIds.metamap_ic_error_other,
        title: String,
        description: String = "",
        retryLabel: String,
        analyticsData: ErrorScreenAnalyticsData = retryButtonAnalytics(),
        photoError: MediaVerificationError = MediaVerificationError.OTHER,
    ): ErrorScreenInputData = ErrorScreenInputData(
        drawableResource = iconRes,
        heading = title,
        subHeading = description,
        primaryButtonName = retryLabel,
        analytics = analyticsData,
        verificationError = photoError
    )

    /**
     * Every visual argument is required; only the analytics and the error have defaults.
     */
    fun createErrorScreenData(
        iconRes: Int,
        title: String,
        description: String,
        buttonText: String,
        analyticsData: ErrorScreenAnalyticsData = defaultRetryAnalytics(),
        error: MediaVerificationError = MediaVerificationError.OTHER,
    ): ErrorScreenInputData {
        return ErrorScreenInputData(
            drawableResource = iconRes,
            heading = title,
            subHeading = description,
            primaryButtonName = buttonText,
            analytics = analyticsData,
            verificationError = error
        )
    }
}
