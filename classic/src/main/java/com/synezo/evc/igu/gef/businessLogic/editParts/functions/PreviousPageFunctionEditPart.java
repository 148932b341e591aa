package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función PreviousPage
 */
public class PreviousPageFunctionEditPart extends FunctionEditPart {

	/**
	 * Obtiene el icono de la función
	 * 
	 * @return icono de la función
	 */
	@Override
	protected Image getIcon() {
		// The path joins icons, EVCConstants icons and PreviousPage.gif with the platform
		// separator.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "PreviousPage.gif"));
	}

	/**
	 * No edit policies are installed, so edit requests on this node yield no command.
	 */
	@Override
	protected void createEditPolicies() {
		// Sin políticas de edición
	}

	/**
	 * No highlight is drawn when something is dragged over this node.
	 */
	@Override
	public void showTargetFeedback(Request request) {
		// Método vacio
	}

	/**
	 * This is empty because showTargetFeedback never draws anything.
	 */
	@Override
	public void eraseTargetFeedback(Request request) {
		// Metodo vacio
	}

	/**
	 * A null tracker means this node cannot be moved by dragging.
	 */
	@Override
	public DragTracker getDragTracker(final Request req) {
		// Sin arrastre
		return null;
	}
}
