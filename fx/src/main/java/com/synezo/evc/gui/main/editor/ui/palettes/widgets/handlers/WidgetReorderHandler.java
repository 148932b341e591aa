/*
 * Lets the user reorder widgets of CUSTOM libraries within palettes through a full
 * press-drag-release gesture on each widget node. The constructor installs every mouse handler on
 * the widget. Drag detection starts a full drag and stores the widget's unique id in the node
 * properties. Drag enter and exit place or clear the drop indicator, and a drag release on another
 * widget computes an insertion index and moves the source widget there. The dragSession field is
 * part of the DragBehavior contract: createController makes it, and the mouse-released handler
 * forwards the event to it and then clears it.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.WidgetList;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.DropIndicator;
import com.synezo.evc.gui.main.gef.drag.DragController;
import com.synezo.evc.gui.main.gef.drag.DragBehavior;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.pcontrols.ptree.InsertType;
import com.synezo.utils.ClipboardFormats;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;

/**
 * Handles drag and drop reordering of widgets in palettes.
 */
public class WidgetReorderHandler implements DragBehavior {
    /**
     * Added to a widget while a reorder drag is in progress, and removed on mouse release or on a
     * drop.
     */
    public static final String REORDERING_FEEDBACK_CLASS = "reordering-feedback";
    protected PaletteWidget widget;
    public DragController dragSession;
    /**
     * Initialized before the constructor body runs, and returned unchanged by getReleaseFilter.
     */
    private EventHandler<MouseEvent> mouseHandler = createReleaseFilter();

    public WidgetReorderHandler(PaletteWidget widget) {
        this.widget = widget;
        installHandlers();
    }

    protected void markDragged(PaletteWidget g) {
        g.setSelected(true);
    }

    /**
     *<p> Tells if the widget can be reordered based upon it's current state.
     */
    protected boolean isReorderingEnabled() {
        // The drag enter, exit and release handlers all bail out unless this returns true; drag
        // detection only uses it to decide on the feedback class.
        return widget.isEditing();
    }

    /**
     * This method should return a "drop indicator".
     *
     * In the case of the user widgets, this target is located at the palette,
     * but it may be redefine by subclasses.
     *
     * @return a target for drops.
     */
    public DropIndicator getInsertTarget()  {
        // By default the drop indicator is the palette of the list that owns this widget.
        return widget.getOwner().getPalette();
    }

