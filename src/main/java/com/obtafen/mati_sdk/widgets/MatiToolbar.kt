/*
 * Provides a toolbar view that inflates its own layout and sends taps on its close, back and
 * language controls to the navigation of a hosting KYCActivity. Close and back taps also record
 * analytics events. The screen calls changeTheme to set the background, logo, visibility and
 * status bar together, and uses the setters to show or hide single controls. setLogo and
 * changeTheme share the defaultLogo flag: once a custom bitmap is set, theme changes no longer
 * replace the icon.
 */
package com.obtafen.mati_sdk.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obtafen.mati_sdk.R
import com.obtafen.mati_sdk.analytics.track
import com.obtafen.mati_sdk.analytics.events.Clicked
import com.obtafen.mati_sdk.analytics.events.UserAction
import com.obtafen.mati_sdk.mati_navigation.MatiNavigation
import com.obtafen.mati_sdk.models.Language
import com.obtafen.mati_sdk.ui.common.ExitFragment
import com.obtafen.mati_sdk.ui.kyc.KYCActivity
import com.obtafen.mati_sdk.ui.start.LanguageSelectFragment

class MatiToolbar : FrameLayout {

    /**
     * Child views are looked up lazily, so the first findViewById runs after the constructor has
     * inflated the layout.
     */
    private val mCloseImage by lazy {
        findViewById<ImageView>(R.id.image_close)
    }
    private val mBackImage by lazy {
        findViewById<ImageView>(R.id.image_back)
    }
    private val mIcon by lazy {
        findViewById<ImageView>(R.id.image_icon)
    }
    private val mLanguageIcon by lazy {
       findViewById<ImageView>(R.id.image_language)
    }
    private val mLanguageLabel by lazy {
        findViewById<TextView>(R.id.label_language)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_mati_toolbar, this, true)

        // The icon and the label get the same listener, so tapping either one opens the language
        // picker.
        listOf(
            mLanguageIcon,
            mLanguageLabel
        ).forEach {
            it.setOnClickListener {
                navigation?.navigateTo(
                    LanguageSelectFragment.destination()
                )
            }
        }

        // The hosting Activity, if the context is one
        val activity = context as? Activity

        mCloseImage.setOnClickListener {
            track(UserAction( identifier = "exitButton", type = Clicked(),  screen = "verificationExit"))
            navigation?.navigateTo(ExitFragment.destination())
        }
        mBackImage.setOnClickListener {
            track(UserAction( identifier = "backButton", type = Clicked(),  screen = "verificationExit"))
            navigation?.back()
        }
    }

    /**
     * Recomputed from the context on each access. It is null for any host other than KYCActivity,
     * and taps then only track.
     */
    val navigation: MatiNavigation?
        get() = (context as? KYCActivity)?.navigation

    var defaultLogo = true

    enum class Theme {
        UNDEFINED,
        NONE,
        LIGHT,
        DARK,
        VL
    }

    var mTheme = Theme.UNDEFINED

    fun changeTheme(theme: Theme) {
        mTheme = theme
        // Set to false by setLogo, so a custom bitmap survives later theme changes.
        if (defaultLogo) {
            // LIGHT gets the dark-text logo. Every other theme, including DARK and VL, gets the
            // light-text one.
            mIcon?.setImageResource(
                if (theme == Theme.LIGHT) {
                    R.drawable.logo_mati_dark_text_vector
                } else {
                    R.drawable.logo_mati_light_text_vector
                }
            )
        }

        setBackgroundColor(
            ContextCompat.getColor(
                this.context,
                when (theme) {
                    Theme.LIGHT -> R.color.matiBackgroundColorLight
                    Theme.DARK -> R.color.matiBackgroundColorDark
                    Theme.VL -> R.color.matiPrimaryText
                    else -> R.color.matiBackgroundColorLight
                }
            )
        )

        visibility = if (theme == Theme.NONE) {
            View.GONE
        } else {
            View.VISIBLE
        }

        (context as? Activity)?.window?.statusBarColor =
            ContextCompat.getColor(
                this.context,
                when (theme) {
                    // The window is only changed when the context is an Activity. Only LIGHT uses
                    // the primary-based color.
                    Theme.LIGHT -> R.color.design_default_color_on_primary
                    else -> R.color.design_default_color_on_secondary
                }

            )


        (context as? Activity)?.window?.decorView?.systemUiVisibility =
            if (theme == Theme.LIGHT)
                // LIGHT asks for dark status bar icons. Assigning 0 for other themes clears every
                // systemUiVisibility flag, not only this one.
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                0

    }

    fun setLogo(logo: Bitmap) {
        // Nothing sets this back to true.
        defaultLogo = false
        mIcon?.setImageBitmap(logo)
    }

    fun setChooseLanguageVisible(visible: Boolean) {
        listOf(
            mLanguageIcon,
            mLanguageLabel
        ).forEach {
            // GONE rather than INVISIBLE, so the hidden controls also give up their space.
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setBackImageVisibile(visible: Boolean) {
        mBackImage.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCloseImageVisibile(visible: Boolean) {
        mCloseImage.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLanguage(id: String?) {
        // When fromId returns null, the icon and label keep their current values.
        Language.fromId(id)?.let {
            mLanguageIcon!!.setImageResource(it.imageRes)
            mLanguageLabel!!.text = context.getString(it.titleRes)
        }
    }
}
