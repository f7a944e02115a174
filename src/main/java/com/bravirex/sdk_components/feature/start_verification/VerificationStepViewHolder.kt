/*
 * Fills one start-screen row from a VerificationStepDescription. A resource-based description sets
 * its drawable and string id when they are present. Otherwise the row loads imageURI as an SVG, or
 * shows a generic document drawable, and uses translation or a custom input title. Views are
 * looked up again on every bind.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.StringResourceIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.core.utils.ImageFileUtils

class VerificationStepViewHolder(
    itemView: View,
    private val appearanceManager: AppearanceManager
) : RecyclerView.ViewHolder(itemView) {

    fun bind(verificationStepDescription: VerificationStepDescription) {
        val title = itemView.findViewById<TextView>(ViewIds.tvVerificationSteps)
        appearanceManager.applyAppearance(title)
        title.setTextColor(appearanceManager.appearanceData.titleColor)

        // A non-null value in either field selects the second path, so a description with only a
        // translation still gets the generic icon.
        if (verificationStepDescription.imageURI == null && verificationStepDescription.translation == null) {
            // When image or description is null, that view is left unchanged.
            verificationStepDescription.image?.let {
                itemView.findViewById<ImageView>(ViewIds.ivVerificationStep)
                    .setImageResource(it)
            }
            verificationStepDescription.description?.let { title.setText(it) }
        } else {

            verificationStepDescription.imageURI?.let {
                val image = itemView.findViewById<ImageView>(ViewIds.ivVerificationStep)
                ImageFileUtils.loadSvgIntoView(image, it)
            } ?: run {
                itemView.findViewById<ImageView>(ViewIds.ivVerificationStep)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            itemView.context,
                            DrawableIds.metamap_ic_doc
                        )
                    )
            }

            // A null translation falls back to the custom input title string.
            title.text = verificationStepDescription.translation ?: itemView.context.run {
                getString(StringResourceIds.metamap_custom_input_title)
            }
        }
    }
}
