/*
 * Base activity that installs the custom crash handler and swaps the platform action bar for a
 * custom layout.
 */
package iclass.mathflat.parent.student.util

import android.os.Bundle
import android.view.ViewGroup
import android.app.Activity
import iclass.mathflat.parent.student.R

open class BaseActivity : Activity() {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The type check keeps later activities from replacing the handler each time one is
        // created.
        if (Thread.getDefaultUncaughtExceptionHandler() !is CustomExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CustomExceptionHandler())
        }
        super.onCreate(savedInstanceState)
        // Any exception while building the action bar is dropped, so the activity opens without
        // the custom bar.
        try {
            this.initActionBar()
        } catch (e: Exception) {
        }
    }

    private fun initActionBar() {
        if (this.getActionBar() == null) {
            return
        }

        val view = layoutInflater.inflate(R.layout.actionbar_custom, null) as ViewGroup

        this.getActionBar()?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(true)
            setDisplayShowHomeEnabled(false)
            setCustomView(view)
        }
    }
}
