// Stand-in for androidx.databinding:viewbinding's ViewBinding (library not served by any registry here).
package androidx.viewbinding;

import android.view.View;

/** A generated binding of a layout's views. */
public interface ViewBinding {
    /** The outermost view of the bound layout. */
    View getRoot();
}
