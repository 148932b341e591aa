/*
 * A options step that wraps a single TransitionComposite. onLoad copies the transition from
 * EventActionData into the widget, and onSave copies it back. Validation, canAdvance and
 * isComplete all return success, so this step never blocks moving on.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setActivePanel;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class SetActivePanelOptions extends AbstractActionComposite{

	private TransitionComposite optionsComposite;

	public SetActivePanelOptions(PComposite parent, int style, int stepIndex) {
		// The ULTRALIGHT theme variant is fixed here and is not taken from the parent.
		super(parent, style, stepIndex, ThemeVariant.ULTRALIGHT);
		buildLayout();
	}

	private void buildLayout() {
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The casts on the next two lines hold only because a GridLayout is installed here first.
		setLayout(new GridLayout());
		((GridLayout)getLayout()).marginHeight=17;
		((GridLayout)getLayout()).marginWidth=22;
		optionsComposite = new TransitionComposite(this, SWT.NULL);
		// Fills horizontally and sits at the bottom (END) without grabbing extra height, so the
		// transition row keeps its natural height.
		optionsComposite.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));
		// Lays out the new child now so the step has a size before it is first shown.
		layout();

	}
	@Override
	public Pair<Boolean, String> validateEvent(EventActionData eventActionData) {
		// Any transition is accepted, including none, and the message is empty.
		return new Pair<Boolean, String>(true,"");

	}


	@Override
	public StepInfo getInfo() {
		return EventStep.OPTIONS;
	}
	@Override
	public void onSave(EventActionData eventActionData) {
		// The value is overwritten on every save, so whatever the widget holds replaces any
		// earlier transition.
		eventActionData.transition = optionsComposite.getTransition();			
		
	}
	@Override
	protected void onLoad(EventActionData eventActionData) {
		optionsComposite.setTransition(eventActionData.transition);
		
	}
	@Override
	public boolean canAdvance(Object target) {
		return true;
	}
	
	@Override
	public AnimationType getAnimation() {
		return AnimationType.RESIZE;
	}

	@Override
	public boolean isComplete() {
		return true;
	}
}
