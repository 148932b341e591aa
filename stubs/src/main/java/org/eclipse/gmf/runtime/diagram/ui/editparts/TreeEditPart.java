/*
 * Stand-in for the GMF runtime's TreeEditPart: the outline tree item of a notation view, labelled with its
 * semantic element's name and image (decorated by getDecorationImage), with the view's children below it.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

import org.eclipse.gmf.runtime.notation.View;

public class TreeEditPart extends AbstractTreeEditPart {

	public TreeEditPart(Object model) {
		super(model);
	}

	protected View getNotationView() {
		return getModel() instanceof View ? (View) getModel() : null;
	}

	@Override
	protected String getText() {
		View view = getNotationView();
		EObject element = view == null ? null : view.getElement();
		if (element == null) {
			return view == null ? "" : String.valueOf(view.getType());
		}
		EStructuralFeature name = element.eClass().getEStructuralFeature("name");
		Object value = name == null ? null : element.eGet(name);
		return value != null ? value.toString() : element.eClass().getName();
	}

	@Override
	protected Image getImage() {
		Image decoration = getDecorationImage();
		return decoration != null ? decoration : super.getImage();
	}

	protected Image getDecorationImage() {
		return null;
	}

	@Override
	protected List getModelChildren() {
		View view = getNotationView();
		return view == null ? new ArrayList() : new ArrayList(view.getVisibleChildren());
	}
}
