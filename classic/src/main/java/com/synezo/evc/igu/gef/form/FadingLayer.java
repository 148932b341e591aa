/*
 * A draw2d layer that paints nothing of its own and can fade all its children. When the owning
 * screen part is not in simulation and GefResources.FLAG_E is set, it draws them at reduced alpha.
 * While it is not opaque, hit-testing returns null so clicks pass through it.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.TreeSearch;

	class FadingLayer extends Layer {

		//Esta capa permite modificar el alfa de un 
		//Layer especifico de la pantalla

		final ScreenEditPart owner;

		FadingLayer(ScreenEditPart prt) {
			this.owner = prt;
		}


		protected void paintFigure(Graphics g) {
		}

		public IFigure findFigureAt(int x, int y, TreeSearch search) {
			// Hit-testing only searches the children of an opaque layer; otherwise it returns null
			// so figures underneath receive the event.
			if(isOpaque()) {
				return super.findFigureAt(x, y, search);
			} else {
				return null;
			}
		}

		public IFigure findMouseEventTargetAt(int x, int y) {
			if(isOpaque()) {
				return super.findMouseEventTargetAt(x, y);
			} else {
				return null;
			}
		}

		public void paint(Graphics graphics) {
			// Alpha 125 of 255 draws at roughly half opacity, and it is set before super.paint so
			// the children painted there use it.
			if(!owner.isSimulation() && GefResources.FLAG_E)
				graphics.setAlpha(125);
			super.paint(graphics);
		}
	}
