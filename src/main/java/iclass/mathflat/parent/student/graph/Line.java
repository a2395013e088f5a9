package iclass.mathflat.parent.student.graph;

import java.util.ArrayList;

/**
 * A line of a LineGraph: its colour and its points in the order they are joined.
 */
public class Line {

	private final ArrayList<LinePoint> points = new ArrayList<LinePoint>();
	private int color = 0xFF000000;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	public ArrayList<LinePoint> getPoints() {
		return points;
	}
}
