package dev.gui;

import javax.swing.JComponent;

/**
 * Stand-in for the licensing library's painter: a component that a delegate host paints over its
 * own, at a position given as a SwingConstants compass value.
 */
public abstract class AbstractPainter extends JComponent {

	/** Where the host paints the painter (a SwingConstants compass value). */
	protected int position;

	public int getPosition() {
		return position;
	}
}
