/*
 * Fragment activity base that replaces the platform action bar with a sub-screen layout. The
 * layout holds a title and a back button, and the button finishes the activity.
 */
package iclass.mathflat.parent.student.util

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import iclass.mathflat.parent.student.R

open class BaseFragmentSubActivity : FragmentActivity() {

    var actionbarTitle: TextView? = null
    var actionbarMessageBackBtn: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initActionBar()
    }

    private fun initActionBar() {
        val view = layoutInflater.inflate(R.layout.actionbar_sub_custom, null) as ViewGroup
        // A NullPointerException during setup is swallowed without logging, leaving the fields
        // null.
        try {
        	this.getActionBar()?.apply {
	            this.setDisplayShowHomeEnabled(false)
	            this.setDisplayShowTitleEnabled(false)
	            this.setDisplayShowCustomEnabled(true)
	            this.setCustomView(view)
        	}

            // The views are looked up by id on the activity. If none is found they stay null, and
            // setActionBarTitle then does nothing.
            this.actionbarTitle = findViewById<TextView>(R.id.actionbar_title)
            actionbarMessageBackBtn = findViewById<Button>(R.id.actionbar_message_backBtn)
            actionbarMessageBackBtn?.setOnClickListener { this.finish() }
        } catch (e: NullPointerException) {
        }
    }

    protected fun setActionBarTitle(title: String) {
        this.actionbarTitle?.text = title
    }
}
