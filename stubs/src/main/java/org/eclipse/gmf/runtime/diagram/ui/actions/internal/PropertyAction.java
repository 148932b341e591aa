/*
 * Sets one style property (by its notation feature name) of the views of the selected edit parts, as the
 * GMF runtime stand-ins' font style and router actions do.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IWorkbenchPage;

import org.eclipse.gmf.runtime.diagram.core.commands.SetPropertyCommand;
import org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;

abstract class PropertyAction extends DiagramAction {

	private final String propertyId;

	PropertyAction(IWorkbenchPage page, String propertyId, int style) {
		super(page);
		this.propertyId = propertyId;
		setId(getClass().getName() + "." + propertyId + hashCode());
		if (style != AS_PUSH_BUTTON) {
			setChecked(false);
		}
	}

	protected abstract Object getNewValue();

	@Override
	protected Command getCommand() {
		CompoundCommand command = new CompoundCommand(getText());
		for (Object selected : getSelectedObjects()) {
			if (selected instanceof IGraphicalEditPart) {
				IGraphicalEditPart part = (IGraphicalEditPart) selected;
				command.add(new ICommandProxy(new SetPropertyCommand(part.getEditingDomain(),
						new EObjectAdapter(part.getNotationView()), propertyId, getText(), getNewValue())));
			}
		}
		return command.isEmpty() ? null : command.unwrap();
	}
}
