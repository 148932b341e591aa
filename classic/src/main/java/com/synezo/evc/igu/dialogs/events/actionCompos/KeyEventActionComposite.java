/*
 * Wizard step that captures the key combination for key-up and key-down events. It wraps a
 * KeyPressedComposite. onLoad shows the event's key code and modifier flags, onSave reads them
 * back into indexAndFlags, and every value change is passed on through a ChangeNotifyListener.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class KeyEventActionComposite extends AbstractStepComposite 
{
	
	private KeyPressedComposite keyInput;

	public KeyEventActionComposite(PComposite parent, int style, int index) 
	{
		super(parent, style, index, ThemeVariant.ULTRALIGHT);
	}

	@Override
	protected void createComposition() 
	{
		GridLayout gridlayout = new GridLayout();
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		gridlayout.verticalSpacing= 0;
		setLayout(gridlayout);
		
		PComposite container = new PComposite(this, SWT.NONE);
		gridlayout = new GridLayout();
		gridlayout.marginHeight = 0;
		gridlayout.marginWidth = 0;
		gridlayout.marginBottom = 0;
		gridlayout.verticalSpacing= 0;
		container.setLayout(gridlayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		this.keyInput = new KeyPressedComposite(container, SWT.NONE, true);
		
		
		// The key field fires event 4800 after a key is released or the field is cleared, and the
		// ChangeNotifyListener passes it on to this step.
		keyInput.addValueListener(new ChangeNotifyListener(this));

	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData event) 
	{
		return new Pair<Boolean,String>(true,"");
	}

	@Override
	public StepInfo getInfo() 
	{
		return EventStep.KEY;
	}

	@Override
	protected void onSave(EventActionData event)
	{
		// While the field still shows a placeholder, getValue returns the sentinel 10101010 with
		// three false flags, so a key that was never set is saved in that form.
		event.indexAndFlags = keyInput.getValue();
	}
	
	@Override
	public boolean canAdvance(Object param)
	{
		EventActionData data = (EventActionData) param;
		
		// Only key-up and key-down events use this step.
		if (data.eventType == EventType.ON_KEY_UP 
			||data.eventType == EventType.ON_KEY_DOWN)
			return true;
		
		return false;
	}

	@Override
	protected void onLoad(EventActionData event)
	{
		keyInput.setValue(event.indexAndFlags);
	}
	
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		keyInput.setEnabled(value);
	}

	@Override
	public AnimationType getAnimation()
	{
		return AnimationType.FADE;
	}

	/**
	 * Resets the event to that same sentinel key code with all flags false, in the order ctrl,
	 * shift, alt that getValue uses; setValue later shows this as the placeholder text.
	 */
	@Override
	protected void onLoadFlagged(EventActionData data, boolean isInvalid) 
	{
		List<Boolean> modifiers = new ArrayList<Boolean>();
		modifiers.clear();
		modifiers.add(0,false);
		modifiers.add(1,false);
		modifiers.add(2,false);
		
		
		data.setIndexAndFlags(new Pair<Integer, List<Boolean>>(10101010, modifiers));
	}
	
	@Override
	public boolean isComplete()
	{
		return true;
	}
}
