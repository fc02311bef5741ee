@file:JvmName("FragmentHolderActivityKt")

package com.obnotec.zliot.core

import android.content.Context

/**
 * Builder-style factory for [FragmentHolderActivity].
 *
 * Hosts a single named fragment in an Activity without declaring a dedicated
 * Activity per screen.
 *
 * Usage:
 * ```
 * FragmentHolderActivity.start(context) {
 *     fragment(SomeFragment::class.java)
 *     argument("key", true)
 * }
 * ```
 *
 * @param context   Any Context (Activity or Application).
 * @param block     Lambda applied to a [FragmentHolderBuilder]. Use
 *                  `fragment(...)` to set the target fragment class;
 *                  optional calls like `argument(key, value)` add extras.
 */
fun FragmentHolderActivity.Companion.start(
    context: Context,
    block: FragmentHolderBuilder.() -> Unit
) {
    val builder = FragmentHolderBuilder(context)
    // The block runs fully before start, so the last fragment(...) call wins.
    builder.apply(block)
    // If the block never calls fragment(...), this does nothing.
    builder.start()
}
