/*
 * An abstract type with no members that only joins the click and spinner-selection listener
 * interfaces.
 */
package iclass.mathflat.parent.student.sns;

import android.view.View;
import android.widget.AdapterView;

public abstract class SNS_Item_Interface_SDKinclude implements View.OnClickListener, AdapterView.OnItemSelectedListener{
}
