/*
 * Shows one walkthrough step as a dialog whose title, message and optional image come from the
 * step's message key and image name. A compact dialog puts the inherited skip button back into
 * view and into the layout. A non-compact dialog adds a "Don't show again" check box, but only on
 * the finish step. On close, the inverse of that check box is written to the plugin preference
 * store under displayEventStep.
 */
package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.dialogs.steps.WalkthroughStepDialog;
import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Shell;

public class EventStepDialog extends WalkthroughStepDialog {	
	private StepInfo step;
	private PButton dontShowAgainButton;
	
	/**
	 * Folder constant that specifies in which folder the step dialog images are at.
	 */
	protected static final String imageFolder = ThemeResources.dialogsDir + "steps" + File.separator;
	
	public EventStepDialog(Shell parentShell, StepInfo step, ArrowPosition pos, Direction dir, boolean compact) {
		// Title and message keys are built by appending ".title" and ".message" to the step key;
		// with no image name a null descriptor is passed up.
		super(parentShell, Messages2.getMessage(step.getMessageKey() + ".title"), 
				Messages2.getMessage(step.getMessageKey() + ".message"),
				step.getImageName() != null ? EVCPlugin.getImageDescriptor(imageFolder + step.getImageName()) : null, pos, dir, compact);
		this.step = step;
	}	
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite composite = super.createDialogArea(parent);
		
		if (compact){
			skipButton.setVisible(true);
			((GridData)skipButton.getLayoutData()).exclude = false;
		} 
		else if (step.equals(EventStep.FINISH)) {
			dontShowAgainButton = new PButton(composite, SWT.CHECK, ThemeVariant.ULTRALIGHT);
			dontShowAgainButton.setPriority(PriorityLevel.MEDIUM);
			dontShowAgainButton.setText("Don't show again");
			dontShowAgainButton.setForeground(ThemeResources.colorHex959595);
			dontShowAgainButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			dontShowAgainButton.setBackground(ThemeResources.backgroundColor);
		}
		
		// Returns the parent of the area built by the superclass, not the area itself.
		return (PComposite) composite.getParent();
	}
	
	/**
	 * Hooks the skip button to its selection listener.
	 */
	@Override
	protected void getDirectionMap(){
	    skipButton.addSelectionListener(new StepSelectionListener(this));
	}
	
	@Override
	public void close() {
		// The button exists only for a non-compact finish step, so a compact finish step writes no
		// preference.
		if (step.equals(EventStep.FINISH) && dontShowAgainButton != null) {
			// Both value and default become the negated selection, so ticking the box stores
			// false.
			EVCPlugin.getDefault().getPreferenceStore().setValue("displayEventStep", !dontShowAgainButton.getSelection());
			EVCPlugin.getDefault().getPreferenceStore().setDefault("displayEventStep", !dontShowAgainButton.getSelection());
		}
		super.close();
	}
	
}
