package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The title bar drawn in the main window's header on Windows: the window's title.
 */
public class WindowTitleBar {

	private Label titleLabel;

	/**
	 * Creates the title label in the header.
	 *
	 * @param parent the header composite
	 */
	public void createContents(Composite parent) {
		titleLabel = new Label(parent, SWT.NONE);
		titleLabel.setText(parent.getShell().getText());
		titleLabel.setBackground(parent.getBackground());
		titleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
}
