package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.actions.Screen;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.StackLayout;

/**
 * StackLayout sizes both children to fill this white, opaque figure; the primary figure is added
 * last and so paints above the screen figure.
 */
public class FormFigure extends Figure {

	AttributeFormFigure primaryFigure;
	AttributeFormFigure screenFigure;
	GraphicalLook look;

	public FormFigure(GraphicalLook look) {

		this.look = look;
		setLayoutManager(new StackLayout());
		setOpaque(true);
		setBackgroundColor(ColorConstants.white);
		/*
		 * if look is a screen, an extra screen figure is added
		 */
		if (look instanceof Screen) {
			screenFigure = new AttributeFormFigure(null);
			add(screenFigure);
		}
		primaryFigure = new AttributeFormFigure(null);
		add(primaryFigure);
	}

	/**
	 * @return the primaryFigure
	 */
	public AttributeFormFigure getPrimaryFigure() {
		return primaryFigure;
	}

	/**
	 * @return the screenFigure
	 */
	public AttributeFormFigure getScreenFigure() {
		return screenFigure;
	}

	/**
	 * dispose the images of the figures
	 */
	public void resetFigures() {
		// screenFigure exists only for Screen looks, so it alone needs the null check.
		primaryFigure.disposeImage();
		if (screenFigure != null)
			screenFigure.disposeImage();
	}

	/**
	 * @return the look
	 */
	public GraphicalLook getLook() {
		return look;
	}

}
