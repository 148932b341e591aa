/*
 * Provides the options step that both ShowComposite and HideComposite build at index 2, wrapped
 * around one EffectComposite. onLoad pushes the stored effect into that panel, and onSave copies
 * the panel's effect back into the action data, so during editing the effect is held by the panel.
 * validateEvent, canAdvance and isComplete always report success, so this step never blocks the
 * action.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.display;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.util.Pair;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Manages the Show/Hide effect options panel.
 */
public class VisibilityEffectComposite extends AbstractActionComposite {

	private EffectComposite optionsPanel;
	
	/**
	 * Creates an instance of the Show/Hide Effect panel. 
	 * @param parent
	 * @param style
	 * @param step
	 */
	public VisibilityEffectComposite(PComposite parent, int style, int step) {
		// Uses the ULTRALIGHT variant, while the delay panel uses LIGHT.
		super(parent, style, step, ThemeVariant.ULTRALIGHT);
		initLayout();
	}

	private void initLayout() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 22;
		layout.marginHeight = 17;
		layout.horizontalSpacing = 10;
		
		setLayout(layout);

		optionsPanel = new EffectComposite(this, SWT.NONE, true);
		// The panel fills the cell horizontally without grabbing extra space and is anchored to
		// the top.
		optionsPanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

	}

	@Override
	public Pair<Boolean, String> validateEvent(EventActionData data) {
		return new Pair<Boolean, String>(true, "");
	}

	@Override
	public StepInfo getInfo() {
		return EventStep.OPTIONS;
	}

	@Override
	public void onSave(EventActionData data) {
		data.effect = optionsPanel.getEffect();
	}

	@Override
	protected void onLoad(EventActionData data) {
		optionsPanel.setEffect(data.effect);
	}

	@Override
	public boolean canAdvance(Object helperObject) {
		return true;
	}

	@Override
	public AnimationType getAnimation() {
		return AnimationType.RESIZE;
	}
	
	@Override
	protected void onLoadFlagged(EventActionData data, boolean isClick) {
		// A flagged load replaces any effect in the data with a new NONE effect built from 500L
		// and null; no other field of the data is touched.
		data.setEffect(new Effect(EffectType.NONE, 500L, null));
	}

	@Override
	public boolean isComplete() {
		return true;
	}
}
