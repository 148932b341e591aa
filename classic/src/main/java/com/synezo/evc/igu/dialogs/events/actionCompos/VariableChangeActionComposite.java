/*
 * Wizard step where the user picks the variable that a variable-change event watches. A
 * VariableTargetComposite sits inside a zero-margin container. onLoad shows the event's variable
 * in it, onSave stores the chosen variable back, and canAdvance limits the step to
 * ON_VARIABLE_CHANGE events.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class VariableChangeActionComposite extends AbstractStepComposite 
{
	
	private VariableTargetComposite variableSelector;
	private PComposite container;

	public VariableChangeActionComposite(PComposite parent, int index, int flags, ThemeVariant themeVariant)
	{
		super(parent, index, flags, ThemeVariant.ULTRALIGHT);
	}

	@Override
	protected void createComposition() 
	{
		GridLayout gridlayout = new GridLayout();
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		gridlayout.verticalSpacing= 0;
		setLayout(gridlayout);
		
		container = new PComposite(this, SWT.NONE);
		gridlayout = new GridLayout();
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		gridlayout.verticalSpacing= 0;
		container.setLayout(gridlayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
	
		
		// variableSelector exists only after createComposition runs, and setEnabled, onSave and
		// onLoad all depend on it; changes in the selector reach this step through
		// ChangeNotifyListener2.
		variableSelector = new VariableTargetComposite(container, SWT.NONE, true);
		variableSelector.addChangeListener(new ChangeNotifyListener2(this));
	}
	
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		variableSelector.setEnabled(value);
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData event) 
	{
		// Validation always passes, and isComplete below also returns true in every case.
		return new Pair<Boolean,String>(true,"");
	}

	@Override
	public StepInfo getInfo() 
	{
		return EventStep.VARIABLE_CHANGE;
	}

	@Override
	public void onSave(EventActionData event)
	{
		event.variable = variableSelector.getVariable();
	}
	
	@Override
	public boolean canAdvance(Object param) 
	{
		// Any parameter that is not an EventActionData makes this cast throw ClassCastException.
		EventActionData data = (EventActionData) param;
		
		if (data.eventType == EventType.ON_VARIABLE_CHANGE)
			return true;
		
		return false;
	}

	@Override
	public AnimationType getAnimation() 
	{
		return AnimationType.FADE;
	}

	@Override
	protected void onLoadFlagged(EventActionData event, boolean isInvalid)
	{
		// A flagged load sets the event's second variable to null instead of loading the selector.
		event.setSecondVariable((Variable) null);
	}

	@Override
	public boolean isComplete()
	{
		return true;
	}

	@Override
	protected void onLoad(EventActionData event)
	{
		// event.variable is cast to Variable, so a value of any other type stored there throws
		// ClassCastException.
		variableSelector.setVariable((Variable) event.variable);
	}
}