    /**
     * Create all the handlers for drag and drop and install them onto
     * the PaletteWidget.
     */
    private void installHandlers() {

        ((Node) widget).setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Without this, moving the pressed mouse would not produce DRAG_DETECTED; the
                // release handler turns it off again.
                event.setDragDetect(true);
            }
        });
        ((Node) widget).setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (widget == null)
                    return;
                ((Node) widget).getProperties().put(ClipboardFormats.WIDGET_FORMAT, widget.getUniqueId());
                ((Node) widget).startFullDrag();
                // The class is only added when editing, and only once, so repeated drags never
                // stack duplicate entries in the style class list.
                if (isReorderingEnabled() && !((Node) widget).getStyleClass()
                        .contains(REORDERING_FEEDBACK_CLASS)) {
                    ((Node) widget).getStyleClass().add(REORDERING_FEEDBACK_CLASS);
                }

                startDrag((Node) widget);

                // Consuming stops ancestor nodes from handling the same drag detection.
                event.consume();
            }
        });

        ((Node) widget).setOnMouseDragged(event -> handleDrag(event));

        ((Node) widget).setOnMouseDragEntered(event -> {
            // isCustomWidget returns false for a null source or for anything that is not a
            // PaletteWidget, so the cast below is always valid.
            if (!isReorderingEnabled()
                    || !isCustomWidget(event.getGestureSource()))
                return;

            PaletteWidget gestureSource = (PaletteWidget) event.getGestureSource();

            if (gestureSource == null) return;
            if (widget == null) return;

            // only widgets of the same library can be reordered
            if (!widget.getCanvas().getGroup().getCategory().getLibrary().getId()
                    .equals(gestureSource.getCanvas().getGroup().getCategory().getLibrary().getId())) {
                // Returning before consume leaves a drag from another library unhandled here.
                return;
            }

            // The insert type depends on where the pointer's screen position falls on this widget.
            InsertType type = widget.getOwner()
                    .getInsertType(widget,
                            new Point2D(event.getScreenX(), event.getScreenY()));
            getInsertTarget().attach(widget, type);
            event.consume();

        });

        ((Node) widget).setCursor(Cursor.OPEN_HAND);

        ((Node) widget).setOnMouseDragExited(new EventHandler<MouseDragEvent>() {
            @Override
            public void handle(MouseDragEvent event) {
                if (!isReorderingEnabled()
                        || !isCustomWidget(event.getGestureSource()))
                    return;
                // A null widget detaches the indicator when the pointer leaves this widget.
                getInsertTarget().attach(null, InsertType.INSERT_ABOVE);
                event.consume();
            }
        });

        ((Node) widget).setOnMouseDragOver(new DragOverHandler(this));

        ((Node) widget).setOnMouseDragReleased(new EventHandler<MouseDragEvent>() {
            @Override
            public void handle(MouseDragEvent event) {
                if (!isReorderingEnabled()
                        || !isCustomWidget(event.getGestureSource()))
                    return;
                PaletteWidget gestureSource = (PaletteWidget) event
                        .getGestureSource();

                if (widget == null)
                    return;

                // This is the same library check as on drag-enter; a drop from another library
                // returns without consuming the event.
                if (!widget.getCanvas().getGroup().getCategory().getLibrary().getId().equals(
                        gestureSource.getCanvas().getGroup().getCategory().getLibrary().getId())) {
                    return;
                }

                WidgetList targetList = widget.getOwner();
                WidgetList sourceList = gestureSource.getOwner();

                InsertType type = targetList
                        .getInsertType(widget, new Point2D(event.getScreenX(),
                                event.getScreenY()));

                // Any insert type other than above or below leaves the index at 0, which puts the
                // widget at the head of the list.
                int index = 0;
                if (type == InsertType.INSERT_ABOVE) {
                    index = targetList.getChildNodes().indexOf(widget);
                } else if (type == InsertType.INSERT_BELOW) {
                    index = targetList.getChildNodes().indexOf(widget) + 1;
                }
                event.consume();

                //offset
                if (targetList == sourceList) {
                    // Within one list, the index is counted without the source's own slot.
                    // Example: for [A,B,C,D,E] with B dropped below D, index 3+1=4 drops to 3,
                    // which is D's position once B is left out.
                    if (sourceList.getChildNodes().indexOf(gestureSource) < index) {
                        index--;
                    }
                }
                // indexOf gives -1 when the widget is not a child, so INSERT_ABOVE could produce
                // -1; the index is clamped to 0.
                if (index < 0) {
                    index = 0;
                }

                // Passing the target list lets a widget move between different lists, as long as
                // both belong to the same library.
                gestureSource.insertInto(targetList, index);
                widget.getOwner().resetSelection();
                ((Node) widget).getStyleClass().remove(REORDERING_FEEDBACK_CLASS);
            }
        });

        ((Node) widget).setOnMouseReleased(event -> {
            // Cleanup happens on every release, whether or not a drop took place. The session is
            // only notified if createController made one, and it is then discarded so the next
            // gesture starts without it.
            event.setDragDetect(false);
            ((Node) widget).getProperties().remove(ClipboardFormats.WIDGET_FORMAT);
            ((Node) widget).getStyleClass().remove(REORDERING_FEEDBACK_CLASS);
            if (dragSession != null)
                dragSession.onRelease(event);
            dragSession = null;
        });
    }

    /**
     * Returns true only for a PaletteWidget whose canvas belongs to a library of type CUSTOM.
     */
    boolean isCustomWidget(Object object) {
        if (object == null) return false;

        //is the drag source a PaletteWidget?
        if (object instanceof PaletteWidget
                //is it of type CUSTOM?
                && ((PaletteWidget)object).getCanvas().getGroup().getCategory().getLibrary().getType().equals(
                WidgetLibrary.WidgetLibraryType.CUSTOM)) {
            return true;
        }
        return false;
    }

    @Override
    public DragController  getDragController() {
        // This stays null until createController is called, and becomes null again after each
        // mouse release.
        return dragSession;
    }

    @Override
    public EventHandler<MouseEvent> getReleaseFilter()  {
        return mouseHandler;
    }

    @Override
    public void createController(){
        // Each call replaces any existing session with a new one.
        dragSession = new DragController();
    }
}
