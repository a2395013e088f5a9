package iclass.mathflat.parent.student.graph;

import android.graphics.Color;

/**
 * One point of a Line, with its colour ("#00000000" hides it) and the label drawn above it.
 */
public class LinePoint {

	private final float x;
	private final float y;
	private final int color;
	private final String label;

	public LinePoint(float x, float y, String color, String label) {
		this.x = x;
		this.y = y;
		this.color = Color.parseColor(color);
		this.label = label;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getColor() {
		return color;
	}

	public String getLabel() {
		return label;
	}
}
