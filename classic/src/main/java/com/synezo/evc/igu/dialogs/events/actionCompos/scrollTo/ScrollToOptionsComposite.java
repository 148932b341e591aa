/*
 * Step panel for the scroll-to action. The user picks a scroll direction in a three-entry combo
 * and a scroll effect, and the panel maps both to and from EventActionData. onLoad pushes the
 * stored effect and scroll type into the widgets, and onSave writes them back, mapping combo
 * indices 0, 1 and 2 to SCROLL_XY, SCROLL_X and SCROLL_Y. onLoadFlagged instead seeds the data
 * with an Effect of type NONE built with 500L, plus SCROLL_XY. selectedDirection mirrors the combo
 * index through ScrollDirectionListener and onLoad, but onSave reads the combo directly.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.IScrollTo.ApiScrollType;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Scroll action parameters step. Allows the user to select among scroll
 * options:
 * <ul>
 * <li>Scroll type</li>
 * <li>Scroll effect</li>
 * </ul>
 */
public class ScrollToOptionsComposite extends AbstractActionComposite {

	/**
	 * Class name constant.
	 */
	private static final String className = "com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo.c";
	/**
	 * Scroll type.
	 */
	private FontStyleComposite directionCombo;
	/**
	 * Composite used to capture the scroll effect.
	 */
	private EffectComposite oEffectComposite;
	/**
	 * Actual selected scroll direction index.
	 */
	protected int selectedDirection;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent root element
	 * @param style
	 *            wizard page style
	 * @param index
	 *            step index
	 */
	public ScrollToOptionsComposite(PComposite parent, int style, int index) {
		// The ULTRALIGHT variant is fixed here whatever the parent uses.
		super(parent, style, index, ThemeVariant.ULTRALIGHT);
		// Widgets are created in the constructor, so directionCombo and oEffectComposite are set
		// before any later onLoad or onSave call on this object.
		buildLayout();
	}

	/**
	 * Builds the GUI layout and adds the contents to the wizard page. Separated
	 * in methods to facilitate debugging.
	 */
	private void buildLayout() {
		// The outer grid gets zero margins below, so all visible padding comes from the inner
		// contents grid.
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridLayout) getLayout()).marginWidth = 0;
		((GridLayout) getLayout()).marginHeight = 0;
		PComposite contents = new PComposite(this);
		// Three columns are filled in creation order: the label, the combo, then the effect
		// container.
		contents.setLayout(new GridLayout(3, false));
		((GridLayout) contents.getLayout()).marginHeight = 15;
		((GridLayout) contents.getLayout()).marginWidth = 22;
		((GridLayout) contents.getLayout()).horizontalSpacing = 12;
		// The contents align to the end vertically and do not grab extra space, so the row keeps
		// its natural height.
		contents.setLayoutData(new GridData(SWT.FILL, GridData.END, false, false));
		PLabel directionLabel = new PLabel(contents, SWT.NONE);
		directionLabel.setText(Messages2.getMessage("ScrollToElementComposite.3"));
		directionCombo = new FontStyleComposite(contents, SWT.READ_ONLY);
		directionCombo.setData("name", "com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo.ScrollParametersStepComposite.directionCombo");
		directionCombo.setLayoutData(new GridData());
		((GridData) directionCombo.getLayoutData()).widthHint = 182;
		((GridData) directionCombo.getLayoutData()).heightHint = 27;
		// The order of these entries is the index contract for onSave and onLoad, where 0, 1 and 2
		// mean SCROLL_XY, SCROLL_X and SCROLL_Y; reordering them needs the same change in both
		// methods.
		String[] types = { Messages2.getMessage("ScrollToElementComposite.4"), Messages2.getMessage("ScrollToElementComposite.5"),
				Messages2.getMessage("ScrollToElementComposite.6") };
		directionCombo.setNames(types);
		directionCombo.setOuterMargin(5);
		directionCombo.setInnerMargin(8);
		// Starts on index 0, SCROLL_XY, which matches the default 0 of selectedDirection.
		directionCombo.selectIndex(0);
		// The listener copies the combo index into selectedDirection on each selection.
		directionCombo.addSelectionListener3(new ScrollDirectionListener(this));
		PComposite offsetContainer = new PComposite(contents);
		// The effect panel sits in the third column, and its container grabs horizontal space so
		// it takes the remaining width.
		createOffsetPanel(offsetContainer);
		offsetContainer.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));
		offsetContainer.setLayout(new GridLayout());
		((GridLayout) offsetContainer.getLayout()).marginWidth = 0;
	}

	/**
	 * Creates the effect panel.
	 * 
	 * @param container
	 *            parent of the effect panel
	 */
	private void createOffsetPanel(PComposite container) {
		// Kept in a field so onLoad and onSave can set and read the effect.
		oEffectComposite = new EffectComposite(container, SWT.NONE, false);
	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData eData) {
		// This step adds no check of its own; the event is always reported valid with an empty
		// message.
		return new Pair<Boolean, String>(true, "");
	}

	@Override
	public StepInfo getInfo() {
		return EventStep.OPTIONS;
	}

	@Override
	public void onSave(EventActionData data) {
		// The effect is copied first, then the direction is taken from the combo, not from
		// selectedDirection.
		data.effect = oEffectComposite.getEffect();
		int selection = this.directionCombo.getSelectionIndex();
		// For example, index 1 gives SCROLL_X and 2 gives SCROLL_Y, while 0 or any other value
		// falls through to SCROLL_XY.
		if (selection == 1) {
			data.scrollType = ApiScrollType.SCROLL_X;
		} else if (selection == 2) {
			data.scrollType = ApiScrollType.SCROLL_Y;
		} else {
			data.scrollType = ApiScrollType.SCROLL_XY;
		}
	}

	@Override
	protected void onLoad(EventActionData data) {
		oEffectComposite.setEffect(data.effect);
		// Inverse mapping: a null or unknown scroll type selects index 0, the SCROLL_XY entry.
		if (data.scrollType == IScrollTo.ApiScrollType.SCROLL_X) {
			this.directionCombo.selectIndex(1);
		} else if (data.scrollType == IScrollTo.ApiScrollType.SCROLL_Y) {
			this.directionCombo.selectIndex(2);
		} else {
			this.directionCombo.selectIndex(0);
		}
		// Resynced here so selectedDirection matches the loaded type even when no selection event
		// was fired.
		selectedDirection = this.directionCombo.getSelectionIndex();
	}

	@Override
	public boolean canAdvance(Object data) {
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

	@Override
	protected void onLoadFlagged(EventActionData data, boolean useCurrentValue) {
		// Writes the defaults into the data object rather than the widgets: no effect, built with
		// 500L and a null third argument.
		data.setEffect(new Effect(EffectType.NONE, Long.valueOf(500L), null));
		data.setScrollType(ApiScrollType.SCROLL_XY);
	}

	/**
	 * Returns the direction combo of the given step.
	 * 
	 * @param step
	 *            options step
	 * @return direction combo
	 */
	static FontStyleComposite getDirectionCombo(ScrollToOptionsComposite step) {
		// Static accessor that lets ScrollDirectionListener, a separate class, reach the private
		// combo.
		return step.directionCombo;
	}

}
