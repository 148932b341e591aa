/*
 * Wires the pagination action into the step viewer: the base container drives the steps, this
 * class supplies titles, prefixes and resource keys, builds a single PaginationComposite for step
 * 2 and hands target checking to a PaginationValidator that accepts only GridView elements. The
 * composite is kept in a field when created, so the action holds a handle on its options step.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.pagination;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

/**
 * Pagination action composite.
 *
 * 
 */
public class PaginationAction extends AbstractStepViewerContainer {
	/**
	 * Pagination options composite.
	 */
	private PaginationComposite paginationComposite;

	
	/**
	 * Creates a new pagination action.
	 * @param container Widget container.
	 * @param theme Theme variant.
	 */
	public PaginationAction(PComposite container, ThemeVariant theme) {
		super(container, theme);
		// Runs after super, so the step setup works on the container the base constructor
		// prepared.
		initializeSteps();
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("execPaginationAction");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.ExecutePagination";
	}

	@Override
	public ActionKind createHelper(){
		return ActionKind.PAGINATION;
	}

	@Override
	protected int getViewerStepIndex() {
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "PAGINATION-";
	}
	
	@Override
	protected StepControl createStep(int step) {
		// Only step 2 has content; any other index yields null, so the base container gets no
		// control for it.
		switch (step) {
			case 2:
	        	paginationComposite = createComposite(step);
				return paginationComposite;
		}
				
		return null;
	}
	
	/**
	 * Creates a new pagination composite.
	 * @param step Current step.
	 * @return Composite created.
	 */
	private PaginationComposite createComposite(int step) {
		PaginationComposite composite = new PaginationComposite(this, SWT.NONE, step);
		// Registers the composite under the key built for its step, passing 48 and SWT.FILL to the
		// base class unchanged.
		this.addChild(getStepKey(step), composite, 48, SWT.FILL);
		return composite;
	} 

	@Override
	public int visibleChildren() {
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		return new PaginationValidator(this);
	}

	@Override
	protected StepInfo getStepType() {
		return EventStep.PAGINATE_VIEWER;
	}

	@Override
	protected String getResourcePrefix() {
		return "ExecutePaginationComposite"; //$NON-NLS-1$
	}
}
