/*
 * Provides the delay step panel, a header label beside a NumericText field with a " ms" suffix,
 * capped at 999999 and preset to 1000. getDelayMillis turns a negative field value into null.
 * validateEvent reports a null as an invalid delay, and onSave stores it as is. onLoad writes the
 * stored number back as text, or empties the field when there is none, and records that text in
 * lastText. The DelayFocusListener added in initLayout also refreshes lastText whenever the field
 * loses focus.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.delay;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Provides the "Delay" Event panel.
 */
public class DelayComposite extends AbstractActionComposite {

	/** The text controls for specifying the delay time */
	private NumericText valueField;

	protected String lastText;
	
	/**
	 * Creates the main composite for the Delay 
	 * action.
	 * @param parent
	 * @param style
	 * @param step
	 */
	public DelayComposite(PComposite parent, int style, int step) {
		super(parent, style, step, ThemeVariant.LIGHT);
		initLayout();
	}
	
	

	@Override
	public StepInfo getInfo() {
		return EventStep.DELAY;
	}

	@Override
	public boolean canAdvance(Object helperObject) { return true; }

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public AnimationType getAnimation() {
		return AnimationType.FADE;
	}
	
	public void initLayout() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 18;
		layout.marginHeight = 20;
		layout.verticalSpacing = 0;
		
		setLayout(layout);
		
		PLabel txtHeader = new PLabel(this, SWT.NONE);
		txtHeader.setText(Messages2.getMessage("DelayActionComposite.2")); //$NON-NLS-1$
		txtHeader.setFont(ThemeResources.openSansRegular9);
		
		GridLayout layout2 = new GridLayout();
		txtHeader.setLayout(layout2);

		valueField = new NumericText(this, SWT.CENTER, " ms");
		valueField.setMax(999999);
		// Six characters are enough for the largest allowed value, 999999.
		valueField.setTextLimit(6);
		
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		gd.widthHint = 76;
		gd.heightHint = 30;
		valueField.setValue(1000);
		valueField.setLayoutData(gd);
		valueField.setContentWidthMargin(5);

		valueField.addFocusListener(new DelayFocusListener(this));

	}
	
	private Long getDelayMillis() {
		// A negative value means there is no usable delay, so -1 yields null while 1500 yields
		// 1500.
		if (valueField.getValue() < 0) {
			return null;
		}
		else {
			return new Long(valueField.getValue());
		}
	}
	
	@Override
	public Pair<Boolean, String> validateEvent(EventActionData data) {
		Long delay = getDelayMillis();
		if (delay == null) {
			return new Pair<Boolean, String>(false, Messages2.getMessage("EventsDialog.invaliddelay"));
		}
		
		return new Pair<Boolean, String>(true, "");
	}
	

	@Override
	protected void onLoadFlagged(EventActionData data, boolean isClick) {
		// A flagged load resets the stored delay to 1000, the same value the field is preset to in
		// initLayout.
		data.setNumericValue(1000L);
	}
	
	@Override
	public void onSave(EventActionData data) {
		// Stores null when the field holds a negative value, so readers of numericValue must allow
		// for it.
		data.numericValue = getDelayMillis();
	}

	@Override
	protected void onLoad(EventActionData data) {
		if (data.numericValue != null) {
			// The text is rebuilt with the " ms" suffix, so a stored 2500 becomes "2500 ms".
			valueField.setText(Long.toString(data.numericValue)+" ms");
		}
		else {
			valueField.setText("");
		}
		lastText = valueField.getText();
	}

	NumericText getValueField() {
		return valueField;
	}
}
