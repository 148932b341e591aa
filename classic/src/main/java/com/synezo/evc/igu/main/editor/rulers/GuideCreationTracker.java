package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.site.editParts.SiteViewport;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.gmf.runtime.diagram.ui.internal.ruler.DiagramRuler;
import org.eclipse.swt.graphics.Cursor;

/**
 * Drag tracker started from a ruler that creates a guide where the button is released. It shows a
 * guide marker, a one-pixel line across the ruler layer and a position label while dragging.
 */
public class GuideCreationTracker
  extends SimpleDragTracker
{

  /**
   * The RulerEditPart that originated this tool.
   */
  protected RulerEditPart rulerPart;
  private IFigure        guideFigure;
  private IFigure        guideLine;
  private GuideFeedbackFigure        labelFigure;
  
  /**
   * Used only by getUnitScale. Left disabled, t returns the dimension unchanged.
   */
  Transposer transposer = new Transposer();
  

  /**
   * Creates a new GuideCreationTool.
   * 
   * @param part the RulerEditPart that originated this tool
   */
  public GuideCreationTracker(RulerEditPart part)
  {
    rulerPart = part;
    // The guide runs across the ruler, so its orientation is the opposite of the ruler's.
    this.guideFigure = new GuideFigure2(!this.rulerPart.isHorizontal());
    // All three feedback figures start hidden. showSourceFeedback decides whether they show.
    this.guideFigure.setVisible(false);
    this.guideLine = new GuideFigure();
    this.guideLine.setVisible(false);
    // Pixels is the default when the model is neither a DiagramRuler nor a RulerModel.
    int unit = 2; // pixels
    if (this.rulerPart.getModel() instanceof DiagramRuler)
    	unit = ((DiagramRuler)this.rulerPart.getModel()).getUnit();
    else if (this.rulerPart.getModel() instanceof RulerModel)
    	unit = ((RulerModel)this.rulerPart.getModel()).getUnit();
    this.labelFigure = new GuideFeedbackFigure(unit);
    this.labelFigure.setVisible(false);
  }

  /**
   * erase the guide feedback.
   * @see org.eclipse.gef.Tool#eraseSourceFeedback()
   */
  protected void eraseSourceFeedback()
  {
    // Each figure is removed only if attached, so this can run more than once.
    if (guideFigure.getParent() != null)
      guideFigure.getParent().remove(guideFigure);
    if (guideLine.getParent() != null)
        guideLine.getParent().remove(guideLine);
    if (labelFigure.getParent() != null)
        labelFigure.getParent().remove(labelFigure);
  }

  /**
   * Returns the command to perform.
   * @return the guide creation command
   */
  protected Command getCommand()
  {
    
    // Same condition that makes the feedback visible. executeCurrentCommand runs nothing for
    // UnexecutableCommand, so a release over a blocked spot does nothing.
    if(isNearGuide() && ! isOutsideRuler()){ 
        return rulerPart.getRulerProvider()
        .getCreateGuideCommand(getZoomedPosition());
    }else 
    	return UnexecutableCommand.INSTANCE;
  }

  /**
   * Returns the name for the command.
   * @return the command name
   */
  protected String getCommandName()
  {
    return "create child";  //$NON-NLS-1$
  }

  /**
   * Returns the position of the pointer in terms of the ruler figure.
   * @return the pointer position
   */
  protected int getPointerPosition()
  {
    Point loc = getLocation();
    // The pointer is in viewer coordinates and is made relative to the ruler figure. A horizontal
    // ruler measures along x.
    rulerPart.getFigure().translateToRelative(loc);
    return 	rulerPart.isHorizontal()?loc.x:loc.y;
  }

  /**
   * Returns the position of the pointer in terms of the ruler figure.
   * Takes zooming into account if needed.
   * 
   * @return the <code>int</code> zoomed pointer position
   */
  protected int getZoomedPosition()
  {
    // Converts to model units, rounded. For example, pointer 150 at zoom 1.5 gives 100. Without a
    // zoom manager the position is used as is.
    int pointerPosition = getPointerPosition();
    ZoomManager zoomManager = rulerPart.getZoomManager();
    if (zoomManager  != null) {
      // zoom into account
      pointerPosition
        = (int)Math.round(((pointerPosition) / zoomManager.getZoom()));
    }
    return pointerPosition;  
  }
  
  protected String getDebugName()
  {
    return "Guide creation";  //$NON-NLS-1$
  }

  /**
   * Returns the default cursor for this tool: the usual cursor outside the ruler,
   * a resize cursor where a guide can be created and a "no" cursor otherwise.
   * @return the <code>Cursor</code>
   * @see org.eclipse.gef.Tool#getDefaultCursor()
   */
  protected Cursor getDefaultCursor()
  {	  
    // A horizontal ruler places vertical guides, so the cursor is an east-west resize cursor.
    if(isOutsideRuler()) return super.getDefaultCursor();  
    if(isNearGuide())
      return rulerPart.isHorizontal()?SharedCursors.SIZEE:SharedCursors.SIZEN;
    else 
      return SharedCursors.NO;
  }

  /**
   * Starts the drag and shows the source feedback.
   * @param button currently pressed
   * @return always <code>true</code>
   * @see org.eclipse.gef.Tool#handleButtonDown(int)
   */
  protected boolean handleButtonDown(int button)
  {
    // Only succeeds from the initial state. The feedback shows at once because movedPastThreshold
    // always passes.
    stateTransition(STATE_INITIAL, STATE_DRAG_IN_PROGRESS);
    showSourceFeedback();
    return true;
  }

  /**
   * Ends the drag and, if it was in progress, creates the command and executes it.
   * @param button buttons 1 thru 5 or 0 for no button
   * @return <code>true</code> if handled
   * @see org.eclipse.gef.Tool#handleButtonUp(int)
   */
  protected boolean handleButtonUp(int button)
  {
    // A command is built only if a drag was in progress. The event counts as handled either way.
    if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL))
    {
      setCurrentCommand(getCommand());
      executeCurrentCommand();
    }
    return true;
  }

  /**
   * Returns <code>true</code> if the tool is not invalid and no existing guide
   * lies within 5 units of the pointer, so a guide may be created there.
   * @return <code>true</code> if a guide may be created at the pointer
   */
  protected boolean isNearGuide()
  {
    // The pointer is compared in model units, and a guide blocks creation only when strictly
    // closer than 5. Guide at 100: pointer 104 is blocked, 105 is allowed.
    if(getState() == STATE_INVALID) return false;
    
    int pointerPosition = getZoomedPosition();
    for (Iterator iter =
      rulerPart.getRulerProvider().getGuides().iterator();
      iter.hasNext();)
    {
      Object guide = iter.next();
      if (Math.abs(
        rulerPart.getRulerProvider().getGuidePosition(guide)
          - pointerPosition)
        < 5)
      {
        return false;
      }
    }
    return true;
  }
  /**
   * Returns <code>true</code> if the pointer is outside the ruler area
   * @return <code>true</code> if the pointer is outside the ruler
   */
  protected boolean isOutsideRuler()
  {
	int pointerPosition;
	int start;
	int end;
	// The allowed band is the guide figure's bounds widened by 20 on both sides across the ruler.
	// Bounds x=0, width=20 accept pointer x from -20 to 40, both ends included.
	if(!rulerPart.isHorizontal())
    {
    	pointerPosition = getLocation().x;
    	Rectangle rectguide = guideFigure.getBounds();
    	Rectangle aux = rectguide.getExpanded(20,0);
    	start = aux.x ;
    	end = start + aux.width;
    }
    else
    {
        pointerPosition = getLocation().y;
        Rectangle rectguide = guideFigure.getBounds();
    	Rectangle aux = rectguide.getExpanded(0,20); 
        start = aux.y ;
    	end = start + aux.height;
    }
  	if(pointerPosition >= start && pointerPosition <= end) {   
  	  return false;
  	}
  	return true;
  }

  /**
   * Always reports the threshold as passed.
   * @return <code>true</code>
   */
  protected boolean movedPastThreshold()
  {
    return true;
  }

  

  /**
   * Shows the source feedback: the guide figure is added to the ruler figure,
   * the guide line to the ruler layer and the position label to the feedback layer.
   * They are visible only while a guide can be created at the pointer.
   * @see org.eclipse.gef.Tool#showSourceFeedback()
   */
  protected void showSourceFeedback()
  {
    // Attaching the guide figure for the first time clears the viewer's selection.
    if(guideFigure.getParent() == null) 
    {    
      getCurrentViewer().deselectAll();
      rulerPart.getFigure().add(guideFigure);
    }

    if(guideLine.getParent() == null) 
    {    
      rulerPart.getRulerLayer().add(guideLine);
    }

    if(labelFigure.getParent() == null) 
    {    
      rulerPart.getFeedbackLayer().add(labelFigure);
    }
  
    Integer pos = new Integer(getPointerPosition());
    rulerPart.setLayoutConstraint(
      null,
      guideFigure,
      pos);

    // Rectangle.SINGLETON is shared, so both branches set all four fields before it is used.
    Rectangle aux = Rectangle.SINGLETON;
    if(rulerPart.isHorizontal()){
      aux.x = getPointerPosition();
      aux.y = rulerPart.getRulerLayer().getBounds().y;
      aux.width = 1;
      aux.height = rulerPart.getRulerLayer().getBounds().height;
    }else{
      aux.x = rulerPart.getRulerLayer().getBounds().x;
      aux.y = getPointerPosition();
      aux.width = rulerPart.getRulerLayer().getBounds().width;
      aux.height = 1;
    }  
    guideLine.setBounds(aux);

    //Get the zoom from RulerFigure
    RulerFigure rulerfigure = 
    	(RulerFigure) ((RulerLayer)((RulerRootEditPart)getCurrentViewer().getRootEditPart()).getFigure()).getChildren().get(0);
    double selfZoom = 1;
    if (rulerfigure.zoomManager != null)
    	selfZoom = rulerfigure.zoomManager.getZoom();
      
    if(rulerPart.isHorizontal()){  
    	labelFigure.setPointerAtTop(true);
    	
    	//calculate the y position
		int y = ((SmoothScrollCanvas)EditorManager.getActiveEditor().getMainViewer().getControl()).getViewport().getVerticalRangeModel().getValue();
		
		// A SiteViewport takes the ruler position as is. Other viewports divide it by the ruler's
		// zoom. The label is 40 wide and centred on the pointer.
		if (((SmoothScrollCanvas)EditorManager.getActiveEditor().getMainViewer().getControl()).getViewport() instanceof SiteViewport)
    		labelFigure.setBounds(new Rectangle(pos.intValue() - 20, y, 40, 25));
		else
			labelFigure.setBounds(new Rectangle((int)(pos.intValue()/selfZoom - 20), y, 40, 25));
    }else{
    	labelFigure.setPointerAtTop(false);
    	
		//calculate the x position
		int x = ((SmoothScrollCanvas)EditorManager.getActiveEditor().getMainViewer().getControl()).getViewport().getHorizontalRangeModel().getValue();
		
		if (((SmoothScrollCanvas)EditorManager.getActiveEditor().getMainViewer().getControl()).getViewport() instanceof SiteViewport)
	      	labelFigure.setBounds(new Rectangle(x, pos.intValue() - 10, 45, 20));
		else
	      	labelFigure.setBounds(new Rectangle(x, (int)(pos.intValue()/selfZoom - 10), 45, 20));
    }
   
    // Label value is position / pixels-per-unit / zoom. At 96 dpi in centimetres (37.8 per cm),
    // 189 at zoom 1 shows 5.0.
    if(rulerPart.getModel() instanceof DiagramRuler) {
        double scale = getUnitScale(((DiagramRuler)rulerPart.getModel()).getUnit());
    	labelFigure.updateLabel((pos.intValue()/scale)/selfZoom);    	
    } else {
         double scale = getUnitScale(((RulerModel)rulerPart.getModel()).getUnit());
     	labelFigure.updateLabel((pos.intValue()/scale)/selfZoom);
        
    }
    // The same condition as getCommand, so feedback shows exactly where a release would create a
    // guide.
    guideFigure.setVisible(isNearGuide() && ! isOutsideRuler());
    guideLine.setVisible(isNearGuide() && ! isOutsideRuler());
    labelFigure.setVisible(isNearGuide() && ! isOutsideRuler());
    
  }
  /**
   * Pixels per ruler unit: 1 for pixels (2), vertical dpi for inches, dpi / 2.54 for centimetres
   * (1). For example, 96 dpi gives 37.8 per cm.
   */
  protected double getUnitScale(int iUnit)
  {
  	
  	double dScale = -1.0;
  	if (dScale <= 0.0)
  	{
  		if (iUnit == 2) // pixels
  		{
  			dScale = 1.0;
  		}
  		else {
            dScale = transposer.t(new Dimension(GefUtilities.dpi)).height;

  			if (iUnit == 1) { // centimeters
  				dScale = dScale / 2.54;
  			}
  		}
  	}
  	return dScale;
  	
  }

}
