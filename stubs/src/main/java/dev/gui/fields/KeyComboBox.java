package dev.gui.fields;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import dev.net.AbstractMulticastResolver;

/**
 * Stand-in for the licensing library's key combo box: an editable combo box whose typed text is
 * checked by its resolvers as it is typed; with auto completion on, the text is completed with
 * the first listed key it begins.
 */
public class KeyComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	private final List<AbstractMulticastResolver> resolvers = new ArrayList<AbstractMulticastResolver>();

	private boolean autoCompletion;

	public KeyComboBox() {
		getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				textTyped(e);
			}
		});
	}

	public void setAutoCompletion(boolean autoCompletion) {
		this.autoCompletion = autoCompletion;
	}

	public void addResolver(AbstractMulticastResolver resolver) {
		resolvers.add(resolver);
	}

	private void textTyped(KeyEvent e) {
		JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
		String text = editor.getText();
		if (autoCompletion && !text.isEmpty() && Character.isLetterOrDigit(e.getKeyChar())) {
			for (int i = 0; i < getItemCount(); i++) {
				String item = String.valueOf(getItemAt(i));
				if (item.startsWith(text) && item.length() > text.length()) {
					editor.setText(item);
					editor.select(text.length(), item.length());
					text = item;
					break;
				}
			}
		}
		for (AbstractMulticastResolver resolver : resolvers) {
			resolver.resolve(text);
		}
	}
}
