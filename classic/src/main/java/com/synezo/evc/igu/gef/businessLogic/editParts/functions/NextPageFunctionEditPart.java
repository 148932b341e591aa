package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función NextPage
 */
public class NextPageFunctionEditPart extends FunctionEditPart {

	/**
	 * Obtiene el icono de la funcion
	 * @return icono de la funcion
	 */
	@Override
	protected Image getIcon() {
		// The path joins icons, EVCConstants icons and NextPage.gif with the platform separator.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "NextPage.gif"));
	}

	/**
	 * No edit policies are installed, so this node produces no command for any edit request.
	 */
	@Override
	protected void createEditPolicies() {
		// Sin políticas de edición
	}

	/**
	 * No highlight is shown when something is dragged over this node.
	 */
	@Override
	public void showTargetFeedback(Request request) {
		// Método vacio
	}

	/**
	 * This stays empty because no target feedback is ever drawn.
	 */
	@Override
	public void eraseTargetFeedback(Request request) {
		// Método vacio
	}

	/**
	 * Returning null gives the tools no tracker, so this node cannot be dragged.
	 */
	@Override
	public DragTracker getDragTracker(final Request req) {
		// Sin arrastre
		return null;
	}
}
