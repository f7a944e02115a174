/*
 * Builds a toolbar view that inflates its own layout and shows a brand logo with back, close and
 * language icons. setTheme drives it: it picks the bundled logo, shows or hides the whole bar, and
 * applies background and icon colors when prefetched appearance data exists.
 * setToolbarBackgroundColor also recolors the hosting Activity's status bar, using the theme
 * stored by the last setTheme call. Calling setLogo before setTheme keeps the custom logo from
 * being replaced.
 */
package com.bravirex.sdk_components.widget.toolbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.WindowInsetsControllerCompat

import com.bravirex.sdk_components.core.data.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.base.di.SdkKoinComponent

import coil.load

import com.bravirex.metamap_sdk.DrawableIds
import com.bravirex.metamap_sdk.LayoutIds
import com.bravirex.metamap_sdk.ViewIds
import com.bravirex.sdk_components.common.managers.appearance.AppearanceManager
import com.bravirex.sdk_components.core.utils.loadResourceIntoView
import org.koin.core.component.inject
import com.bravirex.sdk_components.widget.shimmer_layout.ShimmerLayout

internal class MetamapToolbar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    SdkKoinComponent {

    /**
     * Stays UNDEFINED until setTheme runs; setToolbarBackgroundColor reads it to choose the status
     * bar color.
     */
    private var theme = Theme.UNDEFINED

    // Cleared once a custom logo URL is set, so the default logo is no longer applied.
    private var tintIconEnabled = true

    /**
     * These lookups resolve on first use, after init has inflated the layout; the !! throws if an
     * id is absent from it.
     */
    private val icon: ImageView by lazy { findViewById<ImageView>(ViewIds.ivBrandLogo)!! }
    private val languageIcon: ImageView by lazy { findViewById<ImageView>(ViewIds.ivLanguage)!! }
    private val closeImage: ImageView by lazy { findViewById<ImageView>(ViewIds.ivClose)!! }
    private val backImage: ImageView by lazy { findViewById<ImageView>(ViewIds.ivBack)!! }
    private val shimmerLogo: ShimmerLayout by lazy { findViewById<ShimmerLayout>(ViewIds.shimmerLogo)!! }
    private val appearanceManager: AppearanceManager by inject()
    private val prefetchDataHolder: PrefetchDataHolder by inject()

    init {
        LayoutInflater.from(context).inflate(LayoutIds.metamap_widget_metamap_toolbar, this, true)
    }

    fun setTheme(theme: Theme) {
        this.theme = theme

        if (tintIconEnabled) {
            // Only LIGHT gets the dark-text logo; every other theme, including NONE and UNDEFINED,
            // gets the light-text one.
            val logo = if (theme == Theme.LIGHT) {
                DrawableIds.metamap_logo_dark_text_vector
            } else {
                DrawableIds.metamap_logo_light_text_vector
            }
            icon.loadResourceIntoView(logo)
        }

        this.visibility = if (theme != Theme.NONE) VISIBLE else GONE

        // Without prefetched appearance data, the background and icon tints are left as they were.
        if (prefetchDataHolder.hasAppearanceData()) {
            val appearanceData = prefetchDataHolder.appearanceData

            // Runs after this.theme is assigned, so the status bar follows the new theme rather
            // than the old one.
            setToolbarBackgroundColor(appearanceData.backgroundColor)
            languageIcon.setColorFilter(appearanceData.iconColor)
            closeImage.setColorFilter(appearanceData.iconColor)
            backImage.setColorFilter(appearanceData.iconColor)
        }
    }

    fun setBackImageVisible(isVisible: Boolean) {
        backImage.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setOnBackClickListener(body: () -> Unit) {
        backImage.setOnClickListener { body.invoke() }
    }

    fun setCloseImageVisible(isVisible: Boolean) {
        closeImage.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setChooseLanguageVisible(isVisible: Boolean) {
        languageIcon.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setOnLanguageClickListener(body: () -> Unit) {
        languageIcon.setOnClickListener { body.invoke() }
    }

    fun setOnCloseClickListener(body: () -> Unit) {
        closeImage.setOnClickListener { body.invoke() }
    }

    fun setLogo(url: String) {
        tintIconEnabled = false
        // Coil loads the image from the URL; later setTheme calls leave it in place.
        icon.load(url)
    }

    fun setLogoShimmeringVisible(isVisible: Boolean) {
        shimmerLogo.visibility = if (isVisible) VISIBLE else GONE
        // The shimmer animation runs only while the shimmer view is shown and is stopped when it
        // is hidden.
        if (isVisible) {
            shimmerLogo.startShimmer()
        } else {
            shimmerLogo.stopShimmer()
        }
    }

    fun setToolbarBackgroundColor(color: Int) {
        setBackgroundColor(color)

        // If the context is not an Activity, only the view background changes and the status bar
        // is left alone.
        val window = (context as? Activity)?.window ?: return
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)

        // NONE forces a black status bar, since the toolbar itself is GONE then; every other theme
        // matches the toolbar color.
        window.statusBarColor = when (theme) {
            Theme.NONE -> Color.BLACK

            Theme.LIGHT,
            Theme.DARK,
            Theme.VL,
            Theme.UNDEFINED,
            -> color
        }

        // A color that isLightColor reports as light gets dark status-bar icons, otherwise light
        // ones.
        windowInsetsController.isAppearanceLightStatusBars = appearanceManager.isLightColor(color)
    }

    internal enum class Theme { UNDEFINED, NONE, LIGHT, DARK, VL }
}
