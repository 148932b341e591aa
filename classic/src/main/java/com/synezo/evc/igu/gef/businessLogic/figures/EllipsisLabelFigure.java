/*
 * Lays out a one-slot call figure in four columns: the given text followed by three dots, a left
 * parenthesis image, one slot for a child expression, and a right parenthesis image. A child
 * expression is placed in the slot through the inherited addToSlot with index 0.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;

public class EllipsisLabelFigure extends ParenthesesFigure {

	public EllipsisLabelFigure(String image) {
		super();

		// The array holds exactly one slot, so addToSlot accepts only index 0. Any other index
		// throws ArrayIndexOutOfBoundsException.
		slots = new Figure[1];

		// There are four columns, one for each child added below in this order: label holder, left
		// parenthesis, slot, right parenthesis. A fifth child would wrap onto a new row.
		GridLayout glayout = new GridLayout(4, false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 4;
		content.setLayoutManager(glayout);

		Figure labelFigure = new Figure();

		Label label = new Label(image + "..."); //$NON-NLS-1$
		label.setFont(ThemeResources.openSansRegular10);
		labelFigure.add(label);
		glayout = new GridLayout();
		glayout.marginWidth = 0;
		// The label holder keeps 31 pixels of margin above and below the text and has no
		// horizontal margin.
		glayout.marginHeight = 31;
		labelFigure.setLayoutManager(glayout);

		content.add(labelFigure);
		content.setConstraint(labelFigure, new GridData(GridData.BEGINNING, GridData.BEGINNING,
				false, true));

		ImageFigure imFig = new ImageFigure(leftParenImage);
		content.add(imFig);
		content.setConstraint(imFig,
				new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		imFig.setVisible(true);

		slots[0] = new Figure();
		content.add(slots[0]);
		// The slot gets its own GridLayout with zero margins and zero horizontal spacing, so a
		// figure placed in it sits flush with the slot's edges.
		slots[0].setLayoutManager(new GridLayout());
		((GridLayout) slots[0].getLayoutManager()).marginHeight = 0;
		((GridLayout) slots[0].getLayoutManager()).marginWidth = 0;
		((GridLayout) slots[0].getLayoutManager()).horizontalSpacing = 0;
		content.setConstraint(slots[0], new GridData(GridData.CENTER, GridData.BEGINNING,
				false, false));

		imFig = new ImageFigure(rightParenImage);
		content.add(imFig);
		content.setConstraint(imFig,
				new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		imFig.setVisible(true);
	}
}
