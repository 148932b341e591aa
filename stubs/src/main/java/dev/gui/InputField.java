package dev.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Stand-in for the licensing library's input field: a text field whose minimum and preferred
 * widths can be set on their own, and which marks itself as required with a coloured edge on its
 * left and the marker's text as its tool tip.
 */
public class InputField extends JTextField implements RequiredMarker {

	private static final long serialVersionUID = 1L;

	private final Border plainBorder = getBorder();

	@Override
	public void setMarker(String marker) {
		setBorder(marker == null ? plainBorder
				: BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 3, 0, 0, new Color(0xCC3333)),
						plainBorder));
		setToolTipText(marker == null || marker.length() == 0 ? null : marker);
	}

	public void setMinWidth(int width) {
		setMinimumSize(new Dimension(width, getMinimumSize().height));
	}

	public void setPrefWidth(int width) {
		setPreferredSize(new Dimension(width, getPreferredSize().height));
	}
}
