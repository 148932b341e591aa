package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookFigure;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Rectangle;

	//Esta clase permite pintar el Look de un figuras de la tabla

	class TableLineFigure extends LookFigure {
		final TableLineEditPart owner;

		TableLineFigure(TableLineEditPart editPart,
				GraphicalLook look) {
			super(look);
			owner = editPart;
		}

		/**
		 * Bounds are stored first, then the look is moved to match, so the painted look follows
		 * every move or resize.
		 */
		public void setBounds(Rectangle rectangle) {
			super.setBounds(rectangle);
			updateLookPosition(rectangle);
		}
	}
