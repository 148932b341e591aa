/*
 * Builds a business-object figure without a leading slot. It shows a labelled image with the
 * object's name and a left parenthesis, then an "attribute =" label and a slot for each attribute,
 * with commas only between consecutive slots, and a right parenthesis. Slot i pairs with attribute
 * i.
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

public class ObjectListFigure extends ParenthesesFigure {

	public ObjectListFigure(Image objImage, int numObjAttributes) {
	}

	public ObjectListFigure(Image objImage, BusinessObject objectAttribute) {
		super();

		int numObjAttributes = objectAttribute.getlistObjectAttribute().size();

		// With an empty attribute list this array has length zero, and only the image and the two
		// parentheses are shown.
		this.slots = new Figure[numObjAttributes];

		// The column count is 3 for the image and two parentheses, plus 3 per attribute. Since the
		// last slot has no comma, one column stays spare; for example, 2 attributes give 9 columns
		// for 8 children, still in one row.
		GridLayout glayout = new GridLayout(numObjAttributes * 3 + 3, false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 6;
		content.setLayoutManager(glayout);

		ImageLabelFigure imFig = new ImageLabelFigure(objImage);
		imFig.setText(objectAttribute.getName());
		imFig.setFont(ThemeResources.openSansRegular7);
		content.add(imFig);
		content.setConstraint(imFig, new GridData(GridData.BEGINNING,
				GridData.FILL, false, false));

		ImageFigure pFig = new ImageFigure(leftParenImage);
		content.add(pFig);
		content.setConstraint(pFig,
				new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		pFig.setVisible(true);

		for (int i = 0; i < numObjAttributes; i++) {
			Figure labelFigure = new Figure();

			GridLayout gridLayout = new GridLayout();
			// Each label holder gets 16 pixels of vertical margin and keeps GridLayout's default
			// horizontal margin.
			gridLayout.marginHeight = 16;
			labelFigure.setLayoutManager(gridLayout);

			Label label = new Label();
			label.setText(objectAttribute.getlistObjectAttribute().get(i)
					.getName()
					+ " =");
			label.setFont(ThemeResources.openSansRegular7);
			labelFigure.add(label);
			// The width is the text width plus 10, covering the default 5-pixel margin on each
			// side, and the height is fixed at 65.
			labelFigure
					.setPreferredSize(FigureUtilities
							.getTextWidth(label.getText(),
									ThemeResources.openSansRegular7) + 10, 65);
			labelFigure.setConstraint(label, new GridData(GridData.BEGINNING, GridData.BEGINNING,
					false, true));

			content.add(labelFigure);
			content.setConstraint(labelFigure, new GridData(GridData.CENTER,
					GridData.CENTER, true, false));

			slots[i] = new Figure();
			content.add(slots[i]);
			GridLayout gridLayout2 = new GridLayout();
			gridLayout2.marginHeight = 0;
			gridLayout2.marginWidth = 0;
			slots[i].setLayoutManager(gridLayout2);

			content.setConstraint(slots[i], new GridData(GridData.CENTER,
					GridData.BEGINNING, false, false));

			// A comma separates each slot from the next one
			if (i < numObjAttributes - 1) {
				// With 3 attributes, i runs from 0 to 2, so commas follow slots 0 and 1 only.
				ImageFigure pFig2 = new ImageFigure(commaImage);
				content.add(pFig2);
				content.setConstraint(pFig2,
						new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
			}
		}

		pFig = new ImageFigure(rightParenImage);
		content.add(pFig);
		content.setConstraint(pFig,
				new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		pFig.setVisible(true);
	}

}
