package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to modify the border and the line markers of a widget.
 */
public class LineMarkerBorderModify extends MultiValueModifyOperation implements EntryProvider {

    /**
     * The position prior to the change.
     */
    private Point savedBounds;

    /**
     * The border object prior to the change.
     */
    private BorderStyle originalBorder;

    /**
     * The edited border with the changes.
     */
    private BorderStyle editedBorder;

    /**
     * The margin prior to the change.
     */
    private MarginStyle originalMargin;

    /**
     * The start marker prior to the change.
     */
    private LineMarkerType originalStartMarker;

    /**
     * The end marker prior to the change.
     */
    private LineMarkerType originalEndMarker;

    /**
     * An object containing the settings of the markers to adjust.
     */
    private MarkerSettings markerSettings;

    /**
     * The height prior to the operation.
     */
    private double originalHeight;

    /**
     * Container class to hold specific LineMarker settings.
     */
    public static class MarkerSettings {
        /**
         * The marker being set.
         */
        public LineMarkerType marker;
        /**
         * The width of the marker.
         */
        public double markerWidth;
        /**
         * The height of the marker.
         */
        public double markerHeight;
        /**
         * Whether the marker is enabled.
         */
        public boolean enabled;

        /**
         * Build a container for the marker settings.
         *
         * @param marker The new marker
         * @param markerWidth The new width of the marker
         * @param markerHeight The new height of the marker
         * @param enabled If the marker is enabled
         */
        public MarkerSettings(LineMarkerType marker, double markerWidth, double markerHeight, boolean enabled) {
            this.marker = marker;
            this.markerWidth = markerWidth;
            this.markerHeight = markerHeight;
            this.enabled = enabled;
        }
    }

    /**
     * List of the properties that have been modified within this operation.
     */
    private List<StyleProperty> changedProperties = new ArrayList<>();

    /**
     * Modify operation constructor.
     *
     * @param target The connector to modify
     */
    public LineMarkerBorderModify(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // originalBorder must be set before removeValue runs, because removeValue builds
        // editedBorder as a copy of it.
        originalBorder = getTarget().getStyle().getBorderStyle().copy();
        originalStartMarker = getTarget().getStartMarker();
        originalEndMarker = getTarget().getEndMarker();
        savedBounds = getTarget().getPosition();
        // originalHeight is compared in doRedo with the computed line width to decide whether the
        // widget must be resized.
        originalHeight = getTarget().getSize()
                                    .height;
        originalMargin = getTarget().getStyle()
                                    .getMarginStyle();
        // The originals are captured first, so they hold the state from before any value is
        // applied.
        super.doExecute();
        return doRedo();
    }

