/*
 * Fetches translations for each web step of a verification flow on the IO dispatcher and applies
 * them to that step. Progress is published as a state flow that goes from Idle to Loading to Done.
 */
package com.bravirex.sdk_components.feature.start_verification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.locale.LocaleManager
import com.bravirex.sdk_components.common.models.clean.Language
import com.bravirex.sdk_components.common.models.clean.verification.VerificationFlow
import com.bravirex.sdk_components.common.models.clean.verification.WebVerificationStep
import com.bravirex.sdk_components.featue_common.translations.TranslationsRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class StartVerificationViewModel(private val translationsRepo: TranslationsRepo) :
    ViewModel() {

    private val mutableState = MutableStateFlow<UiState>(UiState.Idle)

    val state: StateFlow<UiState> = mutableState

    fun fillWebContainerStepsTranslations(verificationFlow: VerificationFlow) {
        val defaultLanguage = Language.ENGLISH.code
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.value = UiState.Loading
            // Steps are handled one by one inside the same coroutine, so Done is set only after
            // every fetch has finished. If a fetch throws, the coroutine ends and the state stays
            // Loading.
            verificationFlow.steps
                .filterIsInstance<WebVerificationStep>()
                .map { step ->
                    val translations = translationsRepo.fetchTranslationsForMerlin(step.translationId.orEmpty())
                    // Saved language first, English as fallback
                    step.applyTranslation(
                        translations?.get(LocaleManager.instance.getSavedLanguage())
                            ?: translations?.get(defaultLanguage)
                    )
                }
            // Reached even when the flow has no web steps, which makes the state go straight from
            // Loading to Done.
            mutableState.value = UiState.Done
        }
    }

    sealed class UiState {
        object Loading : UiState()
        object Idle : UiState()
        object Done : UiState()
    }
}
