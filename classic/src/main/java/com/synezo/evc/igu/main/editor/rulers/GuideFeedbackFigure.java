/*
 * Draws the small half-transparent tag that shows a guide's position while it is dragged. The tag
 * is an arrow-shaped polygon, pointing up or left, with a centred label. Text is set through
 * updateLabel, and its format depends on the unit.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

public class GuideFeedbackFigure extends AttributeFormFigure
{
	Label label;
  boolean pointerAtTop=true;
  double value = 0;
  /**
   * Static, so each constructor overwrites it for every instance; the unit of the most recently
   * built figure decides how all labels are formatted.
   */
  static int unit;
  
  
  public GuideFeedbackFigure(int _unit)
  {
    super(null);
    unit = _unit;
    createLayout();
  }
  
	public GuideFeedbackFigure(double value, int _unit)
	{
		super(null);
		this.value = value;
		unit = _unit;
		createLayout();
	}
	
	/**
	 * A transparent pane with a zero-margin, zero-spacing grid holds the label, which fills the
	 * width and is centred vertically. updateLabel runs here so the label already shows the
	 * initial value.
	 */
	public void createLayout()
	{
		Figure guidePane;
		
		guidePane = new Figure();
		guidePane.setOpaque(false);
		add(guidePane);
		
		GridLayout gdLayout = new GridLayout();
		gdLayout.marginHeight = 0;
		gdLayout.marginWidth = 0;
		gdLayout.verticalSpacing = 0;
		gdLayout.horizontalSpacing = 0;
		guidePane.setLayoutManager(gdLayout);
		
		label = new Label();
		label.setForegroundColor(GefUtilities.textForeground);
		label.setFont(ResourceManager.a(GefUtilities.verdanaSmallPlainAlt));
		label.setLabelAlignment(PositionConstants.CENTER);
		updateLabel(this.value);
		guidePane.add(label);
		GridData dato = new GridData();
		dato.grabExcessVerticalSpace = true;
		dato.grabExcessHorizontalSpace = true;
		dato.horizontalAlignment = GridData.FILL;
		dato.verticalAlignment = SWT.CENTER;
		guidePane.setConstraint(label, dato);
		
		label.revalidate();
		
	}
	
	/**
	 * Unit 2 shows whole numbers through an int cast, which truncates: 12.9 becomes "12". Any
	 * other unit keeps two decimals through truncate.
	 */
	public void updateLabel(double value)
	{
		if(unit == 2) // pixels
			label.setText(String.valueOf((int)value));
		else
			label.setText(String.valueOf(truncate(value, 2)));
	}

	
    /**
     * Scales, cuts toward zero, and scales back. Example with precision 2: 3.14159 becomes
     * 314.159, then 314, then 3.14. -1.239 becomes -1.23. Values whose scaled form is beyond int
     * range are clamped by the cast.
     */
    public static double truncate(double value, int precision) {
        value = value * Math.pow(10, precision);
        value = (int) value;
        value = value / Math.pow(10, precision);
        return value;
      }
    
  /**
   * @param pointerAtTop The pointerAtTop to set.
   */
  public void setPointerAtTop(boolean pointerAtTop)
  {
    this.pointerAtTop = pointerAtTop;
    // The 3-pixel top margin clears the arrow tip. Passing false does not remove a margin that was
    // set earlier.
    if (pointerAtTop)
      label.getParent().setBorder(new MarginBorder(3,0,0,0)) ;
  }
  
  protected void paintFigure(Graphics gfx)
  {
    gfx.setBackgroundColor(GefUtilities.backgroundColor);
    gfx.setAlpha(160);

    // Seven x,y pairs. With the pointer at top, this is a 40-wide box from y+6 to y+23 with a tip
    // at x+20, y. Otherwise it is a box from x+6 to x+40, 20 high, with a tip at x, y+10.
    int[] pointList = new int[14];    
    if(pointerAtTop){
      pointList[0] = bounds.x;
      pointList[1] = bounds.y + 6;
      pointList[2] = bounds.x + 15;
      pointList[3] = bounds.y + 6;
      pointList[4] = bounds.x + 20;
      pointList[5] = bounds.y + 0;
      pointList[6] = bounds.x + 25;
      pointList[7] = bounds.y + 6;
      pointList[8] = bounds.x + 40;
      pointList[9] = bounds.y + 6;
      pointList[10] = bounds.x + 40;
      pointList[11] = bounds.y + 23;
      pointList[12] = bounds.x;
      pointList[13] = bounds.y + 23;     
    }else{
      pointList[0] = bounds.x + 6;
      pointList[1] = bounds.y;
      pointList[2] = bounds.x + 40;
      pointList[3] = bounds.y;
      pointList[4] = bounds.x + 40;
      pointList[5] = bounds.y + 20;
      pointList[6] = bounds.x + 6;
      pointList[7] = bounds.y + 20;
      pointList[8] = bounds.x + 6;
      pointList[9] = bounds.y + 15;
      pointList[10] = bounds.x + 0;
      pointList[11] = bounds.y + 10 ;
      pointList[12] = bounds.x + 6;
      pointList[13] = bounds.y + 5;     
    }
    // The shape is filled before the superclass paints, so the label is drawn on top of it.
    gfx.fillPolygon(pointList);
    super.paintFigure(gfx);
  }
}
