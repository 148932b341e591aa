/*
 * Builds a two-column grid of labels and editor widgets for an operation's parameters, and moves
 * values between those widgets and the parameter objects. buildFields adds the parameters in
 * order, so the widgets list holds one editor per leaf parameter in the order that
 * copyWidgetValuesToParameters, copyParameterValuesToWidgets and buildTooltipMessage all walk. An
 * ExtendedOperationParameter adds its check parameter's editor and then its children's editors,
 * and the check button shows or hides the children. executeOperation checks that every editor was
 * modified, copies the values in and runs the operation. On result -1 the parameters' error
 * messages become tooltips and the dialog's error text; on result 4 the fields are rebuilt.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.ExtendedOperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the editable parameters of an operation, one input widget per parameter.
 */

public class OperationInternalForm extends PComposite {

	final GridLayout layout;
	
	private PTitleAreaDialog dialog;
	
	/**
	 * Editors in creation order, one per leaf parameter, including those of type ObjectAttribute.
	 */
	private List widgets;
	/**
	 * One pair per labelled parameter; only the second element, the label, is ever set.
	 */
	private List<Pair<PLabel,PLabel>> labelPairs;
	/**
	 * Labels in creation order, one per parameter not of type ObjectAttribute; buildTooltipMessage
	 * pairs them by position with the labelled leaves.
	 */
	private List labels;
	/**
	 * Maps each label to the editor created in the same row, so tooltips and the required state
	 * reach both.
	 */
	private Map labelToWidget;
	private final List<OperationParameter> parameters;
	private final Operation operation;
	boolean needsGenerate;
	
