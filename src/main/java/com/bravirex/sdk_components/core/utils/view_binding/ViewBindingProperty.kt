package com.bravirex.sdk_components.core.utils.view_binding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view on first read and keeps the binding until that view is destroyed; a
 * read after a new view was created binds the new view.
 */
class ViewBindingProperty<in F : Fragment, out T : ViewBinding>(
    private val viewBinder: (F) -> T
) : ReadOnlyProperty<F, T> {

    private var binding: ViewBinding? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: F, property: KProperty<*>): T {
        binding?.let { return it as T }
        val lifecycle = thisRef.viewLifecycleOwner.lifecycle
        val viewBinding = viewBinder(thisRef)
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            binding = viewBinding
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
        return viewBinding
    }
}

fun <F : Fragment, T : ViewBinding> F.viewBinding(bind: (View) -> T): ViewBindingProperty<F, T> =
    ViewBindingProperty { fragment -> bind(fragment.requireView()) }
