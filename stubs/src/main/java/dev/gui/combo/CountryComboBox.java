package dev.gui.combo;

import java.awt.Dimension;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.JComboBox;

/**
 * Stand-in for the licensing library's country box: the names of the countries Java knows, in
 * the user's language and in order, one to be chosen.
 */
public class CountryComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public CountryComboBox() {
		TreeSet<String> names = new TreeSet<String>();
		for (String code : Locale.getISOCountries()) {
			names.add(new Locale("", code).getDisplayCountry());
		}
		for (String name : names) {
			addItem(name);
		}
		setSelectedItem(null);
	}

	/** Chooses the country of the given name, or none when it is not in the box. */
	public void selectValue(String value) {
		setSelectedItem(null);
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equals(value)) {
				setSelectedIndex(i);
			}
		}
	}

	public void setPrefWidth(int width) {
		setPreferredSize(new Dimension(width, getPreferredSize().height));
	}
}
