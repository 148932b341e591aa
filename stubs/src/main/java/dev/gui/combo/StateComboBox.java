package dev.gui.combo;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Stand-in for the licensing library's state box: an editable box the customer's state or region
 * is typed into.
 */
public class StateComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public StateComboBox() {
		setEditable(true);
		setSelectedItem(null);
	}

	public void setMinWidth(int width) {
		setMinimumSize(new Dimension(width, getMinimumSize().height));
	}

	public void setPrefWidth(int width) {
		setPreferredSize(new Dimension(width, getPreferredSize().height));
	}
}
