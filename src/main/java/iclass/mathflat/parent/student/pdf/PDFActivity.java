/*
 * Callback contract: show a message, and receive an int and Bundle afterward.
 */
package iclass.mathflat.parent.student.pdf;

import android.os.Bundle;

public interface PDFActivity {
    void showMessage(String msg);
    void afterGeneratePDF(int i, Bundle bundle);
}
