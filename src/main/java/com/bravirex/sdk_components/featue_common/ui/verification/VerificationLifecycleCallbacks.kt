/*
 * Turns app-wide activity lifecycle events into two verification hooks. Subclasses registered with
 * the Application are told when a VerificationActivity is created and when it is paused while
 * finishing, and every other activity and event is ignored.
 */
package com.bravirex.sdk_components.featue_common.ui.verification

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class VerificationLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * Also runs when the activity is recreated after a configuration change, so the start hook can
     * fire more than once for one verification.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is VerificationActivity) {
            onVerificationStarted()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {
        // The isFinishing check keeps ordinary pauses, such as going to the background, from
        // ending the verification.
        if (activity is VerificationActivity && activity.isFinishing) {
            onVerificationFinished()
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    abstract fun onVerificationStarted()
    abstract fun onVerificationFinished()
}
