/*
 * Contract for items that supply a problem image URL string.
 */
package iclass.mathflat.parent.student.pdf;

public interface PDF_ItemInterface {
    String getProblemURL();
}
