/*
 * Binds one row of a dialing-code list: it shows the country and its code, and marks the row
 * through the view's selected state. A click logs an analytics selection event carrying the
 * country code, then hands the country to the caller's listener.
 */
package com.obtafen.mati_sdk.ui.phonevalidation

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.events.Selected
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.models.Country

class PhoneCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(phoneCode: Country, isSelected: Boolean, listener: (Country) -> Unit) {
        val tvPhoneCode = itemView.findViewById<TextView>(R.id.phoneCodeTxt)
        // The plus sign is added here, so a country with dialingCode 52 reads "Name (+52)".
        tvPhoneCode.text = "${phoneCode.name} (+${phoneCode.dialingCode})"
        itemView.isSelected = isSelected

        // Each bind replaces the previous listener, so a recycled holder reports only the country
        // it now shows.
        itemView.setOnClickListener {
            track(
                UserAction(
                    "phoneCodeSelector",
                    Selected(phoneCode.code),
                    "selectDialingCode",
                ),
            )
            listener(phoneCode)
        }
    }
}
