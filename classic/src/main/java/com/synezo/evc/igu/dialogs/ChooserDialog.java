package com.synezo.evc.igu.dialogs;

import java.util.Vector;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that lets the user search and pick one value among categorized tree nodes. The value is
 * the data of the item selected in its {@link SearchPanel} when OK is pressed.
 */
public class ChooserDialog extends TitleAreaDialog {

	private final String title;
	private final String description;

	private int width = 400;
	private int height = 550;

	/**
	 * The categories shown, in the order they were added
	 */
	private final Vector<ValueCategory> nodes = new Vector<ValueCategory>();

	private SearchPanel searchPanel;

	/**
	 * Text put in the search field when the dialog opens
	 */
	private String initialText;

	private Object value;

	public ChooserDialog(Shell parentShell, String title, String description) {
		super(parentShell);
		this.title = title;
		this.description = description;
	}

	public void setDialogSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void addNode(ValueCategory node) {
		nodes.add(node);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(width, height);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(title);
		setMessage(description);

		// The trees take the dialog's width less the margins and the height left under the title
		// area and above the buttons.
		searchPanel = new SearchPanel(area, SWT.NONE, width - 40, height - 250);
		for (ValueCategory node : nodes)
			searchPanel.addGroup(node);
		searchPanel.buildPanel(area);
		if (initialText != null)
			searchPanel.getSearchText().setText(initialText);
		return area;
	}

	@Override
	protected void okPressed() {
		value = searchPanel.getSelection();
		super.okPressed();
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setInitialText(String initialText) {
		this.initialText = initialText;
	}
}
