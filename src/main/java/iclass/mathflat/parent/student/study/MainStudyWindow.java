/*
 * Lets a host report whether a video window is open and close it.
 */
package iclass.mathflat.parent.student.study;

public interface MainStudyWindow {
    boolean isVideoWindowOpen();

    void closeVideoWindow();
}
