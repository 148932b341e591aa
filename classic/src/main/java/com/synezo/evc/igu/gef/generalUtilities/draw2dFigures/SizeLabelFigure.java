package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SizeLabelFigure extends Figure {

	String widthValue;
	String widthUnit;
	String heightValue;
	String heightUnit;
	String singleText;
	boolean sizeShown;

	private static final int HORIZONTAL_OFFSET = 8;
	private static final int FIRST_LINE_OFFSET = 2;
	private static final int SECOND_LINE_OFFSET = 14;

	/**
	 * Create a SizeLabel to show a width and height value or a single text.
	 */
	public SizeLabelFigure() {
		super();
		setSize(80, 30);
	}

	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
	}

	@Override
	public boolean isOpaque() {
		return true;
	}

	@Override
	protected void paintFigure(Graphics g) {
		if (getSingleText() == null && getWidthValue() == null) {
			return;
		}

		g.setAlpha(200);
		setFont(ThemeResources.openSansRegular7);
		g.setBackgroundColor(ThemeResources.colorHex2B2B2B);

		if (isOpaque())
			super.paintFigure(g);

		Rectangle r = getBounds();
		g.translate(r.x, r.y);
		g.setAlpha(255);
		if (singleText == null) {
			g.setForegroundColor(ThemeResources.colorHex82888C);
			g.drawText("", new Point(getInsets().left + HORIZONTAL_OFFSET, getInsets().top + FIRST_LINE_OFFSET));
			g.setForegroundColor(ColorConstants.white);
			g.drawText(getWidthValue(), firstRowPosition());

			g.setForegroundColor(ThemeResources.colorHex82888C);
			g.drawText("", new Point(43, getInsets().top + FIRST_LINE_OFFSET));
			g.setForegroundColor(ColorConstants.white);
			g.drawText(getWidthUnit(), new Point(51, FIRST_LINE_OFFSET));

			g.setForegroundColor(ThemeResources.colorHex82888C);
			g.drawText("", new Point(getInsets().left + HORIZONTAL_OFFSET, SECOND_LINE_OFFSET));
			g.setForegroundColor(ColorConstants.white);
			g.drawText(getHeightValue(), secondRowPosition());

			g.setForegroundColor(ThemeResources.colorHex82888C);
			g.drawText("", new Point(43, SECOND_LINE_OFFSET));
			g.setForegroundColor(ColorConstants.white);
			g.drawText(getHeightUnit(), new Point(51, SECOND_LINE_OFFSET));

		} else {
			g.setForegroundColor(ThemeResources.colorHex82888C);
			g.drawText("", new Point(getInsets().left + HORIZONTAL_OFFSET, getInsets().top + FIRST_LINE_OFFSET));
			g.setForegroundColor(ColorConstants.white);
			g.drawText(getSingleText(), singleTextPosition());
		}
		g.translate(-r.x, -r.y);
	}

	/**
	 * @return singleText the text to show on the label
	 */
	public String getSingleText() {
		return singleText;
	}

	public TextUtilities getTextUtilities() {
		return TextUtilities.INSTANCE;
	}

	public Dimension measureText(String text) {
		return getTextUtilities().getTextExtents(text, getFont());
	}

	/**
	 * Calculates the text position for the single text row
	 * */
	private Point singleTextPosition() {
		Point element = new Point();
		Dimension difference = getSize().getDifference(getPreferredSize());
		difference.width += measureText("").width + getInsets().left + HORIZONTAL_OFFSET + 2;
		difference.height += FIRST_LINE_OFFSET;
		element.translate(difference);
		return element;
	}

	/**
	 * Calculates the text position for the first row
	 * */
	private Point firstRowPosition() {
		Point firtRowPoint = new Point();
		Dimension difference = getSize().getDifference(getPreferredSize());
		difference.width += measureText("").width + getInsets().left + HORIZONTAL_OFFSET + 3;
		difference.height += FIRST_LINE_OFFSET;
		firtRowPoint.translate(difference);
		return firtRowPoint;
	}

	/**
	 * Calculates the text position for the second row
	 * */
	private Point secondRowPosition() {
		Point secondtRowPoint = new Point();
		Dimension difference = getSize().getDifference(getPreferredSize());
		difference.width += measureText("").width + getInsets().left + HORIZONTAL_OFFSET + 3;
		difference.height += SECOND_LINE_OFFSET;
		secondtRowPoint.translate(difference);
		return secondtRowPoint;
	}

	/**
	 * @return the widthValue
	 */
	public String getWidthValue() {
		return widthValue;
	}

	/**
	 * @return the widthUnit
	 */
	public String getWidthUnit() {
		return widthUnit;
	}

	/**
	 * @return the heightValue
	 */
	public String getHeightValue() {
		return heightValue;
	}

	/**
	 * @return the heightUnit
	 */
	public String getHeightUnit() {
		return heightUnit;
	}

	/**
	 * Set the WidthValue
	 * @param widthValue the widthValue to set
	 */
	public void setWidthValue(String widthValue) {
		this.widthValue = widthValue;
	}

	/**
	 * Set the WidthUnit
	 * @param widthUnit the widthUnit to set
	 */
	public void setWidthUnit(String widthUnit) {
		this.widthUnit = widthUnit;
	}

	/**
	 * Set the HeightValue
	 * @param heightValue the heightValue to set
	 */
	public void setHeightValue(String heightValue) {
		this.heightValue = heightValue;
	}
	/**
	 * Set the HeightUnit
	 * @param heightUnit the heightUnit to set
	 */
	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}
	/**
	 * Set the single text
	 * @param singleText the single text to set
	 */
	public void setSingleText(String singleText) {
	this.singleText = singleText;
	this.sizeShown=false;
	}

	/**
	 * Shows the message instead of the size; null shows the size again.
	 */
	public void setMessage(String message) {
		setSingleText(message);
	}

	/** The position of the measured area, kept beside its size. */
	String xText;
	String yText;

	public void setXText(String xText) {
		this.xText = xText;
	}

	public void setYText(String yText) {
		this.yText = yText;
	}

}
