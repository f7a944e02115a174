/*
 * Shows an alert dialog for events named documentUpload, with their description JSON indented by
 * two spaces, and ignores all other events.
 */
package com.obtafen.mati_sdk.analytics

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.obtafen.mati_sdk.analytics.events.AnalyticEvent

class DialogTracker(private val context: Context) : Tracker {
    override fun emit(event: AnalyticEvent) {
        when (event.name) {
            "documentUpload" -> AlertDialog.Builder(context)
                .setTitle(event.name)
                .setMessage(event.descriptionJson.toString(2))
                .create().show()
        }
    }
}
