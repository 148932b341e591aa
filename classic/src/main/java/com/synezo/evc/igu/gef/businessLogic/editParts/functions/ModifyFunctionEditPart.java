package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ObjectWithAttributesFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función Modify
 */
public class ModifyFunctionEditPart extends FunctionEditPart {

	/**
	 * The figure shows the function icon together with the business object the Modify function
	 * works on.
	 */
	@Override
	protected IFigure createFigure() {
		// This cast requires the model to be an FModify; any other function type throws
		// ClassCastException here.
		return new ObjectWithAttributesFigure(
				getIcon(), ((FModify) getFunction()).getBusinessObject());
	}

	/**
	 * Obtiene el icono de la función
	 * 
	 * @return icono de la función
	 */
	@Override
	protected Image getIcon() {
		// The path resolves to icons/EVCConstants icons/Modify.gif. The same image is also passed
		// into the figure built above.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "Modify.gif"));
	}

	/**
	 * No edit policies are installed, so edit requests on this node produce no command.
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
	 * There is nothing to erase, because no target feedback is ever drawn.
	 */
	@Override
	public void eraseTargetFeedback(Request request) {
		// Metodo vacio
	}

	/**
	 * A null tracker leaves the tools nothing to run, so this node cannot be dragged.
	 */
	@Override
	public DragTracker getDragTracker(final Request req) {
		// Sin arrastre
		return null;
	}

}