	private final ResourceBundle messages = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());

	/**
	 * Last parameter passed to addParameter. buildTooltipMessage does nothing when it is null or
	 * of type ObjectAttribute, so tooltips are skipped whenever the last built parameter has that
	 * type.
	 */
	OperationParameter currentParameter;


	/**
	 * Constructor
	 *
	 * @param parent           Parent composite
	 * @param operation        The operation to be executed
	 * @param parameters       List of parameters required by this operation
	 * @param style            Style
	 * @param dialog           Dialog that shows the error messages
	 */
	public OperationInternalForm(PComposite parent, Operation operation, List parameters, int style, PTitleAreaDialog dialog) {
		super(parent,style);
		this.dialog = dialog;
		this.operation = operation;
		
 		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 10;
		layout.verticalSpacing = 5;
		layout.marginHeight = 0;
		layout.marginTop=5;
		layout.marginBottom=0;
		layout.horizontalSpacing = 25;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// The parameters must be set before buildFields reads them; updateErrorMessage then shows
		// any messages they already carry.
		this.parameters = parameters;
		buildFields();
		updateErrorMessage();
	}



	/**
	 * Starts the bookkeeping lists afresh and adds one row per parameter; before a rebuild,
	 * clearChildren has to dispose the old widgets.
	 */
	public void buildFields(){
		needsGenerate=false;
		widgets = new Vector();
		labels = new Vector();
		labelPairs = new Vector<Pair<PLabel,PLabel>>();

		labelToWidget = new HashMap();
		//Add parameter widgets
		for (OperationParameter op : parameters) {
	  	    addParameter(op);
		}

		copyParameterValuesToWidgets();

		// Packs this form and its parent so the area fits the new rows.
		pack();
		this.getParent().pack();
	}

	public void clearChildren(){
		Control[] childrens = this.getChildren();
		for (int i = 0; i < childrens.length; i++) {
			childrens[i].dispose();
		}
	}

	public boolean needsGeneration() {
		return needsGenerate;
	}
	public void addParameter(final OperationParameter op) {
		currentParameter = op;
		PLabel label = null;
		ParameterEditor2 widget = null;
		GridData gridData;
		PComposite composite = null;
		if (op instanceof ExtendedOperationParameter) {
			ExtendedOperationParameter parameter = (ExtendedOperationParameter) op;
			
			// The check parameter is added first by recursion, so the last editor in the list is
			// its editor; the cast requires that editor to be a BooleanParameterButton.
			addParameter(parameter.getCheckParameter());
			int pos = widgets.size()-1;
			int labelPos = labelPairs.size()-1;
			final BooleanParameterButton boolButton = (BooleanParameterButton) widgets.get(pos);
			
			for (OperationParameter operationParameter : parameter.getChildParameters()) {
				addParameter(operationParameter);
			}
			
			// The children are tied to the check button only if they added at least one editor:
			// their editors and labels start visible according to the button's value and then
			// follow its selection.
			if (widgets.size()>pos+1) {
				final List widgetsAfter = new ArrayList(widgets.subList(pos+1, widgets.size()));
				final List labelsAfter = new ArrayList(labelPairs.subList(labelPos+1, labelPairs.size()));
				
				for (Iterator iterator = widgetsAfter.iterator(); iterator.hasNext();) {
					ParameterEditor2 control = (ParameterEditor2) iterator.next();
					control.setVisible((Boolean) boolButton.getValue2());
				}
				
				for (Iterator iterator = labelsAfter.iterator(); iterator.hasNext();) {
					Pair<PLabel,PLabel> destination = (Pair<PLabel, PLabel>) iterator.next();
					destination.getSecond().setVisible((Boolean) boolButton.getValue2());
				}
				
				
				// Both selection handlers apply the same visibility, so keyboard default selection
				// and clicks behave alike.
				boolButton.addSelectionListener(new SelectionListener() {
					
					public void widgetSelected(SelectionEvent e) {
						BooleanParameterButton parameterButton = (BooleanParameterButton) e.getSource();
						
						for (Iterator iterator = widgetsAfter.iterator(); iterator.hasNext();) {
							ParameterEditor2 control = (ParameterEditor2) iterator.next();
							control.setVisible(parameterButton.getSelection());
						}
						
						for (Iterator iterator = labelsAfter.iterator(); iterator.hasNext();) {
							Pair<PLabel,PLabel> destination = (Pair<PLabel, PLabel>) iterator.next();
							destination.getSecond().setVisible(parameterButton.getSelection());
						}
						
						
					}

					public void widgetDefaultSelected(SelectionEvent e) {
						BooleanParameterButton parameterButton = (BooleanParameterButton) e.getSource();
						
						for (Iterator iterator = widgetsAfter.iterator(); iterator.hasNext();) {
							ParameterEditor2 control = (ParameterEditor2) iterator.next();
							control.setVisible(parameterButton.getSelection());
						}
						
						for (Iterator iterator = labelsAfter.iterator(); iterator.hasNext();) {
							Pair<PLabel,PLabel> destination = (Pair<PLabel, PLabel>) iterator.next();
							destination.getSecond().setVisible(parameterButton.getSelection());
						}
						
						
					}
				});
				return;
			}
			return;
		}
		// ObjectAttribute parameters get no label and add no pair, so their editor sits in the row
		// without one.
		if (op.getType() != ObjectAttribute.class) {
			gridData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
			final boolean isCheck = op.getType().equals(Boolean.class);
			label = new PLabel(this, SWT.NONE);
			if (op.isAutoGenerated()) needsGenerate = true;
			final Pair<PLabel,PLabel> pairlabel = new Pair<PLabel, PLabel>(null, label);
			labelPairs.add(pairlabel);
			int initIndex = 60;
			
			// Wrap the label text every 60 characters
			String labelText = op.getName();
			// Later break points count the newlines already inserted; for example, a 130-character
			// name is split into lines of 60, 59 and 11 characters.
			while (labelText.length() - labelText.lastIndexOf("\n") > 60) {
				labelText =
						labelText.substring(0, initIndex) + "\n" +
						labelText.substring(initIndex, labelText.length());
				initIndex = initIndex + 60;
			}
			
			// Boolean parameters keep an empty label.
			if (!isCheck) label.setText(labelText);
			gridData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
			gridData.verticalIndent = 4;
			label.setLayoutData(gridData);
			label.setAlignment(SWT.LEFT);
		}
		// composite and widget are always null at this point, so each editor gets its own
		// one-column composite.
		if (composite == null) composite = new PComposite(this, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		composite.setLayout(layout);
		if (widget == null) widget = ControlFactory.createWidget(composite, SWT.NONE, op);
		// List editors get a 120-pixel height hint, ObjectAttribute editors are centred with a
		// 10-pixel top indent, and all others fill horizontally; every case gets a 220-pixel
		// minimum width.
		if (op.getType() != List.class && op.getType() != ObjectAttribute.class) {
			gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		} else if (op.getType() == List.class) {
			gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
			gridData.heightHint = 120;
			gridData.verticalIndent = 0;
		} else {
			gridData = new GridData(GridData.CENTER, GridData.BEGINNING, true, false);
			gridData.verticalIndent = 10;
		}
		gridData.minimumWidth = 220;
		composite.setLayoutData(gridData);
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

		gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		if (widget instanceof ParameterTextField2) {
			gridData.minimumHeight = 60;
			gridData.widthHint = 220;
		}
		((Control) widget).setLayoutData(gridData);
		((Control) widget).setData("name", op.getName());
		widgets.add(widget);

		// Because ObjectAttribute rows are left out here, labels can be shorter than widgets.
		if (op.getType() != ObjectAttribute.class) {
			labels.add(label);
			labelToWidget.put(label, widget);
		}
	}

	
	/**
	 * Copy UI selected values to current operation parameters
	 */
	public void applyValues() {
		
		// Stops with a warning if any editor is not editable. Otherwise the widget values are
		// copied into the parameters, the parameters are passed to clearParameters, and the
		// resulting errors and values are shown again.
		String invalidFieldMsg = "";
		
		for (Iterator iterator = widgets.iterator(); iterator.hasNext();) {
			ParameterEditor2 control = (ParameterEditor2) iterator.next();
				
			if (!control.isEditable()) {
				invalidFieldMsg = messages.getString("msgFieldsNotAutoFilled");
				break;
			}
		}
		
		if (invalidFieldMsg != "" ){
			MessageDialog2.showWarning(this.getShell(), "", invalidFieldMsg);
			return;
		}
		
		copyWidgetValuesToParameters();
		this.operation.clearParameters(parameters);
		updateErrorMessage();
		copyParameterValuesToWidgets();
	}
	
	/**
	 * Pairs each label with the next labelled leaf parameter. A parameter with an error message
	 * marks its editor required, sets tooltips on both label and editor, and adds the message to
	 * the result, one per line with no trailing newline. Messages are cleared once read, so each
	 * one is reported only once.
	 */
	private String buildTooltipMessage(){
		String message = "";
		
		if (currentParameter == null || currentParameter.getType() == ObjectAttribute.class) return message;
		Iterator colIt = labels.iterator();
		List<OperationParameter> labelled = new ArrayList<OperationParameter>();
		// collectLeaves with labelledOnly true skips ObjectAttribute leaves, as the labels list
		// does, so both iterators stay aligned.
		for (OperationParameter op : parameters) collectLeaves(op, labelled, true);
		Iterator parIt = labelled.iterator();
		
		while (colIt.hasNext() && parIt.hasNext()) {
			OperationParameter parameter = (OperationParameter) parIt.next();
			PLabel label = (PLabel) colIt.next();
			if (parameter.getErrorMessage() != null && !parameter.getErrorMessage().equals("")) {
				label.setToolTipText(parameter.getErrorMessage());
				((ParameterEditor2)labelToWidget.get(label)).setRequired(true);
				((ParameterEditor2)labelToWidget.get(label)).setToolTipText(parameter.getErrorMessage());
				message = message + parameter.getErrorMessage() + "\n";
				// Delete the message for the next validation parameter
				parameter.setErrorMessage(null);
				label.pack();
			} else {
				label.setToolTipText("");
				((ParameterEditor2)labelToWidget.get(label)).setRequired(false);
				((ParameterEditor2)labelToWidget.get(label)).setToolTipText("");
				label.pack();
			}
		}
		if (message.endsWith("\n"))
			message = message.substring(0, message.lastIndexOf("\n"));
		
		return message;
	}
	
	/**
	 * Sets the dialog error only when some parameter has a message; an empty result leaves the
	 * dialog's current error text in place.
	 */
	public void updateErrorMessage() {
		
		String errorMessage = "";
		
		String tooltips = buildTooltipMessage();
		
		if ( !tooltips.equals("") )
			dialog.setErrorMessage(tooltips);
	}
	
	public int executeOperation() {
		
		// The shell is disabled with a wait cursor while the operation runs, and both return paths
		// re-enable it.
		showBusyCursor();
		
		String invalidFieldMsg = "";
		
		for (Iterator iterator = widgets.iterator(); iterator.hasNext();) {
			ParameterEditor2 control = (ParameterEditor2) iterator.next();
				
			// Any unmodified editor stops the run with -1 before execute2 is called.
			if (!control.isModified()) {
				invalidFieldMsg = messages.getString("msgFieldsUnfilled");
				break;
			}
		}
		
		if (invalidFieldMsg != "" ){
			dialog.setErrorMessage(invalidFieldMsg);
			hideBusyCursor();
			buildTooltipMessage();
			return -1;
		}
		
		copyWidgetValuesToParameters();
		// Viewer operations also get Point and Size parameters taken from the current canvas
		// selection.
		if (this.operation instanceof ViewerParametersOperation){
			addSizeAndPointParameters();
		}
		int result = operation.execute2(parameters, true);
		// On -1, the parameters' error messages become tooltips and the dialog's error text.
		if (result == -1) {
			updateErrorMessage();
		}
		// 4: the parameters changed, rebuild the fields
		if (result == 4){
			clearChildren();
			buildFields();
		}
		hideBusyCursor();
		return result;
	}

	private void copyWidgetValuesToParameters() {
		// Copies in order, one widget per leaf parameter, until either list runs out.
		int w = 0;
		
		// For parameters [A, Ext(check C, children D, E), B], the editors are used as A, C, D, E,
		// B.
		for (int i = 0; i < parameters.size() && w < widgets.size(); i++) {
			OperationParameter parameter = parameters.get(i);
			ParameterEditor2 widget = (ParameterEditor2) widgets.get(w++);
			
			if (parameter instanceof ExtendedOperationParameter) {
				ExtendedOperationParameter extended = (ExtendedOperationParameter) parameter;
				extended.getCheckParameter().setValue(widget.getValue2());
				for (OperationParameter operationParameter : extended.getChildParameters()) {
					operationParameter.setValue(((ParameterEditor2)widgets.get(w++)).getValue2());
				}				
			} else {
				parameter.setValue(widget.getValue2());
			}
		}
	}

	/**
	 * Flattens parameters into editor order, with the check parameter first and then the children,
	 * recursively; when labelledOnly is true, ObjectAttribute leaves are left out so the result
	 * lines up with labels.
	 */
	private void collectLeaves(OperationParameter op, List<OperationParameter> leaves, boolean labelledOnly) {
		if (op instanceof ExtendedOperationParameter) {
			ExtendedOperationParameter ext = (ExtendedOperationParameter) op;
			collectLeaves(ext.getCheckParameter(), leaves, labelledOnly);
			for (OperationParameter child : ext.getChildParameters()) {
				collectLeaves(child, leaves, labelledOnly);
			}
		} else if (!labelledOnly || op.getType() != ObjectAttribute.class) {
			leaves.add(op);
		}
	}

	/**
	 * Refresh selections, filter and database field value in UI components. 
	 */
	public void copyParameterValuesToWidgets() {
		// Walks parameters and editors together, driven by the editor list, so parameters must
		// keep the order used to build the editors. An extended parameter uses one editor for its
		// check parameter and one for each child, and a Boolean check with a non-null value also
		// sets each child's visibility.
		Iterator iterator = parameters.iterator();
		for (Iterator iterator2 = widgets.iterator(); iterator2.hasNext();) {
			OperationParameter parameter = (OperationParameter) iterator.next();
			ParameterEditor2 control = (ParameterEditor2) iterator2.next();
			if (parameter instanceof ExtendedOperationParameter) {
				ExtendedOperationParameter ext = (ExtendedOperationParameter) parameter;
				
				control.setValue(ext.getCheckParameter().getValue());
				
				for (OperationParameter operationParameter : ext.getChildParameters()) {
					ParameterEditor2 next = (ParameterEditor2) iterator2.next();
					next.setValue(operationParameter.getValue());
					if (ext.getCheckParameter().getType().equals(Boolean.class))
						if (ext.getCheckParameter().getValue() != null) {
							next.setVisible(((Boolean)ext.getCheckParameter().getValue()));
						}
				}
			} else {
				
				control.setValue(parameter.getValue());
			}
		}
	}
	
	private void addSizeAndPointParameters(){
		
		// Skip when the point and size parameters are already in the list
		if (!(parameters.size() < 2 || !parameters.get(parameters.size()-1).getName().equals("Size"))) return;
		// Requires the user-interface editor to be active and a selection with at least one point
		// and one dimension; only the first of each is used.
		if (!EditorManager.isEditorActive(EditorType.USER_INTERFACE)) return;
		
		Pair<EditorType, Pair<List<EVCPoint>, ArrayList<EVCDimension>>> editor = EditorManager.getCanvasViewer().getSelectionBounds();
		
		if (editor ==null || editor.second.first.size() == 0 || editor.second.second.size() == 0) return;
		
		// Both extra parameters go after the edited ones and have no editor; the copy loops stop
		// when the editors run out, before reaching them.
		OperationParameter point = new OperationParameter ();
		point.setName("Point");
		point.setType(EVCPoint.class);
		point.setValue(new EVCPoint(editor.second.first.get(0).x, editor.second.first.get(0).y));
		point.setRequired(false);
		point.setAutoGenerated(false);
		
		parameters.add(point);
		
		OperationParameter size = new OperationParameter ();
		size.setName("Size");
		size.setType(EVCDimension.class);	
		ArrayList<EVCDimension> dimensions = editor.second.second;
		size.setValue(new EVCDimension(dimensions.get(0).width, dimensions.get(0).height));
		size.setRequired(false);
		size.setAutoGenerated(false);
		
		parameters.add(size);
	}

	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Disabling the shell blocks input until hideBusyCursor runs.
	 */
	private void showBusyCursor() {
		Shell shell = getShell();
		shell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		shell.setEnabled(false);
	}
	
	private void hideBusyCursor() { 
		Shell shell = getShell();
		shell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_ARROW));
		shell.setEnabled(true);
	}

	/**
	 * Returns the list itself, including any Point and Size entries appended for viewer
	 * operations.
	 */
	public List getParameters() {
		return parameters;
	}
}
