/*
 * Shows every Language value as a single-choice row in a RecyclerView and keeps the chosen code in
 * selectedLanguageId, which only the adapter itself can change. onBindViewHolder draws each row
 * from that id and installs a click listener that logs an analytics event, moves the selection and
 * asks RecyclerView to rebind the old and new rows, so the radio states stay consistent. Row
 * colours come from the shared AppearanceManager; the background and text colours are read once
 * per view holder, when it is created.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserSelectionAnalyticsEvent
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.Language
import com.bravirex.sdk_components.common.models.clean.appearance_data.AppearanceData

class LanguageAdapter(
    selectedLanguageId: String,
    val appearanceManager: AppearanceManager
) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
    /**
     * Row positions are indexes into this array, in the enum's declaration order.
     */
    private val languages = Language.values()
    /**
     * Starts with the id the caller passes in; if it matches no Language code, no row is checked.
     */
    var selectedLanguageId: String = selectedLanguageId
        private set

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LanguageViewHolder {
        val view: View =
            LayoutInflater.from(viewGroup.context).inflate(
                LayoutIds.metamap_item_language,
                viewGroup,
                false
            )
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language: Language = languages[position]
        // A row is checked only when its code equals the current selection.
        holder.bind(language, language.code == selectedLanguageId)
        // The tag is rewritten on every bind because a recycled view can show a different
        // language.
        holder.itemView.tag = language.code
        // The listener captures this bind's language and position, and the next bind of this view
        // replaces it.
        holder.itemView.setOnClickListener {
            AnalyticsTracking.track(
                UserActionAnalyticsEvent(
                    UserSelectionAnalyticsEvent(language.code),
                    "languageSelect",
                    "languageSelector"
                )
            )

            // Scans for the row holding the old code; -1 means no row matched, for example when
            // the starting id was not a known code.
            var previousSelectionItemPosition = -1
            for (i in languages.indices) {
                if (languages[i].code == selectedLanguageId) {
                    previousSelectionItemPosition = i
                    break
                }
            }
            // The field must change before the notifications, because the rebinds read it to
            // decide which rows are checked.
            selectedLanguageId = language.code
            // For example, moving the selection from row 0 to row 2 rebinds row 0 unchecked and
            // then row 2 checked; clicking the row that is already checked rebinds that row twice.
            if (previousSelectionItemPosition >= 0) notifyItemChanged(previousSelectionItemPosition)
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    inner class LanguageViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(ViewIds.tvHeadingLanguage)
        private val radioButton: RadioButton = itemView.findViewById(ViewIds.rbItem)
        private val container = itemView.findViewById<LinearLayout>(ViewIds.container_language)

        /**
         * These colours stay fixed for the holder's lifetime; only the primary colour below is
         * read again on each bind.
         */
        private val appearanceData: AppearanceData = appearanceManager.appearanceData
        private val backgroundColor: Int = appearanceData.backgroundColor
        private val textColor: Int = appearanceData.textColor

        fun bind(language: Language, isSelected: Boolean) {
            appearanceManager.applyAppearance(title)
            title.text = itemView.context.run {
                getString(language.titleRes)
            }
            title.setTextColor(textColor)
            // The unchecked and checked states both use the primary colour, so the tint does not
            // change with selection.
            radioButton.buttonTintList = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                intArrayOf(appearanceData.primaryColor(), appearanceData.primaryColor())
            )
            radioButton.isChecked = isSelected
            // The row view's selected state follows the radio button.
            itemView.isSelected = isSelected
            container.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        }
    }
}
