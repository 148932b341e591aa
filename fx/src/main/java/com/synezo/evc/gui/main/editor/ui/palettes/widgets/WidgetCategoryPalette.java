package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.pcontrols.expandbar.ExpandBar;
import com.synezo.pcontrols.expandbar.ExpandItem;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptree.InsertType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

/**
 * Layer for creating new widgets in the Palette.
 */
public class WidgetCategoryPalette extends VBox implements Attachable, PropertyChangeListener, DropTarget, WidgetsContainer {

    /** Id of the component. */
    public static String ID = "WidgetsCategoryCompo";

    private ExpandBar expandBar;
    private WidgetGroupPalette header;
    private HashMap<WidgetGroup, WidgetGroupExpandItem> categoryBars = new HashMap<>();
    private InsertionIndicator dropIndicator;

    /**
     * Set the library into the header.
     * @param library The library.
     */
    private void setHeaderLibrary(WidgetGroup library) {
        header.bindLibrary(library);
    }

    /**
     * Creates and populates a WidgetGroupExpandItem.
     * @param library The WidgetGroup.
     * @return The created item.
     */
    private WidgetGroupExpandItem addCategory(WidgetGroup library) {
        WidgetGroupExpandItem category = ComponentFactory.create(WidgetGroupExpandItem.class);
        category.setWidgetGroup(library);
        // Only default-type libraries start expanded; populate may override this with saved state.
        category.setExpanded(library.getCategory().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.SYSTEM));
        categoryBars.put(library, category);
        category.getHeader().setItemCallback(this);
        return category;
    }

    /**
     * Unpopulate a WidgetGroupExpandItem.
     * @param library The WidgetGroup.
     */
    private void removeCategory(WidgetGroup library) {
        WidgetGroupExpandItem category = categoryBars.get(library);
        // Disposed before removal so the bar stops listening to its model.
        category.dispose();
        expandBar.removeItems(new ExpandItem[]{category});
        categoryBars.remove(library);
    }

    /**
     * Creates a header.
     */
    private void createHeader() {
        header = ComponentFactory.create(WidgetGroupPalette.class);
        header.getStyleClass().add(ID);
        header.applyDefaultStyle(true);
        // Index 0 keeps the header above the category bars, including after a reload.
        getChildren().add(0, header);
    }

    public void initChildren() {
        createHeader();
        expandBar = ComponentFactory.create(ExpandBar.class);
        dropIndicator = ComponentFactory.create(InsertionIndicator.class);
        dropIndicator.setMouseTransparent(true);
        getChildren().addAll(expandBar, dropIndicator);
    }

    /**
     * Adds a set of widgets grouped by category.
     *
     * @param category The WidgetCategory.
     * @param categoryExpand The HashMap that decides if the category should be initiated collapsed or expanded
     */
    public void populate(WidgetCategory category, HashMap<String, Boolean> categoryExpand) {
        // Adds the header.
        setHeaderLibrary(category.getDefaultGroup());
        WidgetGroupExpandItem[] widgetCategories = new WidgetGroupExpandItem[category.getGroups().size()];
        int i = 0;
        for (WidgetGroup wCat : category.getGroups()) {
            // Adds the category.
            widgetCategories[i] = addCategory(wCat);
            // Categories with no saved state keep the default expansion chosen in addCategory.
            if (categoryExpand.get(wCat.getId()) != null) {
                widgetCategories[i].setExpanded(categoryExpand.get(wCat.getId()).booleanValue());
            }
            i++;
        }
        expandBar.addItems(widgetCategories);

        // A width-bound indicator is added on every populate; clearCategories removes it again.
        getChildren().remove(dropIndicator);
        dropIndicator = ComponentFactory.create(InsertionIndicator.class);
        dropIndicator.setMouseTransparent(true);
        getChildren().add(dropIndicator);
        dropIndicator.bindWidth();

    }

    /**
     * Unbind the items from the palette before dispose.
     */
    public void clearCategories() {
        // The map is emptied first; bars are then disposed through the expand bar's children.
        categoryBars.clear();
        header.unbindLibrary();
        getChildren().remove(header);
        for (Node node : expandBar.getChildren()) {
            WidgetGroupExpandItem bar = (WidgetGroupExpandItem) node;
            bar.dispose();
        }
        expandBar.getChildren().clear();
        // The header is gone after this; createHeader must run before populate, which writes into
        // it.
        header = null;
        getChildren().remove(dropIndicator);
        dropIndicator = null;
    }

    /**
     * Dispose and reload the categories in the palette.
     * @param lib The lib to reload.
     */
    public void reload(WidgetCategory lib) {
        // Expansion state is saved by uuid before clearing, so it survives rebuilding the bars.
        HashMap<String, Boolean> catExpanded = new HashMap<>();
        if (categoryBars != null) {
            for (WidgetGroup cat : categoryBars.keySet()) {
                catExpanded.put(cat.getId(), categoryBars.get(cat).isExpanded());
            }
        }
        clearCategories();
        createHeader();
        populate(lib, catExpanded);
    }

    /**
     * For each categoryBar and header set its visibility if contains any widget with the text.
     * @param text The text to filter.
     * @return if is any visible.
     */
    public boolean filter(String text) {
        boolean isAnyVisible = false;
        // The header is hidden when none of its widgets match.
        boolean filtered = header.containsWidget(text);
        NodeThemes.setVisibleManaged(header, filtered);
        if (filtered) {
            isAnyVisible = true;
        }
        for (WidgetGroupExpandItem gb : categoryBars.values()) {
            filtered = gb.getContent().containsWidget(text);
            // A non-empty query expands matching categories and collapses the rest; an empty query
            // leaves expansion as the user set it.
            if (!text.isEmpty()) {
                gb.setExpanded(filtered);
            }
            NodeThemes.setVisibleManaged(gb, filtered);
            if (filtered) {
                isAnyVisible = true;
            }
        }
        return isAnyVisible;
    }


    /**
     * Searches the header and catgories for the bar that matches and if it finds the bar searches for the widget.
     * @param uuid The id of the widget.
     * @return the widget if found, or null otherwise.
     */
    public PaletteWidget findWidget(String uuid) {
        PaletteWidget pw = null;
        // Header first, then categories in map order; null when no list holds the uuid.
        pw = header.findWidget(uuid);
        if (pw != null) {
            return pw;
        }
        for (WidgetGroupExpandItem cb : categoryBars.values()) {
            pw = cb.getContent().findWidget(uuid);
            if (pw != null) {
                return pw;
            }
        }
        return pw;
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("p_widget_group_create")) {
            WidgetGroupExpandItem bar =  addCategory((WidgetGroup) event.getNewValue());
            // A new category is appended after the existing bars.
            expandBar.addItems(new ExpandItem[]{bar});
        } else if (event.getPropertyName().equals("p_widget_group_delete")) {
            removeCategory((WidgetGroup) event.getOldValue());
        } else if (event.getPropertyName().equals("p_widget_group_rename")) {
            // A rename rebuilds the whole library category, keeping each bar's expansion state.
            reload(((WidgetGroup) event.getNewValue()).getCategory());
        }
    }

    @Override
    public void onMouse(Point2D p) { }

    @Override
    public void onDeactivate() { }

    @Override
    public void onDrop(List<ModelElement> elements, Point2D p) { }

    @Override
    public List<DropTarget> getSubTargets() {
        ArrayList drops = new ArrayList<DropTarget>();
        // The header comes first, then category bars in map order.
        drops.add(header);
        drops.addAll(categoryBars.values());
        return drops;
    }

    @Override
    public boolean isAccepting() {
        // Grandparent must be a WidgetGroupExpandItem; drops are accepted only in its title's edit
        // mode.
        return ((WidgetGroupExpandItem) getParent().getParent()).getHeader().editing.get();
    }

    @Override
    public InsertionIndicator getDropIndicator() {
        return dropIndicator;
    }

    @Override
    public List<Node> getChildNodes() {
        return expandBar.getChildren();
    }

    @Override
    public InsertType getInsertType(WidgetGroupExpandItem bar, Point2D point) {
        Bounds barBounds = ((Node) bar).localToScreen(((Node) bar).getBoundsInLocal());

        double mY = point.getY();
        double above = barBounds.getMinY();
        // Same halves rule as the widget list. Example: minY 40, height 30 gives center 55; y 54
        // is above, y 55 to 70 below.
        double center = above + barBounds.getHeight() / 2;
        double bellow = above + barBounds.getHeight();

        InsertType type = null;
        if (mY >= above && mY < center) { // if is over the first half of the bar
            type = InsertType.INSERT_ABOVE;
        } else if  (mY >= center && mY <= bellow) { // if is over the second half of the bar
            type = InsertType.INSERT_BELOW;
        }

        return type;
    }

    public WidgetsContainer asContainer() {
        return this;
    }
}
