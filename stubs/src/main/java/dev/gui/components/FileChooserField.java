package dev.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Stand-in for the licensing library's file chooser field: a path typed into a text field or
 * picked with a file chooser that shows the field's file filters.
 */
public class FileChooserField extends JPanel {

	private final JTextField editor = new JTextField();

	private final JButton browseButton = new JButton("...");

	private FileFilter[] fileFilters = new FileFilter[0];

	public FileChooserField() {
		super(new BorderLayout(4, 0));
		add(editor, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
		browseButton.addActionListener(e -> browse());
	}

	/** The text field the path is typed into. */
	public Component getEditor() {
		return editor;
	}

	public String getPath() {
		return editor.getText();
	}

	public FileFilter[] getFileFilters() {
		return fileFilters.clone();
	}

	public void setFileFilters(FileFilter[] fileFilters) {
		this.fileFilters = fileFilters != null ? fileFilters.clone() : new FileFilter[0];
	}

	/** The file name the chooser proposes for the value: the value itself, empty for none. */
	public String getValueOrDefault(String value) {
		return value != null ? value : "";
	}

	@Override
	public void requestFocus() {
		editor.requestFocus();
	}

	/** Lets the user pick a file; the picked file's path goes into the field. */
	protected void browse() {
		String path = getPath();
		JFileChooser chooser = new JFileChooser(path.length() > 0 ? new File(path).getParentFile() : null);
		for (FileFilter filter : fileFilters) {
			chooser.addChoosableFileFilter(filter);
		}
		if (fileFilters.length > 0) {
			chooser.setFileFilter(fileFilters[0]);
		}
		chooser.setSelectedFile(new File(getValueOrDefault(path.length() > 0 ? new File(path).getName() : null)));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			editor.setText(chooser.getSelectedFile().getPath());
		}
	}
}
