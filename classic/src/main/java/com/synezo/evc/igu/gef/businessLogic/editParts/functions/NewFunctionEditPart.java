package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ObjectAttributesFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función New
 */
public class NewFunctionEditPart extends FunctionEditPart {

	/**
	 * The figure shows the New function icon together with the attributes of the business object
	 * being created.
	 */
	@Override
	protected IFigure createFigure() {
		// This cast requires the model to be an FNew; a different function type throws
		// ClassCastException.
		return new ObjectAttributesFigure(getIcon(),
				((FNew) getFunction()).getBusinessObject());
	}

	/**
	 * Obtiene el icono de la función
	 * 
	 * @return icono de la función
	 */
	@Override
	protected Image getIcon() {
		// The path is icons/EVCConstants icons/New.gif. The image is shared through
		// ResourceManager and must not be disposed here.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "New.gif"));
	}

	/**
	 * With no edit policies, edit requests on this node yield no command.
	 */
	@Override
	protected void createEditPolicies() {
		// Sin políticas de edición
	}

	/**
	 * Hovering a drag over this node draws no feedback.
	 */
	@Override
	public void showTargetFeedback(Request request) {
		// Método vacio
	}

	/**
	 * This is left empty to match showTargetFeedback, which draws nothing.
	 */
	@Override
	public void eraseTargetFeedback(Request request) {
		// Metodo vacio
	}

	/**
	 * A null drag tracker means this node cannot be moved by dragging.
	 */
	@Override
	public DragTracker getDragTracker(final Request req) {
		// Sin arrastre
		return null;
	}
}
