/*
 * Sizes a decorated vertical separator figure from the effective look-and-feel of its look. The
 * preferred width and height come from that look's dimension style, and the owner's icon width is
 * added to the width outside simulation. With no look set, it falls back to the inherited
 * preferred size, which is the only place the size hints are used.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.geometry.Dimension;

	class LookSizedFigure extends DecoratedFigure {
		final VerticalSeparatorEditPart owner;

		LookSizedFigure(VerticalSeparatorEditPart owner, GraphicalLook model) {
			super(model);
			this.owner = owner;
		}

		public Dimension getPreferredSize(int wHint, int hHint) {
			if(getLook2() != null){
				// The casts truncate the style's width and height before the icon width is added.
				// A width of 100.7 with icons 16 wide gives a preferred width of 116 outside
				// simulation and 100 inside it.
				LookNFeel generalLookAndFeel = EditPartUtilities.getEffectiveLookAndFeel(getLook2());

				//Fuera del modo edicion se suma el ancho de los iconos
				if(!owner.isSimulation())
					return new Dimension((int) generalLookAndFeel.getDimensionStyle().getWidth() + VerticalSeparatorEditPart.getIconsWidth(owner), 
							(int) generalLookAndFeel.getDimensionStyle().getHeight());
				else
					return new Dimension((int) generalLookAndFeel.getDimensionStyle().getWidth(), 
							(int) generalLookAndFeel.getDimensionStyle().getHeight());
			}
			return super.getPreferredSize(wHint, hHint);
		}
	}
