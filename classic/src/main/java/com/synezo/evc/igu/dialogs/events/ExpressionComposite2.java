/*
 * Row widget that lets the user attach an optional expression to an event, with an add button, a
 * bold label (not created for key-down events), a horizontally scrolling preview label, and edit
 * and remove buttons. buildUi creates the widgets with every cell except the add button excluded,
 * then binds the button listeners. The current expression lives in one field: editExpression
 * replaces it only when the builder dialog is confirmed, storeExpression and setExpression
 * overwrite it directly, and dispose clears it. The package-level static accessors expose the
 * widgets, their layout data and the expression to other classes of the package.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ExpressionComposite2 extends Composite {

	/**
	 * Current expression; null means none, which hasExpression reports and for which
	 * editExpression sends an EmptyValue to the dialog.
	 */
	private AbstractExpressionItem expression;
	private Label expressionLabel;
	private Button addButton;
	private Button modButton;
	private Button remButton;
	private EVCProjectModel project;
	private AbstractModel model;
    private Label previewLabel;
    private ScrolledComposite scrollComposite;
    private GridData scrollData;
	private GridData addData;
	private GridData modData;
	private GridData remData;
	private GridData labelData;
	private EventType eventType;
	/**
	 * Container whose layout must be a StackLayout with an EventComposite on top when
	 * editExpression runs; relayout also climbs three parents above it.
	 */
	private Composite stack;
	private final static Image editIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor("icons" + File.separator + "Actions images"
					+ File.separator + "calculator-pencil.png"));

	private final static Image removeIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor("icons" + File.separator + "Actions images"
					+ File.separator + "calculator-minus.png"));

	private final static Font labelFont = ResourceManager.getFont("Tahoma", 10,
			SWT.BOLD);

	static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.xc";


    public ExpressionComposite2(final Composite parent, final Composite stack, final EVCProjectModel project,
            final EventType eventType) {
        super(parent, SWT.NONE);
        this.project = project;
        this.eventType = eventType;
        this.stack = stack;
        buildUi();
    }
	private void buildUi() {
		GridLayout gl = new GridLayout(4, false);
		// Key-down events create no expression label, so the grid gets one column fewer.
		if (this.eventType.equals(EventType.ON_KEY_DOWN)) {
			gl.numColumns = 3;

		}
		gl.marginHeight = 0;
		gl.marginWidth = 0;

		this.setLayout(gl);
		this.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		this.setBackground(GefResources.BUTTON_FACE);
		this.setFocus();

		addButton = new Button(this, SWT.NONE);
		addButton.setText(Messages2.getMessage("ExpressionComposite.1"));
		addData = new GridData();
		addData.widthHint = 135;
		addButton.setLayoutData(addData);
		addButton.setData("name",
				"com.synezo.evc.igu.dialogs.events.ExpressionComposite.addButton");
		if (!this.eventType.equals(EventType.ON_KEY_DOWN)) {
			expressionLabel = new Label(this, SWT.NONE);
			expressionLabel.setText(Messages2
					.getMessage("ExpressionComposite.0"));
			expressionLabel.setFont(labelFont);
			expressionLabel.setBackground(GefResources.BUTTON_FACE);
			labelData = new GridData(GridData.BEGINNING, GridData.CENTER, false,
					false);
			// Starts excluded, as do the preview, edit and remove cells, so a fresh composite
			// shows only the add button.
			labelData.exclude = true;
			expressionLabel.setLayoutData(labelData);
		}
    	scrollComposite = new ScrolledComposite(this, SWT.H_SCROLL);
    	scrollComposite.setExpandHorizontal(false);
    	scrollComposite.getHorizontalBar().setIncrement(10);
    	scrollComposite.setBackground(GefResources.BUTTON_FACE);
		scrollData = new GridData(SWT.FILL, SWT.FILL, true, false);
		scrollData.verticalIndent = 2;
		// A zero height hint together with the exclude flag set below keeps the preview from
		// taking vertical space.
		scrollData.heightHint = 0;
        scrollComposite.setLayoutData(scrollData);
		
        previewLabel = new Label(scrollComposite, SWT.NONE);
        previewLabel.setBackground(GefResources.BUTTON_FACE);
            GridData previewData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
            previewLabel.setLayoutData(previewData);
            // The label is the scrolled content; with horizontal expansion off it keeps its own
            // width, and the horizontal bar scrolls it in steps of 10 pixels.
            scrollComposite.setContent(previewLabel);

            scrollData.exclude = true;
		
		modButton = new Button(this, SWT.NONE);
		modButton.setImage(editIcon);
		modData = new GridData(GridData.END, GridData.CENTER, false, false);
		modButton.setLayoutData(modData);
		modData.exclude = true;
		modButton.setData("name",
				"com.synezo.evc.igu.dialogs.events.ExpressionComposite.modButton");
		remButton = new Button(this, SWT.NONE);
		remButton.setImage(removeIcon);
		remData = new GridData(GridData.END, GridData.CENTER, false, false);
		remButton.setLayoutData(remData);
		remData.exclude = true;
		remButton.setData("name","com.synezo.evc.igu.dialogs.events.ExpressionCompositeremButton");

		bindListeners();
		this.layout(true, true);
	}

	private void bindListeners() {
		addButton.addSelectionListener(new ExpandDescriptionListener(this));
		modButton.addSelectionListener(new ExpandDescriptionListener(this));
		remButton.addSelectionListener(new ResetSelectionListener(this));
	}

	private void relayout() {
		// Lays out the third ancestor of stack with layout(true, true) so size changes propagate
		// upward; stack must have at least three ancestors or this throws a NullPointerException.
		this.stack.getParent().getParent().getParent().layout(true, true);
	}

	/**
	 * Opens the expression builder dialog and keeps the result when it is confirmed.
	 */
	private int editExpression(){
		// Four named parameters go to the dialog: the event type name as a hidden read-only
		// string, the summary of the event composite on top of the stack, the model, and the
		// expression.
		List<OperationParameter> params = new ArrayList<OperationParameter>();
		OperationParameter param = new OperationParameter();
		param.setName("eventType");
		param.setType(String.class);
		param.setReadOnly(true);
		param.setVisible(false);
		param.setValue(eventType.getName());
		params.add(param);

		param = new OperationParameter();
		param.setName("action");
		// Throws ClassCastException unless stack uses a StackLayout whose top control is an
		// EventComposite.
		param.setValue(((EventComposite)((StackLayout)this.stack.getLayout()).topControl).getSummary());
		params.add(param);

		param = new OperationParameter();
		param.setName("model");
		param.setValue(model);
		params.add(param);
		
		param = new OperationParameter();
		param.setName("expression");
		if(expression == null){
			// With no expression yet an EmptyValue is passed, so the dialog always receives a
			// value.
			param.setValue(new EmptyValue(null));
		} else {
			param.setValue(expression.getClone());
		}
		params.add(param);

        ExpressionBuilderDialog d = new ExpressionBuilderDialog(getShell(), params, this.project, true);
        int retCode = d.open();
        // Only a confirmed dialog replaces the stored expression; any other return code, such as
        // Window.CANCEL, leaves it unchanged and is still returned to the caller.
        if(retCode == Window.OK){
            expression = d.getExpression();
        }
        return retCode;
	}
	
	public AbstractExpressionItem getExpression() {
		return this.expression;
	}

	public void setExpression(final AbstractExpressionItem expression) {
		this.expression = expression;
	}

	public void setModel(final AbstractModel model) {
		this.model = model;
	}

	public void setEventType(final EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}

	@Override
	public void dispose() {
		// Clears the expression and disposes any image set on the preview label, which the
		// composite treats as its own; super.dispose then disposes the child widgets.
		this.expression = null;
		if(this.previewLabel.getImage() != null){
			this.previewLabel.getImage().dispose();
		}
		super.dispose();
	}

    /**
     * True exactly when an expression is stored, however it was set.
     */
    public boolean hasExpression() {
        if (expression == null) {
            return false;
        }
        return true;
    }

	/**
	 * Static package-level bridges: each returns or changes the same field, or calls the same
	 * private method, as the instance member of the same name, so same-package classes can reach
	 * private state.
	 */
	static int doEditExpression(ExpressionComposite2 composite) {
		return composite.editExpression();
	}

	static GridData getScrollData(ExpressionComposite2 composite) {
		return composite.scrollData;
	}

	static GridData getAddData(ExpressionComposite2 composite) {
		return composite.addData;
	}

	static GridData getModData(ExpressionComposite2 composite) {
		return composite.modData;
	}

	static GridData getRemData(ExpressionComposite2 composite) {
		return composite.remData;
	}

	static Label getExpressionLabel(ExpressionComposite2 composite) {
		return composite.expressionLabel;
	}

	static GridData getLabelData(ExpressionComposite2 composite) {
		return composite.labelData;
	}

	static ScrolledComposite getScrollComposite(ExpressionComposite2 composite) {
		return composite.scrollComposite;
	}

	static Button getAddButton(ExpressionComposite2 composite) {
		return composite.addButton;
	}

	static Button getModButton(ExpressionComposite2 composite) {
		return composite.modButton;
	}

	static Button getRemButton(ExpressionComposite2 composite) {
		return composite.remButton;
	}

	static Label getPreviewLabel(ExpressionComposite2 composite) {
		return composite.previewLabel;
	}

	static AbstractExpressionItem getCurrentExpression(ExpressionComposite2 composite) {
		return composite.expression;
	}

	static void doRelayout(ExpressionComposite2 composite) {
		composite.relayout();
	}

	/**
	 * Sets the expression directly without opening the dialog, like setExpression.
	 */
	static void storeExpression(ExpressionComposite2 composite, AbstractExpressionItem expression) {
		composite.expression = expression;
	}

	/**
	 * Public getters returning the same objects as the static accessors above; getExpressionLabel
	 * and getLabelData return null for key-down composites, where the label is never created.
	 */
	public GridData getScrollData() {
		return scrollData;
	}

	public GridData getAddData() {
		return addData;
	}

	public GridData getModData() {
		return modData;
	}

	public GridData getRemData() {
		return remData;
	}

	public ScrolledComposite getScrollComposite() {
		return scrollComposite;
	}

	public Button getAddButton() {
		return addButton;
	}

	public Button getModButton() {
		return modButton;
	}

	public Button getRemButton() {
		return remButton;
	}

	public Label getPreviewLabel() {
		return previewLabel;
	}

	public Label getExpressionLabel() {
		return expressionLabel;
	}

	public GridData getLabelData() {
		return labelData;
	}
}
