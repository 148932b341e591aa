/*
 * Holds the state of a show or hide action in the hidden flag, set by setHidden, loadAction and,
 * through setHiddenOf, the radio listeners; setVisible copies the flag back onto the radios. The
 * target element is kept as item, a GraphicalLook, together with the edit part last selected in
 * the outline. applyContext moves the shared outline composite into this panel and selects the
 * target there again, preferring item over the edit part. The action's value is the hidden flag,
 * its effect comes from the effect composite, and the summary is read from the hide radio.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.actionCompos.EffectComposite;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import static com.synezo.evc.igu.gef.generalUtilities.GefResources.GRAY_219;

/**
 * Editor for a show or hide action: two radios pick the state, an effect panel the transition, and
 * an outline panel picks the target element.
 */
public class HideElementPanel extends EventComposite {

	private Button showButton;
	private Button hideButton;

	/**
	 * True when the hide radio is chosen
	 */
	private boolean hidden = true;

	private EffectComposite effectComposite;
	private Composite panel;

	/**
	 * Replaced on each applyContext, and also used by setModel and bindEditPart to read the
	 * outline.
	 */
	private PageOutlineComposite context;
	/**
	 * The outline part of the target, used by applyContext when no item is set.
	 */
	private EditPart editPart;

	private AbstractModel item;

	/**
	 * Default constructor
	 * 
	 * @param parent
	 * @param context
	 */
	public HideElementPanel(Composite parent, PageOutlineComposite context) {
		super(parent);

		this.context = context;
		// All widget fields are created here, so they are non-null once the constructor returns.
		createControls();
	}

	/**
	 * Create the controls of this composite
	 */
	protected void createControls() {
		final GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout(gl);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBackground(GRAY_219);

		final Composite buttonPanel = new Composite(this, SWT.NONE);
		buttonPanel.setBackground(GRAY_219);
		// Two equal columns, so the show and hide radios share the row's width.
		final GridLayout gl2 = new GridLayout(2, true);
		gl2.marginHeight = 0;
		gl2.marginWidth = 0;
		buttonPanel.setLayout(gl2);

		showButton = new Button(buttonPanel, SWT.RADIO);
		showButton.setText(parameterBundle.getString("showItem")); //$NON-NLS-1$
		showButton.setBackground(GRAY_219);
		showButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		hideButton = new Button(buttonPanel, SWT.RADIO);
		hideButton.setText(parameterBundle.getString("hideItem")); //$NON-NLS-1$
		hideButton.setBackground(GRAY_219);
		hideButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		effectComposite = new EffectComposite(this, SWT.NONE, true);
		effectComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		panel = new Composite(this, SWT.NONE);
		panel.setBackground(GRAY_219);
		final GridLayout gl3 = new GridLayout(1, false);
		gl3.marginWidth = 0;
		gl3.marginHeight = 0;
		panel.setLayout(gl3);
		final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Reserves height for the outline composite that applyContext moves into this panel.
		layoutData.heightHint = 300;
		panel.setLayoutData(layoutData);

		// The listeners receive this panel and reach the radios and the hidden flag through the
		// static accessors at the end.
		showButton.addSelectionListener(new CollapseSelectionListener(this));
		hideButton.addSelectionListener(new ExpandOnSelectListener(this));
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		showButton.setVisible(visible);
		hideButton.setVisible(visible);

		// Setting the selection by code restores the choice saved in hidden.
		if (visible) {
			// The radios are set from hidden each time the panel is shown.
			hideButton.setSelection(hidden);
			showButton.setSelection(!hidden);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		showButton.setEnabled(enabled);
		hideButton.setEnabled(enabled);
		effectComposite.setEnabled(enabled);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		// Updates the flag and both radios; setHiddenOf changes only the flag.
		this.hidden = hidden;
		hideButton.setSelection(hidden);
		showButton.setSelection(!hidden);
	}

	/**
	 * @return the effect of the show or hide, or null when none is defined
	 */
	public Effect getEffectValue() {
		return effectComposite.getEffect();
	}

	public void loadAction(EventAction eventItem) {
		// Any action that is not a HideElementActionEvent fails here with a ClassCastException.
		final HideElementActionEvent event = (HideElementActionEvent) eventItem;

		setHidden(event.isHide());
		effectComposite.setEffect(event.getEffect());
		// With selectIt true, the loaded target is also selected again in the outline.
		setModel(event.getItem(), true);
	}

	public AbstractModel getModel4() {
		return item;
	}

	public void setModel(AbstractModel model, boolean selectIt) {
		// A null model clears item; a model that is not a GraphicalLook throws ClassCastException.
		item = (GraphicalLook) model;

		if (item != null && selectIt) {
			// An element contained in a TabbedBox first goes through selectTabbedOwner.
			if (Utils.isContainedInClass(item, TabbedBox.class))
				selectTabbedOwner(item);

			// The property change is fired with a null old value and the item itself as the new
			// value.
			item.firePropertyChange("custom_reselect", null, item);

			// The first selected outline part becomes editPart; with nothing selected the previous
			// editPart is kept.
			if (context.getOutline().getSelectedEditParts().size() >= 1)
				editPart = (EditPart) context.getOutline().getSelectedEditParts().get(0);
		}
	}

	public String getSummary() {
		// Reads the hide radio's current selection, not the hidden field.
		return mainBundle.getString(hideButton.getSelection() ? "onHideEvent" : "onShowEvent"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void applyContext(PageOutlineComposite co) {
		context = co;

		// The shared outline context is moved into this composite's panel.
		context.setParent(panel);
		// The panel has gained a child, so its parent's subtree is laid out again.
		panel.getParent().layout(true, true);

		// A stored item wins; otherwise the stored edit part is selected and its model becomes
		// item; with neither, the outline is cleared.
		if (item != null) {
			selectTabbedOwner(item);
			item.firePropertyChange("custom_reselect", null, item);
		} else if (editPart != null) {
			context.getOutline().select(editPart);
			item = context.getModel();
		} else {
			context.getOutline().deselectAll();
		}
	}

	public void bindEditPart(EditPart ep) {
		editPart = ep;
		// item comes from the context's current model, not from the given part.
		item = context.getModel();
	}

	public boolean isModelBased() {
		return true;
	}

	@Override
	public Object getValue2() {
		// Boxed as Boolean; true means hide.
		return isHidden();
	}

	/**
	 * Static accessors give the radio listeners of this package the buttons and the flag.
	 */
	static Button getHideButton(HideElementPanel panel) {
		return panel.hideButton;
	}

	static Button getShowButton(HideElementPanel panel) {
		return panel.showButton;
	}

	static void setHiddenOf(HideElementPanel panel, boolean hidden) {
		panel.hidden = hidden;
	}
}
