/*
 * Fragment base that copies its arguments into the saved state bundle; null arguments add nothing.
 */
package iclass.mathflat.parent.student.util

import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putAll(arguments ?: Bundle())
        super.onSaveInstanceState(outState)
    }
}
