/*
 * Mutable gallery entry pairing a selection flag with a file path.
 */
package iclass.mathflat.parent.student.gallery;

public class MultipleGalleryItem {
	public boolean isSeleted = false;
	public String sdcardPath;
}
