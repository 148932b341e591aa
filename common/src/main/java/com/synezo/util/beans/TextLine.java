package com.synezo.util.beans;

/**
 * One laid-out line of a text: its height, the position of its start (y is the line's baseline
 * within the text block) and the range [start, end) of the characters it shows.
 */
public class TextLine {

	public double lineHeight;
	public double x;
	public double y;
	public double baseline;
	public int start;
	public int end;

	public TextLine(double lineHeight, double x, double y, int start, int end) {
		this.lineHeight = lineHeight;
		this.x = x;
		this.y = y;
		this.baseline = y;
		this.start = start;
		this.end = end;
	}
}
