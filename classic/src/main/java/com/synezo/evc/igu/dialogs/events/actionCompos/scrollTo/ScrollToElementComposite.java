/*
 * Supplies the scroll-to action's wizard by answering the AbstractStepViewerContainer hooks with
 * its title, description string, SCROLL_TO action kind, step prefix and resource prefix. Beyond
 * the viewer step at index 1, it creates one step of its own, the ScrollToOptionsComposite at
 * index 2, for direction and effect. Target choice is checked by a ScrollTargetValidator from
 * createContent, which accepts IItem models other than TextCell and Tab.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

/**
 * Scroll action wizard. Allows the user to select among scroll options:
 * <ul>
 * <li>Scroll target</li>
 * <li>Scroll type</li>
 * <li>Scroll effect</li>
 * </ul>
 */
public class ScrollToElementComposite extends AbstractStepViewerContainer {
	/**
	 * The scroll parameters step.
	 */
	private ScrollToOptionsComposite scrollStep;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 * @param variant
	 *            theme variant
	 */
	public ScrollToElementComposite(PComposite parent, ThemeVariant variant) {
		super(parent, variant);
		// Unlike the rotate container, no current project is assigned before the steps are built.
		initializeSteps();
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("scrollToElement");
	}

	@Override
	protected boolean isEditable() {
		return false;
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.ScrollTo";
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.SCROLL_TO;
	}

	@Override
	protected int getViewerStepIndex() {
		// Viewer at index 1; the options step follows at index 2.
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "SCROLL_TO-";
	}

	@Override
	protected StepControl createStep(int index) {
		// Only index 2 yields a step, cached in scrollStep; every other index returns null.
		switch (index) {
		case 2:
			scrollStep = createScrollStep(index);
			return scrollStep;
		default:
			return null;
		}
	}

	/**
	 * Step "select scroll parameters".
	 * 
	 * @return step instance
	 */
	private ScrollToOptionsComposite createScrollStep(int index) {
		ScrollToOptionsComposite scrollStep = new ScrollToOptionsComposite(this, 0, index);
		addChild(getStepKey(index), scrollStep, 65, 4);
		return scrollStep;
	}

	@Override
	public int visibleChildren() {
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		// A new validator bound to this container is made on each call.
		return new ScrollTargetValidator(this);
	}

	@Override
	protected String getResourcePrefix() {
		return "ScrollToElementComposite";
	}
}
