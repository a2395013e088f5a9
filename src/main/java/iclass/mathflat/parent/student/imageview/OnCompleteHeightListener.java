/*
 * Callback that reports a loaded item's height together with its list position.
 */
package iclass.mathflat.parent.student.imageview;

public interface OnCompleteHeightListener {
    public void onComplete(int position, int height);
}
