/*
 * Edits the delay of a DelayActionEvent as a number in a single text field. The field starts at
 * 1000 and is filled from an existing event by loadAction. getValue2 turns the text into a Long,
 * and getSummary builds a localized sentence from it. The composite needs no model or edit part,
 * so the context and edit part hooks do nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.EventAction;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import static com.synezo.evc.igu.gef.generalUtilities.GefResources.GRAY_219;

/**
 * This is a composite that allow the setting of the delay for a
 * DelayActionEvent.
 * 
 * @see DelayActionEvent
 * 
 */
public class DelayActionComposite extends EventComposite {

	private Text delayText;

	/**
	 * Constructor method
	 * 
	 * @param parent
	 * @param context
	 */
	public DelayActionComposite(Composite parent, PageOutlineComposite context) {
		super(parent);

		// Reloads the parameter bundle for the current locale before createControls runs.
		parameterBundle = ResourceBundle.getBundle("locale.Parameters",
				SXDLocale.getCurrent());

		createControls();

	}

	/**
	 * Create the controls of this composite
	 */
	protected void createControls() {

		final GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;

		setLayout(gl);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		setBackground(GRAY_219);

		Label label = new Label(this, SWT.NONE);

		label.setText(Messages2.getMessage("DelayActionComposite.2"));
		label.setBackground(GRAY_219);

		final Composite timeComposite = new Composite(this, SWT.NONE);
		timeComposite.setBackground(GRAY_219);

		timeComposite.setLayout(new GridLayout(3, false));

		label = new Label(timeComposite, SWT.NONE);
		label.setText(Messages2.getMessage("DelayActionComposite.0") //$NON-NLS-1$
				+ ":"); //$NON-NLS-1$
		label.setBackground(GRAY_219);

		delayText = new Text(timeComposite, SWT.BORDER);
		delayText.setText("1000"); //$NON-NLS-1$
		// A limit of 6 characters caps a typed delay at 999999.
		delayText.setTextLimit(6);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.widthHint = 50;
		delayText.setLayoutData(gd);

		label = new Label(timeComposite, SWT.NONE);
		label.setText(Messages2.getMessage("DelayActionComposite.1")); //$NON-NLS-1$
		label.setBackground(GRAY_219);

	}

	public String getSummary() {

		String paramName = "";
		// The delay is passed as argument index 2 of the "onDelayEvent" pattern, and the other
		// three arguments are empty; an empty field shows "(Undefined)" instead.
		String format = mainBundle.getString("onDelayEvent");

		String delay;
		if (!"".equals(delayText.getText()))
			delay = delayText.getText();
		else
			delay = "(Undefined)";

		String text = MessageFormat.format(format, paramName, paramName, delay,
				paramName);
		// collapse the double spaces left by the empty parameters
		text = text.replace("  ", " ").trim();

		return text;
	}

	@Override
	public Object getValue2() {

		try {
			// Any text that is not a long, including an empty field, gives null through the catch,
			// and a negative number also gives null; for example "-5" gives null and "1000" gives
			// 1000L.
			if (Long.valueOf(Long.parseLong(delayText.getText())) < 0) {
				return null;
			}
		} catch (final NumberFormatException e) {
			return null;
		}

		return Long.parseLong(delayText.getText());
	}

	@Override
	public void applyContext(PageOutlineComposite context) {
	}

	@Override
	public void bindEditPart(EditPart editPart) {
	}

	@Override
	public boolean isModelBased() {
		// The composite is not model based, so callers get no model from it.
		return false;
	}

	@Override
	public void loadAction(EventAction eventItem) {
		// The cast requires a DelayActionEvent; any other EventAction throws ClassCastException.
		delayText.setText(String.valueOf(((DelayActionEvent) eventItem)
				.getDelay()));
	}
}
