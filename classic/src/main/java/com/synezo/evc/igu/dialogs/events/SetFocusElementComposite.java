/*
 * Event panel for an action that moves focus to a chosen element. It hosts a shared
 * PageOutlineComposite in its own focus area and tracks the target as a model and, when known, as
 * the edit part it was picked from. applyContext moves the outline in and restores the earlier
 * target, while setModel, loadAction and bindEditPart record a new one. getSummary builds a
 * localized description line from the target's class name.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.text.MessageFormat;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite que se utiliza para seleccionar el elemento que recibirá el foco.
 */
public class SetFocusElementComposite extends EventComposite {

	/**
	 * Etiqueta del elemento a enfocar
	 */
	private Label focusLabel;

	/**
	 * Outline context shared with other panels; applyContext replaces it and moves it under
	 * focusComposite.
	 */
	private PageOutlineComposite editorContext;

	private Composite focusComposite;

	/**
	 * Target element, null until it is set, loaded or bound; getModel4 returns it.
	 */
	private AbstractModel focusedModel;

	/* If focused model is taken from current selection (not synthetic) */
	private EditPart focusedEditPart;

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param editorContext
	 */
	public SetFocusElementComposite(Composite parent,
			PageOutlineComposite editorContext) {
		super(parent);
		this.editorContext = editorContext;
		buildLayout();
	}

	/**
	 * Crea el layout
	 */
	protected void buildLayout() {
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;

		setLayout(gridLayout);

		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		setBackground(GefResources.GRAY_219);

		focusLabel = new Label(this, SWT.NONE);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		focusLabel.setLayoutData(gridData);
		focusLabel.setBackground(GefResources.GRAY_219);
		focusLabel.setText(Messages2.getMessage("SetFocusElementComposite.1") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

		focusComposite = new Composite(this, SWT.NONE);
		focusComposite.setBackground(GefResources.GRAY_219);

		GridLayout gridLayout1 = new GridLayout(1, false);
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;

		focusComposite.setLayout(gridLayout1);
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.horizontalAlignment = SWT.FILL;
		gridData1.verticalAlignment = SWT.FILL;
		// The 350 pixel height hint leaves room for the outline that applyContext moves into this
		// area.
		gridData1.heightHint = 350;
		focusComposite.setLayoutData(gridData1);
	}

	/**
	 * Muestra/esconde el componente
	 */
	@Override
	public void setVisible(boolean visible) {

		super.setVisible(visible);
	}

	/**
	 * Habilita/deshabilita el componente.
	 */
	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
	}

	@Override
	public void applyContext(PageOutlineComposite editorContext) {
		this.editorContext = editorContext;
		// Reparenting moves the shared outline under this panel, and the layout from the
		// grandparent down gives it its size.
		editorContext.setParent(focusComposite);
		focusComposite.getParent().layout(true, true);

		// Restores the target in order of preference: a known model is reselected through its
		// tabbed owner and a custom_reselect property event; otherwise a remembered edit part is
		// selected and the model read back from the context; with neither, the outline selection
		// is cleared.
		if (focusedModel != null) {
			selectTabbedOwner(focusedModel);
			// HACK: forcing selection on tabbed views
			focusedModel
					.firePropertyChange("custom_reselect", null, //$NON-NLS-1$
							focusedModel);
		} else if (focusedEditPart != null) {
			this.editorContext.getOutline().select(focusedEditPart);
			this.focusedModel = this.editorContext.getModel();
		} else {
			this.editorContext.getOutline().deselectAll();
		}
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.events.EventComposite#getModel4()
	 */
	@Override
	public AbstractModel getModel4() {
		return focusedModel;
	}

	/**
	 * @see com.synezo.evc.igu.dialogs.events.EventComposite#setModel(com.synezo.siteXmlDef.Igu.model.AbstractModel, boolean)
	 */
	@Override
	public void setModel(AbstractModel model, boolean reselectInEditor) {
		// The cast limits the argument to GraphicalLook or null; any other model type throws
		// ClassCastException.
		this.focusedModel = (GraphicalLook) model;
		if (this.focusedModel != null && reselectInEditor) {
			// Reselecting in edit part viewer.
			if (Utils.isContainedInClass(focusedModel, TabbedBox.class)) {
				selectTabbedOwner(focusedModel);
			}
			// The custom_reselect event fires after any tabbed owner is selected, and the first
			// part selected in the outline afterwards is remembered as the focused edit part.
			focusedModel.firePropertyChange(
					"custom_reselect", null, focusedModel); //$NON-NLS-1$
			if (editorContext.getOutline().getSelectedEditParts().size() >= 1)
				this.focusedEditPart = (EditPart) editorContext.getOutline()
						.getSelectedEditParts().get(0);
		}
	}

	@Override
	public void loadAction(EventAction action) {
		// The action must be a SetFocusElementActionEvent; its item is recorded here with
		// reselection in the editor and also set as the context's model.
		SetFocusElementActionEvent sfea = (SetFocusElementActionEvent) action;
		setModel(sfea.getItem(), true);
		this.editorContext.setModel(sfea.getItem());
	}

	public void refresh() {
		this.editorContext.selectPart();
	}

	/**
	 * Tries to reselect focused model.
	 */
	public void reselectFocused() {
		// Nothing happens when only a model, and no edit part, is known.
		if (this.focusedEditPart != null) {
			this.editorContext.getOutline().select(focusedEditPart);
		}
	}

	@Override
	public String getSummary() {

		String sufix = "", prefix = ""; //$NON-NLS-1$ //$NON-NLS-2$
		String actionStr = mainBundle.getString("onFocusEvent");

		// A missing target or class name shows as (Undefined).
		String actionFieldA = getModel4() == null
				|| ((GraphicalLook) getModel4()).getClassName() == null ? "(Undefined)" //$NON-NLS-1$
				: ((GraphicalLook) getModel4()).getClassName();

		// Prefix, suffix and the fourth argument are empty, so the double spaces they leave are
		// collapsed and the ends trimmed; a pattern "{0} focus {2} {1}" with class Button becomes
		// "focus Button".
		return MessageFormat.format(actionStr, prefix, sufix, actionFieldA, "") //$NON-NLS-1$
				.replace("  ", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$

	}

	@Override
	public void bindEditPart(EditPart part) {
		this.focusedEditPart = part;
		// The model comes from the context's current model, not from the part itself.
		this.focusedModel = editorContext.getModel();
	}

	@Override
	public boolean isModelBased() {
		// The target is held as a model in focusedModel, so getValue2 has no separate value and
		// returns null.
		return true;
	}

	@Override
	public Object getValue2() {
		return null;
	}
}
