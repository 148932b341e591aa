/*
 * Edits an EnableElementActionEvent: two radio buttons choose enable or disable, and a panel hosts
 * the page outline used to pick the target element. The radio choice is kept in enableSelected,
 * which the two item listeners update and getValue2 returns. The target is kept in model9 and
 * editPart. setModel, bindEditPart and applyContext keep model9 and editPart in step with the
 * outline selection. getSummary combines the chosen radio button and the target's class name into
 * a localized sentence.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.text.MessageFormat;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import static com.synezo.evc.igu.gef.generalUtilities.GefResources.GRAY_219;

public class EnableElementComposite extends EventComposite {

	private Button enableButton;
	private Button disableButton;

	/**
	 * Starts true, so the enable button is the one checked the first time the composite is shown.
	 */
	private boolean enableSelected = true;

	private Label label;
	private Composite panel;
	private GridData layoutData;

	private PageOutlineComposite context;
	private EditPart editPart;

	/**
	 * The chosen target element, always held as a GraphicalLook by setModel; null means no target
	 * yet.
	 */
	private AbstractModel model9;

	/**
	 * Default constructor
	 * 
	 * @param parent
	 * @param context
	 */
	public EnableElementComposite(Composite parent, PageOutlineComposite context) {
		super(parent);

		this.context = context;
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
		final GridLayout gl2 = new GridLayout(2, true);
		gl2.marginHeight = 0;
		gl2.marginWidth = 0;
		buttonPanel.setLayout(gl2);

		enableButton = new Button(buttonPanel, SWT.RADIO);
		enableButton.setText(parameterBundle.getString("enableItem")); //$NON-NLS-1$
		enableButton.setBackground(GRAY_219);
		enableButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
				false));

		disableButton = new Button(buttonPanel, SWT.RADIO);
		disableButton.setText(parameterBundle.getString("disableItem")); //$NON-NLS-1$
		disableButton.setBackground(GRAY_219);
		disableButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
				false));

		label = new Label(this, SWT.NONE);
		final GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		label.setLayoutData(gd);
		label.setBackground(GRAY_219);
		label.setText(Messages2.getMessage("EnableElementComposite.1")
				+ ":"); //$NON-NLS-1$

		panel = new Composite(this, SWT.NONE);
		panel.setBackground(GRAY_219);
		final GridLayout gl3 = new GridLayout(1, false);
		gl3.marginWidth = 0;
		gl3.marginHeight = 0;
		panel.setLayout(gl3);
		layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.verticalAlignment = SWT.FILL;
		// The fixed height hint reserves room for the outline that applyContext moves into this
		// panel.
		layoutData.heightHint = 330;
		panel.setLayoutData(layoutData);

		registerListeners();
	}

	private void registerListeners() {

		enableButton.addSelectionListener(new EnableItemListener(this));
		disableButton.addSelectionListener(new DisableItemListener(this));
	}

	/**
	 * Showing the composite re-applies the stored flag to the radio buttons, so the checked button
	 * always matches enableSelected.
	 */
	public void setVisible(boolean visible) {

		super.setVisible(visible);
		enableButton.setVisible(visible);
		disableButton.setVisible(visible);

		if (visible) {
			if (enableSelected)
				enableButton.setSelection(true);
			else
				disableButton.setSelection(true);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		enableButton.setEnabled(enabled);
		disableButton.setEnabled(enabled);

	}

	public boolean isEnableSelected() {
		return enableSelected;
	}

	/**
	 * The flag is stored inverted, and the buttons follow that inverted value: passing false
	 * stores true and checks the enable button. For example, loadAction on an event with isEnable
	 * true passes false, so the flag becomes true and enable is checked.
	 */
	public void setEnableSelected(boolean enableSelected) {
		this.enableSelected = !enableSelected;

		if (!enableSelected) {
			enableButton.setSelection(true);
			disableButton.setSelection(false);
		} else {
			disableButton.setSelection(true);
			enableButton.setSelection(false);
		}
	}

	public void loadAction(EventAction eventItem) {
		final EnableElementActionEvent event = (EnableElementActionEvent) eventItem;

		setEnableSelected(!event.isEnable());

		// editPart is cleared first so that it is taken again from the outline selection that
		// setModel triggers.
		editPart = null;
		setModel(event.getItem(), true);
	}

	public AbstractModel getModel4() {
		return model9;
	}

	public void setModel(AbstractModel model, boolean selectIt) {
		// The cast throws ClassCastException for a model that is not a GraphicalLook.
		model9 = (GraphicalLook) model;

		// When selectIt is set, any owning tab is first made active, then a "custom_reselect"
		// change is fired. The first selected outline edit part, if there is one, is then kept as
		// editPart.
		if (model9 != null && selectIt) {
			if (Utils.isContainedInClass(model9, TabbedBox.class))
				selectTabbedOwner(model9);

			model9.firePropertyChange("custom_reselect", null, model9);

			if (context.getOutline().getSelectedEditParts().size() >= 1)
				editPart = (EditPart) context.getOutline()
						.getSelectedEditParts().get(0);
		}
	}

	public String getSummary() {

		String paramName = "";
		String format = "";

		// The checked radio button, not the stored flag, chooses between the enable and disable
		// patterns.
		if (enableButton.getSelection()) {
			format = mainBundle.getString("onEnableEvent");
		} else {
			format = mainBundle.getString("onDisableEvent");
		}

		String name = "(Undefined)";
		// The name falls back to "(Undefined)" when there is no model or when the model has no
		// class name.
		if (getModel4() != null)
			if (((GraphicalLook) getModel4()).getClassName() != null)
				name = ((GraphicalLook) getModel4()).getClassName();

		String text = MessageFormat.format(format, paramName, paramName, name,
				paramName);
		// collapse the double spaces left by the empty parameters
		text = text.replace("  ", " ").trim();

		return text;
	}

	/**
	 * Moves the shared outline into this composite's panel and relayouts. It then restores the
	 * selection in order of preference: the stored model, then the stored edit part (taking its
	 * model from the context), and otherwise clears the selection.
	 */
	public void applyContext(PageOutlineComposite co) {

		context = co;

		context.setParent(panel);

		panel.getParent().layout(true, true);

		if (model9 != null) {
			selectTabbedOwner(model9);
			model9.firePropertyChange("custom_reselect", null, model9);
		} else if (editPart != null) {
			context.getOutline().select(editPart);
			model9 = context.getModel();
		} else {
			context.getOutline().deselectAll();
		}
	}

	/**
	 * Takes the model from the context at bind time, so the context should already reflect the
	 * given edit part.
	 */
	public void bindEditPart(EditPart ep) {
		editPart = ep;
		model9 = context.getModel();
	}

	public boolean isModelBased() {
		return true;
	}

	@Override
	public Object getValue2() {
		return isEnableSelected();
	}

	static Button getEnableButton(EnableElementComposite composite) {
		return composite.enableButton;
	}

	/**
	 * Package-level accessors that let the item listeners reach private state without widening the
	 * fields.
	 */
	static void setEnableSelectedFlag(EnableElementComposite composite, boolean enableSelected) {
		composite.enableSelected = enableSelected;
	}

	static Button getDisableButton(EnableElementComposite composite) {
		return composite.disableButton;
	}

}
