package iclass.mathflat.parent.student.graph;

import android.graphics.Color;

/**
 * One bar of a BarGraph: its colour ("#rrggbb"), the name drawn below it, its value and the text
 * drawn above it.
 */
public class Bar {

	private final int color;
	private final String name;
	private final int value;
	private final String valueLabel;

	public Bar(String color, String name, int value, String valueLabel) {
		this.color = Color.parseColor(color);
		this.name = name;
		this.value = value;
		this.valueLabel = valueLabel;
	}

	public int getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public String getValueLabel() {
		return valueLabel;
	}
}
