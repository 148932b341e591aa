/*
 * Wizard step where the user picks the drop target for a drag-end event. A DropTargetComposite
 * sits inside a zero-margin container. onLoad pushes the event's graphical look into it, onSave
 * copies the look back, and canAdvance limits the step to ON_DRAG_END events.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class DragEndActionComposite extends AbstractStepComposite 
{
	
	private DropTargetComposite dropZone;
	private PComposite container;

	public DragEndActionComposite(PComposite parent, int index, int flags, ThemeVariant themeVariant)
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
	
		
		// dropZone is assigned only here, so setEnabled, onSave and onLoad depend on
		// createComposition having run first; changes in the drop zone reach this step through a
		// RefreshEventListener.
		dropZone = new DropTargetComposite(container, SWT.NONE, true);
		dropZone.addChangeListener(new RefreshEventListener(this));
	}
	
	public void setEnabled(boolean value)
	{
		// Passes the state on to the drop zone as well, so its own enabled state follows the step.
		super.setEnabled(value);
		dropZone.setEnabled(value);
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData event) 
	{
		return new Pair<Boolean,String>(true,"");
	}

	@Override
	public StepInfo getInfo() 
	{
		return EventStep.DROP;
	}

	@Override
	public void onSave(EventActionData event)
	{
		event.graphicalLook = dropZone.getLook();
	}
	
	@Override
	public boolean canAdvance(Object param) 
	{
		// The parameter must be an EventActionData; any other type makes this cast throw
		// ClassCastException.
		EventActionData data = (EventActionData) param;
		
		if (data.eventType == EventType.ON_DRAG_END)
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
		// A flagged load sets the look to null instead of reading it into the drop zone.
		event.setGraphicalLook((GraphicalLook) null);
	}

	@Override
	public boolean isComplete()
	{
		return true;
	}

	@Override
	protected void onLoad(EventActionData event)
	{
		dropZone.setLook(event.graphicalLook);
	}
}
