/*
 * Lets the user reorder widget groups by dragging a group title. Drag detection on the title
 * starts a full press-drag-release gesture and marks the title's container with the reordering
 * style class. The container's drag-entered and drag-over handlers place the shared insertion
 * indicator above or below it, and drag-exited moves it away. A release computes the target index
 * and runs MoveWidgetGroupAction. Only a custom-library group title with a matching getNameInput
 * and library is accepted as the source. A mouse release on the title clears the style class.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gui.main.actions.libraries.MoveWidgetGroupAction;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.InsertionIndicator;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetGroupExpandItem;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetsContainer;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.ptree.InsertType;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;

public class ReorderDragHandler {

    /**
     * Added to the dragged group's container when a drag starts, and removed on drop or mouse
     * release.
     */
    public static final String REORDERING_STYLE_CLASS = "reordering-feedback";

    protected WidgetGroupExpandItem.WidgetGroupTitle widget;
    private WidgetGroupExpandItem container;

    public ReorderDragHandler(WidgetGroupExpandItem.WidgetGroupTitle widget) {
        this.widget = widget;
        // The title must already sit in a WidgetGroupExpandItem; the container is captured only
        // once, here.
        this.container = (WidgetGroupExpandItem) widget.getParent();
        bindHandlers();
    }

    protected boolean isDragSource() {
        // Gates both roles with this handler's own title, never the gesture source: only an
        // expanded group starts the feedback or reacts as a drop target.
        return widget.isExpanded();
    }

    private void bindHandlers() {
        widget.setOnDragDetected(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                if (widget == null) {
                    return;
                }
                // A full press-drag-release gesture makes JavaFX deliver MouseDragEvents to the
                // containers under the cursor, not only to this title.
                widget.startFullDrag();
                if (isDragSource()) {
                    if (!container.getStyleClass().contains(REORDERING_STYLE_CLASS)) {
                        container.getStyleClass().add(REORDERING_STYLE_CLASS);
                    }
                }
                event.consume();
            }
        });

        container.setOnMouseDragEntered((event) -> {
            // Only a group title from a CUSTOM library is accepted as the source.
            if (!isDragSource() || !isCustomWidget(event.getGestureSource())) {
                return;
            }

            WidgetGroupExpandItem.WidgetGroupTitle source = (WidgetGroupExpandItem.WidgetGroupTitle) event.getGestureSource();
            if (source == null) {
                return;
            }
            if (widget == null) {
                return;
            }
            // Source and target must have equal name inputs and the same library; otherwise no
            // indicator is shown.
            if (!widget.getNameInput().equals(source.getNameInput())
                    || !widget.getWidgetGroup().getCategory().getLibrary().equals(source.getWidgetGroup().getCategory().getLibrary())) {
                return;
            }

            InsertType insertType = widget.getItemCallback().getInsertType(
                    container, new Point2D(event.getScreenX(), event.getScreenY()));

            getPaletteView().attachTo(container, insertType);
            event.consume();
        });

        container.setOnMouseDragExited(new EventHandler<MouseDragEvent>() {

            @Override
            public void handle(MouseDragEvent event) {
                if (!isDragSource()) {
                    return;
                }
                // Points the shared indicator at no container. Exit checks no source, so any drag
                // leaving an expanded group clears it.
                getPaletteView().attachTo(null, InsertType.INSERT_ABOVE);
                event.consume();
            }
        });

        container.setOnMouseDragOver(new EventHandler<MouseDragEvent>() {

            @Override
            public void handle(MouseDragEvent event) {
                if (!isDragSource() || !isCustomWidget(event.getGestureSource())) {
                    return;
                }

                WidgetGroupExpandItem.WidgetGroupTitle source = (WidgetGroupExpandItem.WidgetGroupTitle) event.getGestureSource();
                if (source != null) {
                    if (!widget.getNameInput().equals(source.getNameInput())
                            || !widget.getWidgetGroup().getCategory().getLibrary().equals(source.getWidgetGroup().getCategory().getLibrary())) {
                        return;
                    }

                    // Failures while computing or placing the indicator are printed and dropped,
                    // so the drag goes on.
                    try {
                        InsertType insertTyp = widget.getItemCallback().getInsertType(
                                container, new Point2D(event.getScreenX(), event.getScreenY()));
                        getPaletteView().attachTo(container, insertTyp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                event.consume();

            }
        });

        container.setOnMouseDragReleased(new EventHandler<MouseDragEvent>() {

            @Override
            public void handle(MouseDragEvent event) {
                if (!isDragSource() || !isCustomWidget(event.getGestureSource())) {
                    return;
                }

                WidgetGroupExpandItem.WidgetGroupTitle source = (WidgetGroupExpandItem.WidgetGroupTitle) event.getGestureSource();

                if (widget == null) {
                    return;
                }
                if (!widget.getNameInput().equals(source.getNameInput())
                        || !widget.getWidgetGroup().getCategory().getLibrary().equals(source.getWidgetGroup().getCategory().getLibrary())) {
                    return;
                }

                WidgetsContainer parent = widget.getItemCallback();
                WidgetsContainer sourceParent = source.getItemCallback();
                // If the insert type is neither above nor below, the index stays 0. A container
                // missing from the list gives -1 for above, which is later clamped to 0.
                InsertType insertType = parent.getInsertType(container, new Point2D(event.getScreenX(), event.getScreenY()));
                int newIndex = 0;
                if (insertType == InsertType.INSERT_ABOVE) {
                    newIndex = parent.getChildNodes().indexOf(container);
                } else if (insertType == InsertType.INSERT_BELOW) {
                    newIndex = parent.getChildNodes().indexOf(container) + 1;
                }
                event.consume();
                if (parent == sourceParent) {
                    // Within one parent, the source's own slot shifts later entries: moving A from
                    // [A,B,C,D] below C gives 3, minus 1 is 2, the slot after C once A is left out
                    // of the count.
                    if (sourceParent.getChildNodes().indexOf(source.getParent()) < newIndex) {
                        newIndex -= 1;
                    }
                }
                if (newIndex < 0) {
                    newIndex = 0;
                }

                MoveWidgetGroupAction action = new MoveWidgetGroupAction(source.getWidgetGroup());
                // The target index reaches MoveWidgetGroupAction under the W_INDEX key.
                action.getParams().put(ParameterKeyType.W_INDEX.name(), newIndex);
                action.executeNow();


                // Clears the feedback on this target container; the source container's class is
                // cleared by its title's release handler.
                container.getStyleClass().remove(REORDERING_STYLE_CLASS);
            }
        });
        widget.setOnMouseReleased((event) -> {
            // Runs on every release, so the feedback class goes away even when no drop happened.
            event.setDragDetect(false);
            container.getStyleClass().remove(REORDERING_STYLE_CLASS);
        });
    }

    private boolean isCustomWidget(Object widget) {
        // True only for a group title whose library type is CUSTOM; null and other objects give
        // false.
        if (widget == null) {
            return false;
        }
        if (widget instanceof WidgetGroupExpandItem.WidgetGroupTitle
                && ((WidgetGroupExpandItem.WidgetGroupTitle) widget).getWidgetGroup().getCategory().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
            return true;
        }
        return false;
    }

    /**
     * Gets the insertion indication's view.
     *
     * @return The insertion indication's view.
     */
    public InsertionIndicator getPaletteView() {
        // The indicator comes from the title's WidgetsContainer, so every group there shares one.
        return widget.getItemCallback().getDropIndicator();
    }
}
