package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gui.main.palettes.DropTarget;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.pcontrols.ptree.InsertType;

import java.io.File;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.util.Pair;

/**
 * List of widgets under a widget categorization.
 */
public interface WidgetList extends DropTarget {

    /**
     * Populates this row of widgets.
     *
     * @param library The WidgetGroup.
     */
    void setLibrary(WidgetGroup library);

    /**
     * Adds a widget at specified placement.
     * @param widget The widget model.
     * @param position The position to add it at.
     */
    void insertWidget(Widget widget, int position);

    /**
     * Removes a widget from the list.
     * @param widget The widget model.
     */
    void removeWidget(Widget widget);

    /**
     * Just removes the specified item from the parent container but not from the model category.
     * @param widgetItem item
     */
    void removeWidgetItem(PaletteWidget widgetItem);

    /**
     * unbind everything.
     */
    void dispose();

    /**
     * Get the library of the group.
     * @return Widget library of this group.
     */
    WidgetGroup getLibrary();

    /**
     * Updates the identifier of selected widget.
     * @param id The new identifier.
     */
    void setSelectedId(String id);

    /**
     * Returns the identifier of the currently selected widget.
     * @return The identifier of the currently selected widget.
     */
    String getSelectedId();

    /**
     * Returns the set of elements being hold by this container.
     * @return The set of elements being hold by this container.
     */
    Map<String, PaletteWidget> getWidgets();

    /**
     * Returns the drop indicator used while dragging over this list.
     *
     * @return the drop indicator.
     */
    DropIndicator getPalette();

    /**
     * Returns the child nodes of this list.
     *
     * @return The child nodes.
     */
    List<Node> getChildNodes();

    /**
     * Clears current selection.
     * @param clearToolSelection Clear tool.
     */
    default void clearSelection(boolean clearToolSelection) {
        String selectedId = getSelectedId();
        Map<String, PaletteWidget> widgets = getWidgets();

        // A missing or stale id only clears the stored id; the tool is left alone.
        if (selectedId == null || widgets.get(selectedId) == null) {
            setSelectedId(null);
            return;
        }
        widgets.get(selectedId).setSelected(false);
        setSelectedId(null);
        // The tool is reset only when a real selection was cleared.
        if (clearToolSelection) {
            ToolStateModel modeAdapter = EditorContext.getInstance().getCurrentViewer().getAdapter(ToolStateModel.class);
            modeAdapter.resetToDefault();
        }
    }

    /**
     * Cleans selection.
     */
    default void resetSelection() {
        // Also resets the current tool.
        clearSelection(true);
    }

    /**
     * Returns the listener for focus changes of the list.
     * @return The WidgetGroup selection listener.
     */
    default ChangeListener<? super Boolean> selectionListener() {
        return (observable, oldValue, newValue) -> {
        };
    }

    /**
     * Finds the widget with the given id in the list.
     * @param uuid The id of the widget to find.
     * @return The widget found or null if not in the list.
     */
    PaletteWidget findWidget(String uuid);

    /**
     * Find the specified widget in the list and returns if it matches the text or not.
     * @param query The text to search for.
     * @return If a widget matches or not the text.
     */
    boolean filterWidgets(String query);

    /**
     * Returns the insertion type for a point over the given widget.
     * @param window the dragged-over widget.
     * @param point the mouse point.
     * @return the insertion type
     */
    InsertType getInsertType(PaletteWidget window, Point2D point);

    /**
     * Resolves the correct icon of the widget showing the proper retina icon if available.
     * @param path the original icon path
     * @return a pair with the original path and true if retina found, otherwise false
     */
    static Pair<String, Boolean> resolveRetinaIcon(String path) {
        int slashIdx = path.lastIndexOf('/');
        // Only the file name is examined, so dots or "@2x" in directory names are ignored.
        String cropPath = slashIdx < 0 ? path : path.substring(slashIdx + 1);

        // A name already holding "@2x" is returned as retina without checking that the file
        // exists.
        if (cropPath.contains("@2x")) {
            return new Pair<>(path, true);
        } else {
            int dotPos = cropPath.lastIndexOf('.');
            String paths = dotPos < 0 ? cropPath + "@2x" :
                    cropPath.substring(0, dotPos) + "@2x" + cropPath.substring(dotPos);
            String retinaPath = slashIdx < 0 ? paths :
                    path.substring(0, slashIdx + 1) + paths;
            // Falls back to the original path when the retina file is missing.
            return new File(retinaPath).exists() ? new Pair<>(retinaPath, true) :
                    new Pair<>(path, false);
        }
    }
}
