/*
 * Feeds the start screen with one row per distinct step class in the flow, keeping the order in
 * which each class first appears. Every row uses a layout chosen from the total number of rows.
 */
package com.obtafen.mati_sdk.ui.start

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.models.Flow

class VerificationStepDescriptionAdapter(flow: Flow) :
    RecyclerView.Adapter<VerificationStepDescriptionViewHolder>() {

    /**
     * The list is built on first access and removes duplicates by class, so the first step of each
     * class wins. For example, BiometryUpload(SELFIE) followed by BiometryUpload(SELFIE_VIDEO)
     * shows only the selfie entry. Only those first steps go through fromVerificationStep.
     */
    private val verificationStepsDescription by lazy {
        flow.verificationSteps
            .fold(mutableListOf<VerificationStepDescription>()) { result, step ->
                val isAlreadyDefined = result.map { it.verificationStep::class }
                    .contains(step::class)
                if (isAlreadyDefined.not()) result.add(
                    VerificationStepDescription.fromVerificationStep(step)
                )
                result
            }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VerificationStepDescriptionViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        // itemCount is the same for every position, so all rows share one layout: a large layout
        // for a single row, a small horizontal layout for two rows, and a small layout for three
        // or more.
        val layoutRes = when (itemCount) {
            1 -> R.layout.item_verification_preview_big
            2 -> R.layout.item_verification_preview_small_horizontal
            else -> R.layout.item_verification_preview_small
        }
        val itemView = inflater.inflate(layoutRes, viewGroup, false)
        return VerificationStepDescriptionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: VerificationStepDescriptionViewHolder, position: Int) {
        holder.bind(verificationStepsDescription[position])
    }

    override fun getItemCount(): Int {
        return verificationStepsDescription.size
    }
}
