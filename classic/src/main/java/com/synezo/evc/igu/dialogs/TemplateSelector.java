/*
 * Builds a two-column row of a read-only text and a "..." button whose clicks go to a
 * TemplateSelectAdapter that is handed this selector. The constructor sets only templates;
 * templateDialog and selectedTemplate start as null.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.actions.Template;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A read-only field with the chosen template's name and a button that opens the template
 * selection dialog over the given templates.
 */
public class TemplateSelector extends Composite {

	TemplateSelectionDialog templateDialog;
	List<Template> templates;
	Template selectedTemplate;
	private Text templateText;

	public TemplateSelector(Composite parent, int style, List<Template> templates) {
		super(parent, style);
		this.templates = templates;
		// The columns are not equal width, so the text, which grabs the horizontal space, takes
		// the width and the button keeps its own size.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);

		templateText = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		templateText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Button browseButton = new Button(this, SWT.PUSH);
		browseButton.setText("...");
		browseButton.addSelectionListener(new TemplateSelectAdapter(this));
	}

	/**
	 * Gives same-package listeners the private text field.
	 */
	static Text getTemplateText(TemplateSelector owner) {
		return owner.templateText;
	}
}
