/*
 * Builds the steps of an event action dialog, giving the step at the subclass-chosen viewer index
 * a page viewer step and every other index the inherited step. The viewer step gets a new resolver
 * from createContent and is registered as a child under its step key. getViewerStep looks it up
 * again by the same index.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;

/**
 * Event action composite in which one of the steps is a page viewer step.
 */
public abstract class AbstractStepViewerContainer extends AbstractEventActionComposite
{

	public AbstractStepViewerContainer(PComposite parent, ThemeVariant theme)
	{
		super(parent, theme);
	}

	protected abstract int getViewerStepIndex();
	
	protected abstract EventModelResolver createContent();
	
	@Override
	protected StepControl buildStep(int index)
	{

		// The index is read on every call, so only the index that matches at build time gets a
		// viewer step.
		int vstep = getViewerStepIndex();
		if(index == vstep)
		{
			return createViewerStep(index);
		}
		return createStep(index);

	}
	
	protected StepInfo getStepType()
	{
		return EventStep.VIEWER;
	}

	protected StepViewerComposite createViewerStep(int index)
	{
		// createContent runs once per viewer step, so each step holds its own resolver. isEditable
		// is passed as the step's embedded flag, which later enables or disables the viewer.
		StepViewerComposite  shoehorn = new StepViewerComposite(this, SWT.NONE, index, createContent(), getStepType(), isEditable());
		addChild(getStepKey(index), shoehorn, -1, 4);
		return shoehorn;
	}
	
	public StepViewerComposite getViewerStep()
	{
		// The cast holds only when the step at this index was built by createViewerStep.
		return (StepViewerComposite) getStep(getViewerStepIndex());
	}

	@Override
	public PComposite isAnimatingChild(PComposite child)
	{
		PComposite done = super.isAnimatingChild(child);
		((GridLayout) done.getLayout()).numColumns = 2;
		return done;
	}

	public boolean isHeaderVisible()
	{
		return true;
	}
	
	protected boolean isEditable()
	{
		return true;
	}

}
