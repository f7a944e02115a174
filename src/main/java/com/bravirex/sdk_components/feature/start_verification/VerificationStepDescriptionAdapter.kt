/*
 * Turns a verification flow's steps into preview descriptions and shows them in a RecyclerView,
 * with a row size that depends on how many descriptions there are. The list keeps the flow's order
 * and drops steps that are hidden, excluded by the given class list, or repeats of a non-web step
 * type already added.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.VerificationStep
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep

internal class VerificationStepDescriptionAdapter(
    verificationFlow: VerificationFlow,
    private val appearanceManager: AppearanceManager,
    private val excludingFlowList: List<Class<out VerificationStep>>,
) : RecyclerView.Adapter<VerificationStepViewHolder>() {

    /**
     * Built once, on the first call to getItemCount or onBindViewHolder, so later changes to the
     * flow are not reflected.
     */
    private val verificationSteps: List<VerificationStepDescription>
            by lazy {
                mutableListOf<VerificationStepDescription>().apply {
                    verificationFlow.steps.forEach { step ->
                        // Skip a step whose type is already listed; web steps are never deduplicated.
                        val containsSameStep =
                            any { it.verificationStep::class == step::class && step::class != WebVerificationStep::class }
                        val excluded = isExcluded(step, excludingFlowList)
                        if (!containsSameStep && !excluded && !step.isHidden) {
                            add(VerificationStepDescription.create(step))
                        }
                    }
                }
            }

    override fun onBindViewHolder(holder: VerificationStepViewHolder, position: Int) {
        val stepDescription = verificationSteps[position]
        holder.bind(stepDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerificationStepViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The layout depends on the total item count, not on the position, so every row has the
        // same size: 1 item gives big, 2 or 3 give mid, and 4 or more give small.
        val layoutId = when (itemCount) {
            1 -> LayoutIds.metamap_item_verification_preview_big
            2, 3 -> LayoutIds.metamap_item_verification_preview_mid
            else -> LayoutIds.metamap_item_verification_preview_small
        }
        return VerificationStepViewHolder(inflater.inflate(layoutId, parent, false), appearanceManager)
    }

    override fun getItemCount() = verificationSteps.size
}
