/*
 * Shows the language list with the current locale preselected and, when the primary button is
 * tapped, stores the adapter's chosen language through LocaleManager, pops this screen and
 * recreates the hosting activity.
 */
package com.obtafen.mati_sdk.ui.start

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.adapters.LanguageAdapter
import com.obtafen.mati_sdk.mati_navigation.MatiDestination
import com.obtafen.mati_sdk.ui.common.KYCBaseFragment
import com.obtafen.mati_sdk.ui.utils.LocaleManager
import com.obtafen.mati_sdk.ui.utils.findView

class LanguageSelectFragment : KYCBaseFragment(R.layout.fragment_select_language) {

    override val screenName = "languageSelect"

    companion object {
        /**
         * Creates a navigation target that uses the to_languageSelect action with an empty
         * argument bundle.
         */
        fun destination() = MatiDestination(
           actionId = R.id.to_languageSelect,
           args = Bundle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler_view)
        val selectedLanguageId = LocaleManager.getLanguage(view.context)
        val adapter = LanguageAdapter(selectedLanguageId)
        recycler.adapter = adapter

        findView<View>(R.id.action_primary).setOnClickListener {
            val newLanguageId = adapter.getSelectedLanguageId()
            LocaleManager.setNewLocale(kycActivity!!, newLanguageId)
            // Navigation goes back before recreate() so that the rebuilt activity no longer shows
            // this screen.
            navigation.back()
            // recreate() rebuilds the activity and its views, so the previous screen is drawn
            // again using the newly stored locale.
            kycActivity!!.recreate()
        }
    }
}
