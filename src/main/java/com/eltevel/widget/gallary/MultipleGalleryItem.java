/*
 * Holds one image's file path, which ImageLib decodes, and a selection flag that starts false.
 */
package com.eltevel.widget.gallary;

public class MultipleGalleryItem{
	public String sdcardPath;
	public boolean isSeleted = false;

	public MultipleGalleryItem(){
	}
}
