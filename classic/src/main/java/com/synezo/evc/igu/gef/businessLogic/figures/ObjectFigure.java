/*
 * Builds a call-like figure for a business object in this order: a labelled image with the
 * object's name, a left parenthesis and an unlabelled first slot. Then, for each attribute, it
 * adds a comma, an "attribute =" label and a slot, and finally a right parenthesis. addToSlot
 * index 0 is the leading slot, and index i belongs to attribute i - 1.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class ObjectFigure extends ParenthesesFigure {

	public ObjectFigure(Image objImage, int numObjAttributes) {
	}

	public ObjectFigure(Image objImage, BusinessObject objectAttribute) {
		super();

		// There is one slot per attribute plus the leading one; for example, two attributes give
		// 3.
		int numObjAttributes = objectAttribute.getlistObjectAttribute().size() + 1;

		this.slots = new Figure[numObjAttributes];

		// The column count is 4 for the image, left parenthesis, first slot and right parenthesis,
		// plus 3 per attribute for comma, label and slot. With 2 attributes, (3 - 1) * 3 + 4 = 10,
		// and every child fits in one row.
		GridLayout glayout = new GridLayout((numObjAttributes - 1) * 3 + 4,
				false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 6;
		content.setLayoutManager(glayout);

		ImageLabelFigure imFig = new ImageLabelFigure(objImage);
		imFig.setText(objectAttribute.getName());
		// The font reaches only the name label, through ImageLabelFigure.setFont.
		imFig.setFont(ThemeResources.openSansRegular7);
		content.add(imFig);
		content.setConstraint(imFig, new GridData(GridData.BEGINNING,
				GridData.FILL, false, false));

		ImageFigure pFig = new ImageFigure(leftParenImage);
		content.add(pFig);
		content.setConstraint(pFig,
				new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		pFig.setVisible(true);

		slots[0] = new Figure();
		content.add(slots[0]);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		slots[0].setLayoutManager(gridLayout);

		content.setConstraint(slots[0], new GridData(GridData.CENTER,
				GridData.BEGINNING, false, false));

		// The loop starts at 1 because slot 0 is built before it. Children go in column order, so
		// this sequence has to match the column count above.
		for (int i = 1; i < numObjAttributes; i++) {
			pFig = new ImageFigure(commaImage);
			content.add(pFig);
			content.setConstraint(pFig,
					new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));

			Figure labelFigure = new Figure();

			gridLayout = new GridLayout();
			// Each label holder gets 16 pixels of vertical margin and keeps GridLayout's default
			// horizontal margin.
			gridLayout.marginHeight = 16;
			labelFigure.setLayoutManager(gridLayout);

			Label label = new Label();
			// Slot i pairs with attribute i - 1 because slot 0 has no label.
			label.setText(objectAttribute.getlistObjectAttribute().get(i - 1)
					.getName()
					+ " =");
			label.setFont(ThemeResources.openSansRegular7);
			labelFigure.add(label);
			// The holder's width is the text width in the same font plus 10, which matches the
			// default 5-pixel horizontal margin on each side; its height is fixed at 65. For
			// example, text 40 pixels wide gives a 50 by 65 holder.
			labelFigure
					.setPreferredSize(FigureUtilities
							.getTextWidth(label.getText(),
									ThemeResources.openSansRegular7) + 10, 65);
			labelFigure.setConstraint(label, new GridData(GridData.BEGINNING, GridData.BEGINNING,
					false, true));

			content.add(labelFigure);
			// Label holders grab spare horizontal space, so any width beyond the preferred size is
			// shared among them.
			content.setConstraint(labelFigure, new GridData(GridData.CENTER,
					GridData.CENTER, true, false));

			slots[i] = new Figure();
			content.add(slots[i]);
			gridLayout = new GridLayout();
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			slots[i].setLayoutManager(gridLayout);

			content.setConstraint(slots[i], new GridData(GridData.CENTER,
					GridData.BEGINNING, false, false));
		}

		pFig = new ImageFigure(rightParenImage);
		content.add(pFig);
		content.setConstraint(pFig,
				new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		pFig.setVisible(true);
	}
}
