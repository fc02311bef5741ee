/*
 * Collects a target fragment class and optional arguments through chained calls, then turns them
 * into a FragmentHolderActivity intent and starts it with a slide transition. Nothing is checked
 * until buildIntent, where a missing class yields null.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.obnotec.zliot.base.startActivityWithSlide
import java.io.Serializable

/**
 * Builder for the Fragment holder.
 *
 * Body of `FragmentHolderActivity.start(context) { ... }`.
 * Accumulates the target fragment class and optional Bundle arguments, then
 * builds the starting Intent via [FragmentHolderActivity.createIntent].
 */
class FragmentHolderBuilder(private val context: Context) {
    /**
     * Stays null until fragment() is called; until then, start launches nothing.
     */
    private var fragmentClass: Class<out Fragment>? = null
    private var arguments: Bundle? = null

    fun fragment(fragmentClass: Class<out Fragment>): FragmentHolderBuilder {
        this.fragmentClass = fragmentClass
        return this
    }

    fun argument(key: String, value: String): FragmentHolderBuilder {
        // Each argument overload creates the bundle on first use, so a builder with no arguments
        // passes null rather than an empty Bundle.
        if (arguments == null) arguments = Bundle()
        arguments?.putString(key, value)
        return this
    }

    fun argument(key: String, value: Int): FragmentHolderBuilder {
        if (arguments == null) arguments = Bundle()
        arguments?.putInt(key, value)
        return this
    }

    fun argument(key: String, value: Boolean): FragmentHolderBuilder {
        if (arguments == null) arguments = Bundle()
        arguments?.putBoolean(key, value)
        return this
    }

    fun argument(key: String, value: Serializable): FragmentHolderBuilder {
        if (arguments == null) arguments = Bundle()
        arguments?.putSerializable(key, value)
        return this
    }

    fun argument(key: String, value: Parcelable): FragmentHolderBuilder {
        if (arguments == null) arguments = Bundle()
        arguments?.putParcelable(key, value)
        return this
    }

    fun arguments(bundle: Bundle): FragmentHolderBuilder {
        // Replaces any bundle built so far, dropping earlier argument() values; later argument()
        // calls write into this same bundle.
        this.arguments = bundle
        return this
    }

    fun buildIntent(): Intent? {
        val fragmentClass = fragmentClass ?: return null
        return FragmentHolderActivity.createIntent(context, fragmentClass, arguments)
    }

    fun start() {
        // Does nothing, without any error, when no fragment class was set.
        buildIntent()?.let { context.startActivityWithSlide(it) }
    }
}
