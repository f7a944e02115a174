/*
 * Copies a description's drawable and string into the row's image and text views. Each item layout
 * used by the adapter must contain both verificationStepImg and verificationStepTxt.
 */
package com.obtafen.mati_sdk.ui.start

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.mati_sdk.R

class VerificationStepDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The views are looked up again on every bind rather than stored in the holder.
     */
    fun bind(verificationStepDescription: VerificationStepDescription) {
        itemView.findViewById<ImageView>(R.id.verificationStepImg).setImageResource(
            verificationStepDescription.image
        )
        itemView.findViewById<TextView>(R.id.verificationStepTxt).setText(
            verificationStepDescription.description
        )
    }
}
