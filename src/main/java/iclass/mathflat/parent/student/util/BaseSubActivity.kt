/*
 * Plain activity version of the sub-screen action bar setup. It installs the title and back-button
 * layout as the custom bar and exposes a public title setter.
 */
package iclass.mathflat.parent.student.util

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import iclass.mathflat.parent.student.R

open class BaseSubActivity : Activity() {

    var actionbarTitle: TextView? = null
    var actionbarMessageBackbtn: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initActionBar()
    }

    private fun initActionBar() {
        val view = layoutInflater.inflate(R.layout.actionbar_sub_custom, null) as ViewGroup
        try {
        	// When getActionBar returns null the custom view is skipped, but the id lookups still
        	// run.
        	this.getActionBar()?.apply {
	            this.setDisplayShowHomeEnabled(false)
	            this.setDisplayShowTitleEnabled(false)
	            this.setDisplayShowCustomEnabled(true)
	            this.setCustomView(view)
        	}

            actionbarTitle = findViewById<TextView>(R.id.actionbar_title)
            actionbarMessageBackbtn = findViewById<Button>(R.id.actionbar_message_backBtn)
            actionbarMessageBackbtn?.setOnClickListener { this.finish() }
        } catch (e: NullPointerException) {
            // NullPointerExceptions during setup are only logged, so onCreate still completes with
            // the fields left null.
            e.printStackTrace()
        }
    }

    fun setActionBarTitle(title: String) {
        this.actionbarTitle?.text = title
    }
}
