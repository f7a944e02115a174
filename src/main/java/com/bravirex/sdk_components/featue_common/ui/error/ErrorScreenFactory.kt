package com.bravirex.sdk_components.featue_common.ui.error

import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.sdk_components.common.models.clean.MediaVerificationError

/**
 * All three analytics builders report the screen name "uploadError". retryButtonAnalytics and
 * defaultRetryAnalytics return equal values.
 */
fun primaryButtonAnalytics() =
    ErrorScreenAnalyticsData("primaryButton", "uploadError")

fun retryButtonAnalytics() =
    ErrorScreenAnalyticsData("retryButton", "uploadError")

fun defaultRetryAnalytics(): ErrorScreenAnalyticsData =
    ErrorScreenAnalyticsData("retryButton", "uploadError")

/**
 * None of the builders sets mediaVerificationId, so it keeps its default. The fragment's closeable
 * lookup therefore always sees that default for data built here.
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
 * The drawable and subHeading are optional here. This builder uses retry-button analytics, unlike
 * createErrorScreen.
 */
fun createTitledErrorScreen(
    drawableResource: Int = DrawableIds.metamap_ic_error_other,
    title: String,
    subHeading: String = "",
    primaryCTALabel: String,
    analyticsData: ErrorScreenAnalyticsData = retryButtonAnalytics(),
    verificationError: MediaVerificationError = MediaVerificationError.OTHER,
): ErrorScreenInputData = ErrorScreenInputData(
    drawableResource = drawableResource,
    heading = title,
    subHeading = subHeading,
    primaryButtonName = primaryCTALabel,
    analytics = analyticsData,
    verificationError = verificationError
)

/**
 * Same fields as createErrorScreen. The only difference is that analytics defaults to the retry
 * button.
 */
fun createErrorScreenFromString(
    drawableResource: Int,
    errorString: String,
    errorDescription: String,
    primaryCTALabel: String,
    analyticsData: ErrorScreenAnalyticsData = defaultRetryAnalytics(),
    verificationError: MediaVerificationError = MediaVerificationError.OTHER,
): ErrorScreenInputData {
    return ErrorScreenInputData(
        drawableResource = drawableResource,
        heading = errorString,
        subHeading = errorDescription,
        primaryButtonName = primaryCTALabel,
        analytics = analyticsData,
        verificationError = verificationError
    )
}
