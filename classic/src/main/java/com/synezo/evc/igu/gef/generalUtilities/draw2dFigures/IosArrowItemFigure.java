/*
 * Builds a two-column row made of a text panel that stretches and a fixed-size icon panel showing
 * a shared arrow image. The constructor creates the label, both panels and the icon, places them
 * in the grid, and only then calls applyStyles, because the styling reads those fields through the
 * inherited getters. setEnabled later changes just the label colour.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.RoundedCornerBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Composite figure formed by a text panel and an iOS style arrow icon panel.
 */
public class IosArrowItemFigure extends CompositeItemFigure {

	/**
	 * Loaded once when the class is initialised and shared by every instance, while each instance
	 * wraps it in its own ImageFigure.
	 */
	static final Image arrowImage = ResourceManager
			.getImage(EVCPlugin
					.getImageDescriptor(ThemeResources.figuresDir
							+ "ios_arrow.png"));

	public IosArrowItemFigure() {
		super(null);

		// Two columns of unequal width. Zero margins and zero horizontal spacing make the panels
		// touch each other and the figure's edges.
		GridLayout gridLayout = new GridLayout(2, false);

		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;

		this.setLayoutManager(gridLayout);

		// Creates a label to display text
		label = new Label();

		// The label gets its own font, so the font set on the text panel further down does not
		// apply to it.
		label.setFont(GefUtilities.verdanaSmallPlain);
		label.setForegroundColor(ColorConstants.black);

		// Creates a panel to display label
		textPanel = new AttributeFormFigure(null);

		// Creates an icon panel
		iconPanel = new AttributeFormFigure(null);

		label.setTextAlignment(PositionConstants.CENTER);
		label.setLabelAlignment(PositionConstants.LEFT);
		// Centred text inside a left-aligned label, with a left margin of 6 that keeps the text
		// off the panel edge.
		label.setBorder(new MarginBorder(0, 6, 0, 0));

		icon = new ImageFigure(arrowImage);

		textPanel.add(label);
		iconPanel.add(icon);

		// The icon panel has no grid constraint, so its column keeps this 28 by 28 preferred size
		// while the text column takes any extra space.
		iconPanel.setPreferredSize(28, 28);

		textPanel.setFont(GefUtilities.arialLarge);

		this.add(textPanel);
		this.add(iconPanel);

		// Fills and grabs excess space in both directions, so resizing the figure only grows the
		// text panel.
		this.setConstraint(textPanel, new GridData(SWT.FILL, SWT.FILL, true,
				true));

		applyStyles();
	}

	/**
	 * Gives each panel fill mode 2 with two colours and a vertical, non-split gradient, plus a
	 * rounded border wrapped in a LayeredBorder. Both borders use the same grey on all four sides
	 * and differ only in which side index has no line.
	 */
	protected void applyStyles() {
		label.setForegroundColor(ColorConstants.black);

		// Setup the style for the label panel
		getTextPanel().setFillMode(2);
		getTextPanel().setForegroundColor(ResourceManager.getColor(254, 254, 254));
		getTextPanel().setBackgroundColor(ResourceManager.getColor(195, 195, 195));
		getTextPanel().setVerticalGradient(true);
		getTextPanel().setSplitGradient(false);

		// Setup border style for label panel
		SideStyledBorder lowerSideBorder = new RoundedCornerBorder(7, 0, 0, 0,
				0);
		lowerSideBorder.setColor(0, ResourceManager.getColor(77, 77, 77));
		lowerSideBorder.setColor(1, ResourceManager.getColor(77, 77, 77));
		lowerSideBorder.setColor(2, ResourceManager.getColor(77, 77, 77));
		lowerSideBorder.setColor(3, ResourceManager.getColor(77, 77, 77));

		// Side 0 has no line and width 0, while sides 1 to 3 get a solid line of width 2.
		lowerSideBorder.setLineStyle(0, SWT.NONE);
		lowerSideBorder.setLineStyle(1, SWT.LINE_SOLID);
		lowerSideBorder.setLineStyle(2, SWT.LINE_SOLID);
		lowerSideBorder.setLineStyle(3, SWT.LINE_SOLID);
		lowerSideBorder.setWidth(0, 0);
		lowerSideBorder.setWidth(1, 2);
		lowerSideBorder.setWidth(2, 2);
		lowerSideBorder.setWidth(3, 2);

		LayeredBorder lowerLayeredBorder = new LayeredBorder();
		lowerLayeredBorder.setOuter(lowerSideBorder);

		getTextPanel().setBorder(lowerLayeredBorder);

		// Setup the style for the icon panel
		getIconPanel().setFillMode(2);
		getIconPanel().setForegroundColor(ResourceManager.getColor(149, 149, 149));
		getIconPanel().setBackgroundColor(ResourceManager.getColor(89, 89, 89));
		getIconPanel().setVerticalGradient(true);
		getIconPanel().setSplitGradient(false);

		// Setup border style for icon panel
		SideStyledBorder upperSideBorder = new RoundedCornerBorder(7, 0, 0, 0,
				0);
		upperSideBorder.setColor(0, ResourceManager.getColor(77, 77, 77));
		upperSideBorder.setColor(1, ResourceManager.getColor(77, 77, 77));
		upperSideBorder.setColor(2, ResourceManager.getColor(77, 77, 77));
		upperSideBorder.setColor(3, ResourceManager.getColor(77, 77, 77));

		// Mirrors the text panel border, but here side 2 is the one without a line.
		upperSideBorder.setLineStyle(0, SWT.LINE_SOLID);
		upperSideBorder.setLineStyle(1, SWT.LINE_SOLID);
		upperSideBorder.setLineStyle(2, SWT.NONE);
		upperSideBorder.setLineStyle(3, SWT.LINE_SOLID);
		upperSideBorder.setWidth(0, 2);
		upperSideBorder.setWidth(1, 2);
		upperSideBorder.setWidth(2, 0);
		upperSideBorder.setWidth(3, 2);

		LayeredBorder upperLayeredBorder = new LayeredBorder();
		upperLayeredBorder.setOuter(upperSideBorder);

		getIconPanel().setBorder(upperLayeredBorder);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Only the label reacts to enabling; the panel colours and borders set in applyStyles stay
		// as they are.
		if (enabled) {
			label.setForegroundColor(ColorConstants.black);
		} else {
			label.setForegroundColor(ResourceManager.getColor(109, 109, 109));
		}
	}
}
