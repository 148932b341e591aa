/*
 * Edit part that draws a Menu model as a form figure and keeps it in step with model property
 * events. createFigure builds an AttributeFormFigure that holds a vertical column wrapping the
 * MenuPanelFigure, which is the content pane where child item figures go, followed by a
 * NonPickableFigure that serves as the form container. getModelChildren decides which navigation
 * items become child parts: inside a template by enabled state or look flag, elsewhere by hidden
 * state unless guides are shown. propertyChange routes each event name to refresh, refreshVisuals
 * or refreshChildren. refreshVisuals resolves the look, sizes every model item, refreshes each
 * child part and may swap in a default border.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.LineSideBorder;
import com.synezo.evc.igu.gef.form.borders.SideStyledBorder;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractFormPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartLayers;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.Policies.NavigationLayoutEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu.MenuPanelFigure;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.BackgroundLookAndFeel3;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPolicy;

public class MenuEditPart extends AbstractFormPart
{

    public static final int DEFAULT_LAYOUT = 1;

    LineBorder border2 = null;
    /**
     * Root figure returned by createFigure; it is also the background figure, and refreshVisuals
     * inspects and may replace its border.
     */
    public com.synezo.evc.igu.gef.form.AttributeFormFigure menuFigure;
    /**
     * Added to menuFigure after the content column, so draw2d paints it above that column;
     * getFormContainer returns it.
     */
    protected com.synezo.evc.igu.gef.form.PanelIconsFigure childrenPart;

    @Override
    protected IFigure createFigure()
    {
        // The model must be a GraphicalLook for this cast, and elsewhere it is also cast to Menu,
        // so it has to be both.
        menuFigure = new AttributeFormFigure((GraphicalLook) getModel());
        contentFigure = new MenuPanelFigure();
        contentFigure.setOpaque(false);
        childrenPart = new NonPickableFigure(this, this);

        Figure figure = new Figure();
        figure.setOpaque(false);
        // The vertical ToolbarLayout stacks the content pane as a column inside the form figure.
        figure.setLayoutManager(new ToolbarLayout(false));

        figure.add(contentFigure);

        // The column goes in before childrenPart, so childrenPart ends up as the later child of
        // menuFigure.
        menuFigure.add(figure);

        menuFigure.add(childrenPart);
        return menuFigure;

    }

    /**
     * Content pane for child figures; applyLookNFeel sets its orientation from Menu.isHorizontal.
     */
    private MenuPanelFigure contentFigure;

    @Override
    public IFigure getContentPane()
    {
        return contentFigure;
    }

    @Override
    protected void createEditPolicies()
    {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new NavigationLayoutEditPolicy());

        // The event simulation policy is installed only when the part is in a template; other
        // views have no policy under that key.
        if (isInTemplate())
        {
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }

        // The drop policy is bound to this part's own Menu model instance.
        installEditPolicy("CommentableDropEditPolicy",
                new AssociationDropEditPolicy((Menu) getModel()));
    }

    /**
     * Returns a new list on each call, so filtering never alters the model list, and model order
     * is kept. Example in a template: items A (enabled), B (disabled, not flagged) and C
     * (disabled, flagged) give [A, C]. Outside a template, with B hidden and guides off, only B is
     * dropped.
     */
    protected List getModelChildren()
    {
        List navigationItems = ((Menu)getModel()).getNavigationItems();
        List childrenVisibles = new ArrayList();

        if (isInTemplate())
        {
            for (int i = 0; i < navigationItems.size(); i++)
            {
            	IItem navItem = (IItem)navigationItems.get(i);

                if (GefHelpers.isItemEnabled(navItem) || GefHelpers.isLookFlagged((GraphicalLook)navItem))
                {
                	childrenVisibles.add(navItem);
                }
            }
        }
        else
        {
            for (int i = 0; i < navigationItems.size(); i++)
            {
            	IItem item =(IItem)navigationItems.get(i);
                // When GefUtilities.showGuides is set, hidden items are kept too, so every item
                // gets a part.
                if (!item.isHidden() || GefUtilities.showGuides)
                {
                    childrenVisibles.add(item);
                }
            }
        }
        return childrenVisibles;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Property names are compared with equals on the event's name, so an event with a null
        // name throws NullPointerException here.
        if (evt.getPropertyName().equals("_layout"))
        {

            refresh();
        }
        else
            if (evt.getPropertyName().equals("newItem"))
            {
                // Before a structural refresh, all figures on layer 2 found from this part are
                // removed; if no such layer is found, that step is skipped.
                Layer parentLayer = EditPartLayers.findLayer(this, 2);
                if (parentLayer != null)
                {
                    parentLayer.removeAll();
                }
                refresh();
            }
            else
                if (evt.getPropertyName().equals("removeItem"))
                {
                    Layer parentLayer = EditPartLayers.findLayer(this, 2);
                    if (parentLayer != null)
                    {
                        parentLayer.removeAll();
                    }
                    refresh();
                }
                else
                    if (evt.getPropertyName().equals(CssStylePropertyType.P_POSITIONING_STYLE
                            .getName()))
                    {
                        // A positioning change only redraws this part, while a dimension change
                        // below runs a full refresh that also re-syncs the children.
                        refreshVisuals();
                    }
                    else
                        if (evt.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE
                                .getName()))
                        {
                            refresh();
                        }
                        else
                            if (evt.getPropertyName().equals("_name"))
                            {
                                refreshVisuals();
                            }
                            else
                                if (evt.getPropertyName().equals("lookNFeelChanged"))
                                {
                                    refreshVisuals();
                                }
                                else
                                    if (evt.getPropertyName().equals("childVisibleChanged"))
                                    {
                                        // Visibility changes rebuild only the child parts, because
                                        // getModelChildren is where visibility is filtered.
                                        refreshChildren();
                                    }
                                    else
                                        super.propertyChange(evt);
    }

    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();

        // The look is resolved against the current viewer and its geometry is applied before any
        // item is sized.
        LookNFeel menuLf = GefHelpers.resolveLookNFeelInViewer(getMenu(), getViewer());

        applyLookNFeelGeometry(menuLf);

        // NavigationSizer lays out every model item, including items that getModelChildren
        // filtered out; the cast expects each one to be a MenuItem.
        for (MenuItem child : (List<MenuItem>) getMenu().getNavigationItems())
        {
            NavigationSizer.layoutMenuItem(child);
        }
        // Every child part is cast to MenuItemPart; a child of any other type throws
        // ClassCastException here.
        for (MenuItemPart child2 : (List<MenuItemPart>) getChildren())
        {

            child2.refresh();

        }

        // The fallback border is built on every call and is only set when the check below replaces
        // the current border.
        LineSideBorder b = new LineSideBorder(15, 1, ColorConstants.darkGray, 3);

        // Outside templates, a layered border without any visible side is replaced by the default border
        if (!isInTemplate())
        {
            if (menuFigure.getBorder() instanceof LayeredBorder)
            {
                // The outer border is cast to SideStyledBorder, so a non-null outer border of any
                // other type throws ClassCastException.
                if (((LayeredBorder)menuFigure.getBorder()).getOuterBorder() != null)
                    if (!((SideStyledBorder)((LayeredBorder)menuFigure.getBorder())
                            .getOuterBorder()).hasVisibleSide())
                    {
                        menuFigure.setBorder(b);
                    }
            }
        }
    }

    public Menu getMenu()
    {
        return (Menu) getModel();
    }

    /** The height the menu's border takes from the items of a horizontal menu. */
    public int getItemHeightOffset()
    {
        // Sum of the root figure's top and bottom insets; for example, insets of 3 at the top and
        // 3 at the bottom give 6.
        return getFigure().getInsets().getHeight();
    }

    public int getDefaultSpacing()
    {
        // Adds no extra gap between items.
        return 0;
    }
    
    
    @Override
    protected void applyLookNFeel(LookNFeel lfMenu)
    {
        super.applyLookNFeel(lfMenu);
        // After the inherited look is applied, the content pane is switched to the model's
        // horizontal flag on every look change.
        contentFigure.setHorizontal(getMenu().isHorizontal());

    }

    @Override
    public AttributeFormFigure getBackgroundFigure()
    {
        return menuFigure;
    }

    @Override
    public PanelIconsFigure getFormContainer()
    {
        return childrenPart;
    }
}
