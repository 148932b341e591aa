/*
 * Stand-in for the GMF runtime's AdvancedPropertySection: a property sheet page showing the properties of the
 * selected elements, each transformed by transformSelection and given a property source by the subclass's
 * provider.
 */
package org.eclipse.gmf.runtime.diagram.ui.properties.sections;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetPage;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

public class AdvancedPropertySection {

	private final PropertySheetPage page = new PropertySheetPage();

	private IWorkbenchPart part;

	private ISelection selection = StructuredSelection.EMPTY;

	public void createControls(Composite parent) {
		IPropertySourceProvider provider = getPropertySourceProvider();
		if (provider != null) {
			page.setPropertySourceProvider(provider);
		}
		page.createControl(parent);
	}

	public Control getControl() {
		return page.getControl();
	}

	protected IPropertySourceProvider getPropertySourceProvider() {
		return null;
	}

	protected Object transformSelection(Object selected) {
		return selected;
	}

	protected IWorkbenchPart getPart() {
		return part;
	}

	protected ISelection getSelection() {
		return selection;
	}

	/** The editing domain of the first selected element (an edit part's view or a model object). */
	protected TransactionalEditingDomain getEditingDomain() {
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		if (first instanceof IGraphicalEditPart) {
			return ((IGraphicalEditPart) first).getEditingDomain();
		}
		return TransactionUtil.getEditingDomain(first);
	}

	public void setInput(IWorkbenchPart part, ISelection selection) {
		this.part = part;
		this.selection = selection;
		if (page.getControl() != null && !page.getControl().isDisposed()) {
			page.selectionChanged(part, selection instanceof IStructuredSelection ? selection : StructuredSelection.EMPTY);
		}
	}

	public void refresh() {
		page.refresh();
	}

	public void dispose() {
		page.dispose();
	}
}
