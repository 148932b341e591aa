/*
 * Renders an ActionItem as a clickable icon in a table column. The constructor builds one Icon
 * node and one tooltip per cell, and updateItem reuses them on every refresh. Each refresh
 * reapplies the current icon name and size, uses the item's label as the tooltip and its action as
 * the mouse-press handler. Empty rows, null items and disabled items show no graphic.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.ptooltip.StyledTooltip;

import javafx.scene.control.Cell;
import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;
import javafx.util.Pair;

/**
 * Table cell that shows an icon in each cell
 */
public class IconTableCell<S> extends TableCell<S, ActionItem> {

    /*********************************************************
     * FIELD MEMBERS                                         *
     ********************************************************/
    
    private static final String ICON_STYLE_CLASS = "icon";
    /**
     * Created once per cell and reused across rows; createIcon also assigns this field, so the
     * node it builds is the one later updates configure.
     */
    protected Icon icon;
    /**
     * Read by createIcon and again on each updateItem, so a later setIconName call shows at the
     * cell's next update.
     */
    protected String iconName = ImageResources.MORE.name();
    /**
     * Still null while the constructor builds the icon, so a size set later is first applied in
     * updateItem; the key is width and the value is height.
     */
    protected Pair<Integer, Integer> iconSize;
    protected StyledTooltip tooltip;

    /*********************************************************
     * CONSTRUCTOR                                           *
     ********************************************************/
    
    public IconTableCell() {
        super();
        getStyleClass().add("icon-table-cell");
        // Always true here, since the field has no initializer, so every cell builds its icon
        // during construction.
        if (this.icon == null) {
            this.icon = createIcon(this);
        }
        tooltip = ControlFactory.createNode(StyledTooltip.class);
    }
    
    /*********************************************************
     * HELPER METHODS                                        *
     ********************************************************/

    protected <T> Icon createIcon(Cell<T> cell) {
        icon = ControlFactory.createNode(Icon.class);
        icon.getStyleClass().add(ICON_STYLE_CLASS);
        icon.setIcon(iconName);
        if (iconSize != null)
            icon.setIconSize(iconSize.getKey(), iconSize.getValue());
        return icon;
    }

    protected String getIconName() {
        return iconName;
    }
    
    /*********************************************************
     * MUTATOR METHODS                                       *
     ********************************************************/

    public void setIconName(String iconName) { this.iconName = iconName; }

    /*********************************************************
     * OVERRIDE METHODS                                      *
     ********************************************************/
    
    @Override
    public void updateItem(ActionItem item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        // Empty rows, null items and items whose isEnabled is false all fall to the else branch
        // and get no graphic.
        if (item != null && item.isEnabled()) {
            icon.setIcon(iconName);
            
            if (iconSize != null)
                icon.setIconSize(iconSize.getKey(), iconSize.getValue());
            
            String label = item.getLabel(); 
            if (label != null) {
                tooltip.setText(label);
                Tooltip.install(icon, tooltip);
            } else {
                Tooltip.uninstall(icon, tooltip);
            }
            
            // The handler is replaced on each update and runs the captured item's action when
            // pressed; clearing it stops a reused cell from running a previous row's action.
            if (item.getAction() != null) {
                icon.setOnMousePressed(event -> {
                    item.getAction().run();
                });
            } else {
                icon.setOnMousePressed(null);
            }
            setGraphic(icon);
        } else {
            setGraphic(null);
        }
    }

    /**
     * @param iconSize (width, height)
     */
    public void setIconSize(Pair<Integer, Integer> iconSize) {
        this.iconSize = iconSize;
    }
    
    /**
     * (width, height)
     */
    public Pair<Integer, Integer> getIconSize() { return iconSize; }

}
