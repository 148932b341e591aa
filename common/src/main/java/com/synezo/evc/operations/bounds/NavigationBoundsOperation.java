/*
 * Resizes and moves a navigation menu item while keeping its NavigationMenu's dimensions in step.
 * Position is read and written on the menu, not on the item. setSize grows the menu along its
 * layout axis by the change in the item's size, then sets the item's size. doRedo replaces the
 * inherited version and applies only size and position.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Adjusts the bounds of the navigation view.
 *
 */
public class NavigationBoundsOperation extends BoundsOperation {

    /**
     * Constructor.
     *
     * @param target   The target model element.
     * @param size     New size.
     * @param position New position.
     */
    public NavigationBoundsOperation(ModelElement target, Size size, Point position) {
        super(target, size, position);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The old position is read from the anchor element before executing.
        Point oldPos = ((NavigationMenu) ((NavigationMenuItem) getTarget()).getMenu()).getPosition();
        // The menu's position is read before this call because super.doExecute ends in doRedo,
        // which moves the menu; the value is then written over the one the base class stored.
        TaskStatus result = super.doExecute();
        this.oldPosition = oldPos;
        return result;
    }

    @Override
    protected void setSize(Size oldSize, Size newSize) {
        // The item's CSS size plus its border size; adding newSize gives the extent used across
        // the menu's layout axis.
        Size prueba = ((AbstractStyledComponent) getTarget()).getCssSize().add(((AbstractStyledComponent) getTarget()).getBorderSize());
        Size dimension = prueba.add(newSize);
        NavigationMenu navLink = (NavigationMenu) ((NavigationMenuItem) getElement()).getMenu();
        // Signed change in item size; for example, going from 100x30 to 120x30 gives 20x0.
        Size offset = newSize.copy().subtract(oldSize);
        Size newDimension;
        // A horizontal menu adds offset.width to its computed width and takes its height from the
        // item; a vertical menu does the reverse. For example, a computed width of 300 and
        // offset.width of 20 request 320 before adjustSize.
        if (navLink.isHorizontal()) {
            newDimension = navLink.adjustSize(new Size(navLink.computeDimension((DimensionStyle) null, (Size) null).width
                    + offset.width, dimension.height), null);
        } else {
            newDimension = navLink.adjustSize(new Size(dimension.width,
                    navLink.computeDimension((DimensionStyle) null, (Size) null).height + offset.height), null);
        }

        // The adjusted dimension is stored in the menu's own dimension style.
        navLink.getStyle().getDimensionStyle().setWidth(newDimension.width);
        navLink.getStyle().getDimensionStyle().setHeight(newDimension.height);

        ((AbstractStyledComponent) getElement()).setSize(newSize);
    }

    @Override
    protected void setPosition(Point position) {
        ((NavigationMenu) ((NavigationMenuItem) getElement()).getMenu()).setPosition(position);
    }

    /**
     * Unlike the base version, position is set and bound even when unchanged, and autofit, child
     * positions and bendpoints are not applied.
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Set new size.
        setSize(oldSize, size);
        addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

        // Set new position.
        setPosition(position);
        addUndoEntry(new Binding(getElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        addUndoEntry(new Binding(getElement(), "_refresh_properties_palette"));
        return TaskStatus.OK;
    }
}
