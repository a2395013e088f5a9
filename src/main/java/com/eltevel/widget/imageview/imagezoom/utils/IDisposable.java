/*
 * Contract for objects that release held resources when dispose is called.
 */
package com.eltevel.widget.imageview.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
