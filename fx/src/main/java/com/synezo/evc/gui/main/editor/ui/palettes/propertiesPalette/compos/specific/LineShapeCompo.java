package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.LineMarkerBorderModify;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.LineMarkerUtils;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * Panel for a line: its colour, style and width, and the markers at its start and at its end
 * (none, block, open or classic), the values LineMarkerBorderModify applies.
 */
public class LineShapeCompo extends AbstractLineCompo {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.LineShapeCompo";

    /** The markers in the order of the combo items. */
    private static final LineMarkerType[] MARKERS = {
            LineMarkerType.NONE, LineMarkerType.BLOCK, LineMarkerType.OPEN, LineMarkerType.CLASSIC };

    protected ImageComboBox<ImageItem> startMarkerCombo;
    protected ImageComboBox<ImageItem> endMarkerCombo;

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        VBox container = ComponentFactory.create(VBox.class);
        container.setSpacing(8);
        container.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(container);

        createLineRows(container, ID);

        startMarkerCombo = ComponentFactory.createBound(ImageComboBox.class, this, ParameterKeyType.START_MARKER.name());
        startMarkerCombo.getItems().addAll(
                new ImageItem("", ImageResources.LINE_MARKER_START_NONE_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.LINE_MARKER_START_BLOCK_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.LINE_MARKER_START_OPEN_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.LINE_MARKER_START_CLASSIC_ICON.name().toLowerCase()));
        startMarkerCombo.setPrefWidth(67);
        startMarkerCombo.getProperties().put("name", ID + ".startMarkerCombo");
        container.getChildren().add(createRow("LineShapeCompo.startMarker", startMarkerCombo));

        endMarkerCombo = ComponentFactory.createBound(ImageComboBox.class, this, ParameterKeyType.END_MARKER.name());
        endMarkerCombo.getItems().addAll(
                new ImageItem("", ImageResources.LINE_MARKER_END_NONE_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.LINE_MARKER_END_BLOCK_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.LINE_MARKER_END_OPEN_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.LINE_MARKER_END_CLASSIC_ICON.name().toLowerCase()));
        endMarkerCombo.setPrefWidth(67);
        endMarkerCombo.getProperties().put("name", ID + ".endMarkerCombo");
        container.getChildren().add(createRow("LineShapeCompo.endMarker", endMarkerCombo));
    }

    /** {@inheritDoc} */
    @Override
    public void setItems2(List<ModelElement> items) {
        // The first item must be an ArrowLine; only that line drives the controls.
        ArrowLine line = (ArrowLine) items.get(0);
        setLineStyle(line.getStyle().getBorderStyle());
        startMarkerCombo.getSelectionModel().select(indexOf(line.getStartMarker()));
        endMarkerCombo.getSelectionModel().select(indexOf(line.getEndMarker()));
    }

    /**
     * The combo index of a marker; no marker is the first item.
     */
    private int indexOf(LineMarkerType marker) {
        for (int i = 0; i < MARKERS.length; i++) {
            if (MARKERS[i] == marker) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The settings LineMarkerBorderModify applies for the marker chosen in the combo: its size
     * across the line drawn with the line's border width.
     */
    private LineMarkerBorderModify.MarkerSettings toMarkerSettings(ImageComboBox<ImageItem> combo, ModelElement widget) {
        int index = combo.getSelectionModel().getSelectedIndex();
        LineMarkerType marker = MARKERS[index < 0 ? 0 : index];
        double size = LineMarkerUtils.getMarkerSize(((ArrowLine) widget).getStyle().getBorderStyle().getWidth(), marker);
        return new LineMarkerBorderModify.MarkerSettings(marker, size, size, marker != LineMarkerType.NONE);
    }

    /**
     * Inits the callbacks for each value that could be modified.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initCallbacks() {
        super.initCallbacks();

        this.callbacks.put(ParameterKeyType.START_MARKER.name(), (Callback<ModelElement, Object>) (w) -> {
            return toMarkerSettings(startMarkerCombo, w);
        });

        this.callbacks.put(ParameterKeyType.END_MARKER.name(), (Callback<ModelElement, Object>) (w) -> {
            return toMarkerSettings(endMarkerCombo, w);
        });
    }
}
