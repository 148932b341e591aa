/*
 * Draws a menu item's form and ties it to the item's effective look and feel. Its size is read
 * from the look's dimension style, and each new bounds writes x and y back into the look's
 * positioning style. Visibility changes are passed on to the owning part's menu figure, and
 * opacity comes from the look unless the owner part's figure has a BlankFigure parent.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.lookAndFeel.UnrotatedBorderedTextLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

class MenuItemFormFigure extends DecoratedFigure {
    
    /**
     * The edit part whose menu item supplies the look and feel that is read and written here.
     */
    final MenuItemPart owner;
    
    MenuItemFormFigure(MenuItemPart owner, GraphicalLook look) {
        super(look);
        this.owner = owner;
    }
    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        // Keeps the menu figure shown or hidden together with this item's form.
        IFigure menu = MenuItemPart.getMenuFigureOf(owner);
        
        menu.setVisible(visible);
    }
    
    @Override
    public void setBounds(Rectangle bounds) {
        super.setBounds(bounds);
        
        Rectangle newBounds = bounds.getCopy();
        
        LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) owner.getMenuItem());
        
        // Only the position is stored, so the width and height set by NavigationMenuSizer are left
        // unchanged.
        itemLnF.getPositioningStyle().setLeft(newBounds.x);
        itemLnF.getPositioningStyle().setTop(newBounds.y);
    }
    
    @Override
    public Dimension getPreferredSize(int wHint, int hHint) {
        LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) owner.getMenuItem());
        
        return new Dimension((int) itemLnF.getDimensionStyle().getWidth(), (int) itemLnF.getDimensionStyle().getHeight());
    }
    
    @Override
    public Dimension getMinimumSize(int wHint, int hHint) {
        // Minimum equals preferred size, so the item reports no room to shrink below its stored
        // dimensions.
        LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) owner.getMenuItem());
        
        return new Dimension((int) itemLnF.getDimensionStyle().getWidth(), (int) itemLnF.getDimensionStyle().getHeight());
    }
    
    @Override
    protected void applyAlpha(Graphics g) {
        // A BlankFigure parent keeps the inherited alpha handling, while any other parent applies
        // the look's effective opacity directly.
        if (owner.getFigure().getParent() instanceof BlankFigure) {
            super.applyAlpha(g);
        } else {
            g.setAlpha(EditPartUtilities.getEffectiveOpacity(this.getLook()));
        }
    }
}
