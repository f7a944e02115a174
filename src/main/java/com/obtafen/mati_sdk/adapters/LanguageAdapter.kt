/*
 * Shows every Language value as a selectable row and keeps the chosen id in selectedLanguageId.
 * Tapping a row emits an analytics event, stores the new id and redraws all rows. After the
 * redraw, only the row whose id matches is marked selected.
 */
package com.obtafen.mati_sdk.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Selected
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.models.Language

class LanguageAdapter(var selectedLanguageId: String) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val languageIcon: ImageView = itemView.findViewById(R.id.image_language)
        private val languageLabel: TextView = itemView.findViewById(R.id.label_language)

        fun bind(language: Language, isSelected: Boolean) {
            languageIcon.setImageResource(language.imageRes)
            languageLabel.text = itemView.context.getString(language.titleRes)
            itemView.isSelected = isSelected
        }

    }

    /**
     * Positions map straight onto the enum's declaration order.
     */
    private val languages = Language.values()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_language, viewGroup, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = languages[position]
        holder.bind(language, language.id == this.selectedLanguageId)
        holder.itemView.tag = language.id
        // The listener is reassigned on every bind, so a recycled view always reports the language
        // it currently shows. Redrawing every row clears the previous selection's highlight.
        holder.itemView.setOnClickListener {
            track(UserAction("languageSelector", Selected(language.id), "languageSelect"))
            selectedLanguageId = language.id
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return languages.size
    }
}
