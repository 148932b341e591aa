/*
 * Paints a triangle whose base spans the bottom of the unrotated bounds and whose apex sits on the
 * top edge at percentage percent of the width. paintFigure stores the look's right border width,
 * and getArrowPoints later uses it through computeArrowPoint and rotatePoint to pull the corners
 * inward for the border. getFigureArea returns the same triangle as an AWT area, inset by one
 * pixel when a PathBorder has width. setPercentage must be called before getArrowPoints,
 * getFigureArea or getPercentage, because those unbox percentage.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.PathBorder;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.util.Iterator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class TriangleFigure extends AttributeFormFigure
{
  /**
   * Refreshed on each paint, so getArrowPoints works with the value from the most recent paint.
   */
  int borderWidth;
  Integer percentage;
  
  public TriangleFigure(GraphicalLook look)
  {
    super(look);
  }
  
  @Override
  protected void paintFigure(Graphics graphics)
  {
    borderWidth = (int) lookOwner.getLookNFeel().getBorderStyle().getRightWidth();
    
    paintClipArea(graphics);
    
    // Fill mode: 0 = none, 1 = solid, 2 = gradient
    if(getFillMode() != 0){
      if(getFillMode() == 1)
        graphics.fillRectangle(((RotatableFigure) this).getUnrotatedBounds());
      else if (getFillMode() == 2)
        paintGradient(graphics);
    }  
    
    if (placeholder)
      paintPlaceholder(graphics);
    else if (backgroundImage != null)
      paintTiledImage(graphics);
  }
  
  @Override
  protected boolean hasInnerBorder() { return false; }
  
  /**
   * Rotates around center by angle (theta reduces to angle). The horizontal offset from center and
   * half the border width serve as the two legs, and the point's original y is not used.
   */
  private void rotatePoint(Point p, 
                           Point center, 
                           Double angle)
  {
    
    int b = p.x - center.x;
    int c = borderWidth / 2;
    double theta = Math.PI / 2 - (Math.PI / 2 - angle);
    
    p.x = (int) (center.x + (b * Math.cos(theta)) + (c * Math.sin(theta)));

    p.y = (int) (center.y - (b * Math.sin(theta)) + (c * Math.cos(theta)));
  }
  
  
  public PointList getArrowPoints()
  { 
    Rectangle rect = new Rectangle();
    rect.setBounds(((RotatableFigure) this).getUnrotatedBounds());
    // For example, a width of 100 and a percentage of 30 put the apex 30 pixels from the left
    // edge.
    Double percent = percentage.intValue() / 100.0;
    Integer destW = (int) (rect.width * percent.doubleValue());
    Point left = new Point(0, 0);
    //Catetos/dist top point to base
    Double leftAngle = Math.atan((((float)rect.height) / destW));
    // leftAngle and rightAngle are the base angles at the two bottom corners; computeArrowPoint
    // turns each one into the inset of that corner.
    left = computeArrowPoint(leftAngle);
    if (borderWidth % 2 == 1)
    {
      left.x -= 1;
    }
    
    Point right = new Point(0, 0);
    Double rightAngle = Math.atan(rect.height / (((float)rect.width) - destW)); 
    right = computeArrowPoint(rightAngle);
    
    Point top = new Point(0, 0);
    
    Double topAngle = Math.PI - leftAngle - rightAngle;
    
    top = computeArrowPoint(topAngle);
    
    //Rotate top point
    Point center = new Point(destW, 0);
    top.x = destW - top.x;
    
    // A base angle of exactly pi/2 means the apex is straight above that corner, since a
    // percentage of 0 or 100 makes the divisor zero and atan returns pi/2. In that case the apex x
    // copies that corner's inset.
    if(rightAngle == Math.PI / 2)
    {
      rotatePoint(top, center, leftAngle);
      top.x = rect.width - right.x;
    }
    else if (leftAngle == Math.PI / 2)
    {
      rotatePoint(top, center, leftAngle);
      top.x = left.x;
    }
    else
    {
      rotatePoint(top, center, leftAngle);
    }
    
    // An odd border width lifts the base one more pixel and shifts the left corner one pixel
    // further left.
    int rStroke = 0;
    if (borderWidth % 2 != 0)
      rStroke ++;
    PointList points = new PointList();  
    points.addPoint(rect.x + left.x, rect.y + rect.height - (borderWidth/2) - rStroke); 
    points.addPoint(rect.x + rect.width - right.x, rect.y + rect.height - (borderWidth/2) - rStroke);
    points.addPoint(rect.x + top.x, rect.y + top.y);
    
    return points;
  }
  
  /**
   * Computes the inset for a corner with the given base angle. x is the average of the hypotenuse
   * borderWidth/sin(angle) and the horizontal leg borderWidth*cot(angle), and y is the truncated
   * vertical leg. A border of 2 at 45 degrees gives x = round(2.41) = 2.
   */
  private Point computeArrowPoint(Double angle)
  {
    Point result = new Point(0, 0);
    
    Double altPoint = borderWidth / Math.sin(angle);
    Double altX = altPoint * Math.cos(angle); 
    Double altY = altPoint * Math.sin(angle); 
    
    Double otherAngle = Math.PI / 2 - angle;
    Double triHyp = borderWidth / Math.cos(otherAngle);
    Double offset = (triHyp - altX) / 2; 
    
    result.x = (int) Math.round(altX + offset);
    result.y = altY.intValue();
    return result;
  }
    
  public int getPercentage()
  {
    return percentage;
  }
  
  public void setPercentage(int perc)
  {
    percentage = perc;
  }
  
  public void addArrowListener(FigureUpdater listener)
  {
    addListener(FigureUpdater.class, listener);
  }
  
  public void removeArrowListener(FigureUpdater listener)
  {
     removeListener(FigureUpdater.class, listener);
  }
  
  /**
   * Calls update on each FigureUpdater registered through addArrowListener, passing this figure.
   */
  protected void fireChanged()
  {
    Iterator<?> i = getListeners(FigureUpdater.class);
    while(i.hasNext()){
      ((FigureUpdater)i.next()).update(this);
    }
  }
  
  @Override
  public Area getFigureArea()
  {
    Rectangle r = new Rectangle();
    boolean hasBorder = false;
    
    r.setBounds(((RotatableFigure) this).getUnrotatedBounds());
    //Inset the points by one pixel when a border is drawn
    if (getBorder() instanceof PathBorder)
    {
      if (((PathBorder)getBorder()).getWidth(0) > 0)
        hasBorder = true;
    }
    
    Double percent = getPercentage() / 100.0;
    Integer destW = (int) (((RotatableFigure) this).getUnrotatedBounds().width * percent.doubleValue());
    Polygon pol = new Polygon();
    // The apex uses the same percentage of the width as getArrowPoints; with a border, both base
    // corners and the apex move one pixel inward.
    pol.addPoint(r.x + (hasBorder ? 1 : 0), r.y + r.height);
    pol.addPoint(r.x + r.width - (hasBorder ? 1 : 0), r.y + r.height);
    pol.addPoint(r.x + destW, r.y + (hasBorder ? 1 : 0));
    
    return new Area(pol);
  }
}
