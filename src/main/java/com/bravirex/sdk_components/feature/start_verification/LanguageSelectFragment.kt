/*
 * Lists the available languages and, when the action button is tapped, applies the chosen language
 * and recreates the host activity so it is rebuilt in that locale. The adapter is given the saved
 * language together with the appearance manager, and the click reads its current selection. Before
 * the restart, the navigation is reset and the activity scope is released.
 */
package com.bravirex.sdk_components.feature.start_verification

import android.os.Bundle
import android.view.View
import app.locale.LocaleManager
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.metamap_sdk.binding.LanguagesBinding
import com.bravirex.sdk_components.analytics.events.AnalyticsTracking
import com.bravirex.sdk_components.analytics.events.userAction.UserActionAnalyticsEvent
import com.bravirex.sdk_components.analytics.events.userAction.UserClickedEvent
import com.bravirex.sdk_components.core.utils.view_binding.ViewBindingProperty
import com.bravirex.sdk_components.featue_common.navigation.NavDestination
import com.bravirex.sdk_components.featue_common.ui.common.BaseVerificationFragment

internal class LanguageSelectFragment :
    BaseVerificationFragment(LayoutIds.metamap_fragment_select_language) {

    /**
     * Passed as the screen name in the click analytics event below.
     */
    override val screenName = "languageSelect"

    private val binding: LanguagesBinding by ViewBindingProperty { LanguagesBinding.bind(it.requireView()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val selectLanguageAdapter = LanguageAdapter(
            LocaleManager.instance.getSavedLanguage(),
            appearanceManager
        )
        with(binding) {
            languageList.adapter = selectLanguageAdapter
            actionButton.setOnClickListener {
                // Read when the button is tapped, so it holds the last pick the user made in the
                // list.
                val selectedLanguageId = selectLanguageAdapter.selectedLanguageId
                AnalyticsTracking.track(
                    UserActionAnalyticsEvent(UserClickedEvent(), screenName, "startButton")
                )

                val activity = requireActivity()
                // The language is applied before recreate() so that the rebuilt activity starts
                // with the new locale. Navigation and the activity scope are cleared first so that
                // the new activity does not keep state from the old one.
                LocaleManager.instance.applyLanguage(activity, selectedLanguageId)
                navigation.reset()
                activityScope.releaseScope()

                requireActivity().recreate()
            }
        }
    }

    companion object {
        /**
         * No arguments are needed, so the destination carries an empty Bundle.
         */
        fun navigationToLanguageSelect() = NavDestination(
            ViewIds.toLanguageSelect, Bundle()
        )
    }
}
