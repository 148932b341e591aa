/*
 * Stand-in for the GMF runtime's PropertyChangeContributionItem: a tool bar item (a control from the subclass)
 * that shows and sets one appearance property of the selected edit parts of the active part, refreshed when the
 * selection or the operation history changes.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.ChangePropertyValueRequest;

public abstract class PropertyChangeContributionItem extends ContributionItem implements ISelectionListener,
		IOperationHistoryListener, Listener {

	private final IWorkbenchPage workbenchPage;

	private final String propertyId;

	private final String propertyName;

	private IWorkbenchPart workbenchPart;

	private Control control;

	private ToolItem toolItem;

	private boolean enabled = true;

	private String label;

	public PropertyChangeContributionItem(IWorkbenchPage workbenchPage, String id, String propertyId, String propertyName) {
		super(id);
		this.workbenchPage = workbenchPage;
		this.propertyId = propertyId;
		this.propertyName = propertyName;
		init();
	}

	protected void init() {
		setWorkbenchPart(workbenchPage == null ? null : workbenchPage.getActivePart());
	}

	protected void setWorkbenchPart(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
	}

	protected IWorkbenchPart getWorkbenchPart() {
		return workbenchPart;
	}

	protected String getPropertyId() {
		return propertyId;
	}

	protected String getPropertyName() {
		return propertyName;
	}

	protected ToolItem getItem() {
		return toolItem;
	}

	public boolean isRunnable() {
		return isEnabled() && !getOperationSet().isEmpty();
	}

	protected void setLabel(String label) {
		this.label = label;
		if (toolItem != null && !toolItem.isDisposed()) {
			toolItem.setToolTipText(label);
		}
	}

	protected Control getControl() {
		return control;
	}

	@Override
	public void fill(ToolBar parent, int index) {
		control = createControl(parent);
		toolItem = createToolItem(parent, index);
		if (control != null) {
			toolItem.setControl(control);
			toolItem.setWidth(computeWidth(control));
		}
		if (workbenchPage != null) {
			workbenchPage.addSelectionListener(this);
		}
		if (isOperationHistoryListener()) {
			OperationHistoryFactory.getOperationHistory().addOperationHistoryListener(this);
		}
		refresh();
	}

	/** A separator holding the control when there is one, else a push item that runs this item. */
	protected ToolItem createToolItem(ToolBar toolBar, int index) {
		ToolItem item = new ToolItem(toolBar, control != null ? SWT.SEPARATOR : SWT.PUSH, index);
		if (label != null) {
			item.setToolTipText(label);
		}
		if (control == null) {
			item.setText(getPropertyName() == null ? "" : getPropertyName());
			item.addListener(SWT.Selection, getItemListener());
		}
		item.addListener(SWT.Dispose, getItemListener());
		return item;
	}

	protected Listener getItemListener() {
		return this;
	}

	protected Control createControl(Composite parent) {
		return null;
	}

	protected int computeWidth(Control control) {
		return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
	}

	protected boolean isOperationHistoryListener() {
		return false;
	}

	protected boolean digIntoGroups() {
		return false;
	}

	public void refresh() {
		setEnabled(calculateEnabled());
		if (isEnabled()) {
			refreshItem();
		}
	}

	protected void refreshItem() {
	}

	protected boolean calculateEnabled() {
		return !getOperationSet().isEmpty();
	}

	protected void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (control != null && !control.isDisposed()) {
			control.setEnabled(enabled);
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/** The selected edit parts of the part that this item works on. */
	protected List getOperationSet() {
		List<Object> result = new ArrayList<Object>();
		ISelection selection = workbenchPart == null || workbenchPart.getSite() == null ? null
				: workbenchPart.getSite().getSelectionProvider() == null ? null
						: workbenchPart.getSite().getSelectionProvider().getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Object selected : ((IStructuredSelection) selection).toList()) {
				if (selected instanceof EditPart) {
					result.add(selected);
				}
			}
		}
		return result;
	}

	/** The value of the property in the styles of the first selected view that has it. */
	protected Object getPropertyValue(String id) {
		for (Object part : getOperationSet()) {
			if (part instanceof IGraphicalEditPart && ((IGraphicalEditPart) part).getNotationView() != null) {
				for (Object style : ((IGraphicalEditPart) part).getNotationView().getStyles()) {
					EStructuralFeature feature = ((EObject) style).eClass().getEStructuralFeature(id);
					if (feature != null) {
						return ((EObject) style).eGet(feature);
					}
				}
			}
		}
		return null;
	}

	/**
	 * The value of the property that the selected views share; where they differ, the first one's when
	 * firstIfMixed is set, else null.
	 */
	protected Object getOperationSetPropertyValue(String id, boolean firstIfMixed) {
		Object first = null;
		boolean found = false;
		for (Object part : getOperationSet()) {
			if (part instanceof IGraphicalEditPart && ((IGraphicalEditPart) part).getNotationView() != null) {
				for (Object style : ((IGraphicalEditPart) part).getNotationView().getStyles()) {
					EStructuralFeature feature = ((EObject) style).eClass().getEStructuralFeature(id);
					if (feature != null) {
						Object value = ((EObject) style).eGet(feature);
						if (!found) {
							first = value;
							found = true;
						} else if (first == null ? value != null : !first.equals(value)) {
							return firstIfMixed ? first : null;
						}
						break;
					}
				}
			}
		}
		return first;
	}

	protected abstract Object getNewPropertyValue();

	protected Request createTargetRequest() {
		return new ChangePropertyValueRequest(getPropertyName(), getPropertyId());
	}

	protected Request getTargetRequest() {
		ChangePropertyValueRequest request = (ChangePropertyValueRequest) createTargetRequest();
		request.setValue(getNewPropertyValue());
		return request;
	}

	protected void runWithEvent(Event event) {
		run(new NullProgressMonitor());
	}

	/** Sets the property on the selected views. */
	public void run(IProgressMonitor progressMonitor) {
		doRun(progressMonitor);
	}

	/** Sets the new value of the property on every selected view, as one command. */
	protected void doRun(IProgressMonitor progressMonitor) {
		Request request = getTargetRequest();
		CompoundCommand command = new CompoundCommand(getPropertyName());
		for (Object part : getOperationSet()) {
			command.add(((EditPart) part).getCommand(request));
		}
		executeCommand(command.unwrap());
	}

	protected void executeCommand(Command command) {
		if (command == null || !command.canExecute() || workbenchPart == null) {
			return;
		}
		CommandStack stack = workbenchPart.getAdapter(CommandStack.class);
		if (stack != null) {
			stack.execute(command);
		}
	}

	public void handleEvent(Event event) {
		onEvent(event);
	}

	/** An event of the item's tool item or control. */
	public void onEvent(Event event) {
		handleWidgetEvent(event);
	}

	protected void handleWidgetEvent(Event event) {
		if (event.type == SWT.Dispose) {
			dispose();
		} else if (event.type == SWT.Selection && control == null) {
			runWithEvent(event);
		}
	}

	/** The selection of a viewer this item listens to changed: shows the selected views' value. */
	public void selectionChanged(SelectionChangedEvent event) {
		refresh();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part == workbenchPart) {
			refresh();
		}
	}

	public void historyNotification(OperationHistoryEvent event) {
		if (event.getEventType() == OperationHistoryEvent.DONE || event.getEventType() == OperationHistoryEvent.UNDONE
				|| event.getEventType() == OperationHistoryEvent.REDONE) {
			if (control != null && !control.isDisposed()) {
				refresh();
			}
		}
	}

	@Override
	public void dispose() {
		if (workbenchPage != null) {
			workbenchPage.removeSelectionListener(this);
		}
		OperationHistoryFactory.getOperationHistory().removeOperationHistoryListener(this);
		super.dispose();
	}
}
