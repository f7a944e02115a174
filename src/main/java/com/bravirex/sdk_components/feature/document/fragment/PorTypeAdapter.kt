/*
 * Feeds every PorType constant, in declaration order, to a spinner and builds a fresh row view on
 * each call. The collapsed spinner and its open dropdown use different layouts but share one
 * inflation path. That path styles the row container through AppearanceManager and sets the text
 * from the type's title resource.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.common.models.clean.PorType

internal class PorTypeAdapter(
    context: Context,
    private val appearanceManager: AppearanceManager
) : ArrayAdapter<PorType>(context, 0, PorType.values()) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        inflateItem(LayoutIds.metamap_item_por_type, position, parent)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        inflateItem(LayoutIds.metamap_spinner_por_type, position, parent)

    /**
     * Both layouts must contain views with the ids container and tvItemPortype, because the
     * lookups are assigned to non-null types. Inflating with attachToRoot false leaves attaching
     * the row to the spinner.
     */
    private fun inflateItem(@LayoutRes layoutId: Int, position: Int, parent: ViewGroup): View {
        val view: View = LayoutInflater.from(context).inflate(layoutId, parent, false)
        val containerCl: ViewGroup = view.findViewById(ViewIds.container)
        val tvItemPortype: TextView = view.findViewById(ViewIds.tvItemPortype)

        appearanceManager.applyAppearance(containerCl)
        // getItem gives null for a position outside the list, and the row then keeps the text from
        // its layout.
        getItem(position)?.let { porType ->
            tvItemPortype.setText(porType.titleRes)
        }
        return view
    }
}
