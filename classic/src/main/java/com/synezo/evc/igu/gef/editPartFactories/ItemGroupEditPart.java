/*
 * Draw2d/GEF edit part whose figure is a CanvasFigure and whose only possible child is the canvas
 * held by its CanvasModel. It registers itself as a listener on that model when the figure is
 * built and removes itself on deactivate. Each model change refreshes the canvas through
 * EditorManager and re-syncs the child edit parts. Static helpers work out the size an ItemGroup
 * needs from its items' effective look sizes, picking free, horizontal or vertical rules by the
 * group's layout type.
 */
package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class ItemGroupEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener{

	
        
    /**
     * The listener is added here, when the figure is first created, and is removed only in
     * deactivate.
     */
    @Override
    protected IFigure createFigure() {
        ((CanvasModel)getModel()).addPropertyChangeListener(this);
        IFigure  itemContainer = new CanvasFigure(this);
                    	
        return itemContainer;
    }
    
    @Override
    public void deactivate() {
        ((CanvasModel)getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }
        
    
    @Override
    protected void createEditPolicies() {
    }            
    
    @Override
    protected void refreshVisuals() {
        // The fifth ancestor of the figure must be a Viewport, or the casts below fail. Letting it
        // track both dimensions stretches the contents to fill the visible area.
        super.refreshVisuals();
        
        ((Viewport)(getFigure().getParent().getParent().getParent().getParent().getParent())).setContentsTracksHeight(true);
        ((Viewport)(getFigure().getParent().getParent().getParent().getParent().getParent())).setContentsTracksWidth(true);
        
    }


    @Override
    protected List getModelChildren() {
    	// Holds at most one element. If the model has no canvas, the list is empty and any
    	// existing child edit part is dropped on the next refresh.
    	ArrayList list = new ArrayList();
        if (((CanvasModel)getModel()).getCanvas()!=null)
            list.add(((CanvasModel)getModel()).getCanvas());
        
        return list;
        
    }
    

    public void propertyChange(PropertyChangeEvent evt) {
        // Any property change on the model does the same work. The canvas is refreshed first, and
        // then refreshChildren reconciles child edit parts with getModelChildren, so a canvas that
        // was set or cleared gains or loses its edit part.
        EditorManager.refreshCanvas( ((CanvasModel)getModel()).getCanvas());
        this.refreshChildren();

    }
    
    /**
     * Size is measured from the origin as the farthest right and bottom edge of any item. For
     * example, items at (10,20) sized 30x40 and at (50,0) sized 10x10 give 60x60. Items that are
     * not GraphicalLook count as zero-sized at (0,0), and an empty group gives 0x0.
     */
    private static EVCDimension computeFreeLayoutSize(ItemGroup iGroup){
        EVCDimension res = new EVCDimension();
        EVCPoint position = null;        
        EVCDimension size = null;  
        int x = 0;
        int y = 0;
        List iItems = iGroup.getIItems();
        for (int i=0; i < iItems.size(); i++){
                IItem it = (IItem)iItems.get(i);
                position = new EVCPoint(0,0);
                size = new EVCDimension(0,0);
                if (it instanceof GraphicalLook){
                        GraphicalLook look = (GraphicalLook)it;
                        size = EditPartUtilities.getEffectiveLookAndFeel(look).getSize();
                        position = new EVCPoint(look.getPosition());
                }
                if ((position.x + size.width)> x)
                        x = (position.x + size.width);

                if ((position.y + size.height)> y)
                        y = (position.y + size.height);
        }
        res.width = x;
        res.height = y;
        return res;  

}

    /**
     * Width is the sum of item widths plus 5 per item, including after the last one; height is the
     * tallest item. Widths 30 and 20 with heights 10 and 15 give (30+5+20+5)x15 = 60x15. A
     * non-look item still adds 5.
     */
    private static EVCDimension computeHorizontalLayoutSize(ItemGroup iGroup){
        EVCDimension res = new EVCDimension();
        EVCDimension size = null;  
        int Height = 0;
        int Width = 0;
        List iItems = iGroup.getIItems();
        for (int i=0; i < iItems.size(); i++){
                IItem it = (IItem)iItems.get(i);
                size = new EVCDimension(0,0);
                if (it instanceof GraphicalLook){
                        GraphicalLook look = (GraphicalLook)it;
                        size = EditPartUtilities.getEffectiveLookAndFeel(look).getSize();
                }
                if (size.height > Height)
                        Height = (size.height);
                Width += size.width+5;
        }
        res.width = Width;
        res.height = Height;
        return res;  

}

    /**
     * This is the transpose of the horizontal rule. Height sums item heights plus 5 per item, and
     * width is the widest item, so heights 10 and 15 with widths 30 and 20 give 30x35.
     */
    private static EVCDimension computeVerticalLayoutSize(ItemGroup iGroup){
        EVCDimension res = new EVCDimension();
        EVCDimension size = null;  
        int Height = 0;
        int Width = 0;
        List iItems = iGroup.getIItems();
        for (int i=0; i < iItems.size(); i++){
                IItem it = (IItem)iItems.get(i);
                size = new EVCDimension(0,0);
                if (it instanceof GraphicalLook){
                        GraphicalLook look = (GraphicalLook)it;
                        size = EditPartUtilities.getEffectiveLookAndFeel(look).getSize();
                }
                if (size.width > Width)
                        Width = (size.width);
                Height += size.height+5;
        }
        res.width = Width;
        res.height = Height;
        return res;  

}

        private static EVCDimension computeLayoutSize(ItemGroup iGroup){

                // Only FREE and HORIZONTAL are tested; every other layout type is sized with the
                // vertical rule.
                if (iGroup.getLayoutType().equals(LayoutType.FREE))
                        return computeFreeLayoutSize(iGroup);
                else if (iGroup.getLayoutType().equals(LayoutType.HORIZONTAL))
                        return computeHorizontalLayoutSize(iGroup);
                else //Vertical
                        return computeVerticalLayoutSize(iGroup);
        }

        static EVCDimension getLayoutSize(ItemGroup iGroup){
                return computeLayoutSize(iGroup);
        }

}