    /**
     * Restores border, markers, position and the height set in doRedo.
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().getStyle()
                   .setBorderStyle(originalBorder);
        getTarget().setStartMarker(originalStartMarker);
        getTarget().setEndMarker(originalEndMarker);
        getTarget().setPosition(savedBounds);
        getTarget().getStyle()
                   .getDimensionStyle()
                   .setHeight(originalHeight);

        // These bindings are queued so a following redo refreshes the properties, the dimension
        // style and the palette.
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // The parent's redo runs before the border is applied, and the border before the height is
        // recalculated.
        super.doRedo();

        getTarget().getStyle()
                   .setBorderStyle(editedBorder);

        // markerSettings stays null unless removeValue saw a START_MARKER or END_MARKER key.
        // Without it, the style height is only synced to the current bounds height.
        if (markerSettings != null) {

            // Get the width to grow/shrink
            double width = Math.max(editedBorder.getWidth(), markerSettings.markerHeight);
            width = Math.max(width, markerSettings.markerWidth);

            // If the resulting height differs from the original one, the widget has to grow/shrink.
            if (originalHeight != width) {

                // Shift the position according to the vertical pin
                double heightModification = (originalHeight - width) / 2;
                Pins pins = getTarget().getStyle()
                                           .getPinLayout();
                if (pins.verticalPin.equals(PositioningStyle.PinType.CENTER)) {
                    heightModification = 0;
                } else if (pins.verticalPin.equals(PositioningStyle.PinType.END)) {
                    heightModification *= -1;
                }

                // A copy is shifted so the model position only changes through setPosition.
                Point pt = getTarget().getPosition().copy();
                pt.y += heightModification;
                getTarget().getStyle()
                           .getDimensionStyle()
                           .setHeight(width);
                getTarget().setPosition(getTarget().toRelativePosition(pt, null, null));
            }
        } else {
            getTarget().getStyle()
                       .getDimensionStyle()
                       .setHeight(getTarget().getSize()
                                             .height);
        }

        // Registered on every redo so that undo triggers the same refreshes.
        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    /**
     * Get the current modified target.
     *
     * @return The LineMarkerBorder model
     */
    @Override
    public ArrowLine getTarget() {
        return (ArrowLine) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Applies the marker settings for the given parameter key.
     *
     * @param key The key to check
     */
    @Override
    protected void applyValue(String key) {
        // START_MARKER and END_MARKER share the single markerSettings field, so each applies
        // whichever marker settings removeValue read last.
        if (key.equals(ParameterKeyType.START_MARKER.name())) {
            getTarget().setStartMarker(markerSettings.marker);
        }

        if (key.equals(ParameterKeyType.END_MARKER.name())) {
            getTarget().setEndMarker(markerSettings.marker);
        }

    }

    @Override
    protected void removeValue(String key) {

        // Read the marker settings from the parameters
        if (key.equals(ParameterKeyType.START_MARKER.name())) {
            // For marker keys this method only stores the settings; applyValue writes them to the
            // target.
            markerSettings = getSettings().getValue(MarkerSettings.class, ParameterKeyType.START_MARKER.name());
        }
        if (key.equals(ParameterKeyType.END_MARKER.name())) {
            markerSettings = getSettings().getValue(MarkerSettings.class, ParameterKeyType.END_MARKER.name());
        }

        // editedBorder is built from originalBorder on the first call, so it carries the border
        // changes of all processed keys.
        if (editedBorder == null) {
            editedBorder = originalBorder.copy();
        }

        if (key.equals(ParameterKeyType.COLOR.name())) {
            Property b = getSettings().getValue(Property.class, ParameterKeyType.COLOR.name());
            // The colour value is set directly and the binding is also attached, so the border
            // follows later changes to the bound colour.
            editedBorder.setColor((EVCColor) b.getValue());
            editedBorder.getColor()
                        .assign(b, getTarget());
            // Only the top-side properties are recorded, even though the colour, style and width
            // are set on the whole border.
            changedProperties.add(StyleProperty.P_BORDER_TOP_COLOR);

        }

        if (key.equals(ParameterKeyType.STYLE.name())) {
            editedBorder.setStyle(getSettings().getValue(Integer.class, ParameterKeyType.STYLE.name()));
            changedProperties.add(StyleProperty.P_BORDER_TOP_STYLE);
        }

        if (key.equals(ParameterKeyType.WIDTH.name())) {
            editedBorder.setWidth(getSettings().getValue(Double.class, ParameterKeyType.WIDTH.name()));
            changedProperties.add(StyleProperty.P_BORDER_TOP_WIDTH);

        }

    }

    @Override
    public List<LocalizedProperty> getEntries() {
        // The LinkedHashSet drops duplicates that build up in changedProperties when a key is
        // processed more than once, and keeps first-seen order.
        LinkedHashSet<LocalizedProperty> set = new LinkedHashSet<>();
        // Only the first model decides; when it is disabled, an empty list is returned.
        CanvasComponentModel model = (CanvasComponentModel) getModelsToProcess().get(0);
        if (model.isEnabled()) {
            changedProperties.stream()
                             .filter((property) -> (property instanceof StyleProperty))
                             .forEach((property) -> {
                                 set.add(property);
                             });
        }
        return set.stream()
                  .collect(Collectors.toList());
    }
}
