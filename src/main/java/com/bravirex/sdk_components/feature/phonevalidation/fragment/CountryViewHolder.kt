/*
 * Binds one country row of a RecyclerView list. It shows the country's name and dialing code and
 * marks whether the row is selected. A click records an analytics selection event and then passes
 * the bound country to the caller's listener.
 */
package com.bravirex.sdk_components.feature.phonevalidation.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking.track
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserSelectionAnalyticsEvent
import com.bravirex.sdk_components.common.models.clean.Country

/**
 * textColor comes from the creator of the holder and is reapplied on every bind.
 */
internal class CountryViewHolder(
    itemView: View,
    private val textColor: Int,
) : RecyclerView.ViewHolder(itemView) {

    fun bind(phoneCode: Country, selected: Boolean, listener: (Country) -> Unit) {
        itemView.findViewById<TextView>(ViewIds.tvPhoneCode).run {
            setTextColor(textColor)
            // For example, a country named Chile with dialing code 56 shows as "Chile (+56)".
            text = "${phoneCode.name} (+${phoneCode.dialingCode})"
        }
        // Set on every bind because holders are reused, so a selected state left from another row
        // would otherwise stay.
        itemView.isSelected = selected
        // Replacing the listener on each bind makes a click refer to the country bound most
        // recently.
        itemView.setOnClickListener {
            track(
                UserActionAnalyticsEvent(
                    event = UserSelectionAnalyticsEvent(phoneCode.id),
                    screenName = "phoneInput",
                    uiElement = "phoneCodeSelector"
                )
            )
            // The analytics event is tracked before the listener runs, so it is recorded whatever
            // the listener then does.
            listener.invoke(phoneCode)
        }
    }
}
