/*
 * Wraps supportFragmentManager transactions for one container. It replaces or adds fragments with
 * fade or horizontal slide animations, adds optional back stack entries, and pops them. In the
 * slide variants, back stack entries are named by the tag or the fragment's simple class name,
 * which is the name popBackTo searches for. When the slide variants add a back stack entry, they
 * also flush pending transactions, so the new fragment is in place by the time they return.
 */
package com.obnotec.zliot.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R

object FragmentHelper {

    fun replaceFragment(
        activity: FragmentActivity,
        containerId: Int = R.id.fragment_container,
        fragment: Fragment,
        addToStack: Boolean = true,
        tag: String? = null
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The pop animations play only when this transaction is reversed from the back stack.
        transaction.setCustomAnimations(
            R.anim.fade_in,   // enter
            R.anim.fade_out,  // exit
            R.anim.fade_in,   // popEnter
            R.anim.fade_out   // popExit
        )
        transaction.replace(containerId, fragment, tag)
        if (addToStack) {
            // With no tag, the entry has a null name, so popBackTo cannot target it.
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }



    fun replaceFragmentSlideHorizontal(
        activity: FragmentActivity,
        containerId: Int = R.id.fragment_container,
        fragment: Fragment,
        addToStack: Boolean = true,
        tag: String? = null
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        transaction.replace(containerId, fragment, tag)
        if (addToStack) {
            transaction.addToBackStack(tag ?: fragment::class.java.simpleName)
        }
        transaction.commit()
        if (addToStack) {
            // The commit is executed synchronously here. This call must not be made while the
            // FragmentManager is already executing transactions.
            activity.supportFragmentManager.executePendingTransactions()
        }
    }

    /**
     * 与 [replaceFragmentSlideHorizontal] 相同进出动画，但用 **hide/add** 叠层：
     * 隐藏当前可见页，再添加新页。
     */
    fun addFragmentSlideHorizontal(
        activity: FragmentActivity,
        containerId: Int = R.id.fragment_container,
        fragment: Fragment,
        addToBackStack: Boolean = true,
        tag: String? = null
    ) {
        val fm = activity.supportFragmentManager
        // 优先取最后一个已添加且可见的 fragment，否则取容器中的 fragment
        val top = fm.fragments.lastOrNull { it.isAdded && it.isVisible }
            ?: fm.findFragmentById(containerId)
        val transaction = fm.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        // The current page is hidden rather than removed, so its view and state are kept. Popping
        // this entry removes the new fragment and shows the hidden one again.
        if (top != null && top.isAdded) {
            transaction.hide(top)
        }
        // The same name serves as the fragment tag and the back stack name, so findFragmentByTag
        // and popBackTo both work with the class simple name.
        val name = tag ?: fragment::class.java.simpleName
        transaction.add(containerId, fragment, name)
        if (addToBackStack) {
            transaction.addToBackStack(name)
        }
        transaction.commit()
        if (addToBackStack) {
            fm.executePendingTransactions()
        }
    }

    fun addFragment(
        activity: FragmentActivity,
        containerId: Int = R.id.fragment_container,
        fragment: Fragment,
        tag: String? = null,
        addToBackStack: Boolean = false,
        backStackName: String? = null
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(containerId, fragment, tag)
        if (addToBackStack) {
            // The back stack name falls back to the tag, which may be null.
            transaction.addToBackStack(backStackName ?: tag)
        }
        transaction.commit()
    }

    fun popBack(activity: FragmentActivity): Boolean {
        // Runs the pop immediately and returns false when the back stack is empty.
        return activity.supportFragmentManager.popBackStackImmediate()
    }

    fun popBackTo(activity: FragmentActivity, fragmentClass: Class<*>) {
        // With flags 0, this pops the entries above the latest one with this name and keeps that
        // entry. It matches only entries whose names equal the class simple name. If no entry has
        // that name, nothing is popped.
        activity.supportFragmentManager.popBackStack(
            fragmentClass.simpleName,
            0
        )
    }

    fun clearStack(activity: FragmentActivity) {
        // A null name with the INCLUSIVE flag pops every entry. The pop is scheduled, not run
        // immediately.
        activity.supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    fun getCurrentFragment(
        activity: FragmentActivity,
        containerId: Int = R.id.fragment_container
    ): Fragment? {
        // After the hide/add variant runs, the fragment in the container may be hidden, so the
        // result is not always the visible page.
        return activity.supportFragmentManager.findFragmentById(containerId)
    }

    fun findFragmentByTag(activity: FragmentActivity, tag: String): Fragment? {
        return activity.supportFragmentManager.findFragmentByTag(tag)
    }
}
