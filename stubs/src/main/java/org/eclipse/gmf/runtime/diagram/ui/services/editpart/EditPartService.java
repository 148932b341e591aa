/*
 * Stand-in for the GMF runtime's EditPartService: creates edit parts with the edit part factories declared
 * under org.eclipse.gmf.runtime.diagram.ui.editpartProviders; the first that gives one wins.
 */
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;

public class EditPartService implements EditPartFactory {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.ui.editpartProviders";

	private static EditPartService instance;

	private final List<Object> providers = AbstractProvider.createProviders(EXTENSION_POINT);

	public static synchronized EditPartService getInstance() {
		if (instance == null) {
			instance = new EditPartService();
		}
		return instance;
	}

	public EditPart createEditPart(EditPart context, Object model) {
		for (Object provider : providers) {
			EditPart part = ((EditPartFactory) provider).createEditPart(context, model);
			if (part != null) {
				return part;
			}
		}
		return null;
	}
}
