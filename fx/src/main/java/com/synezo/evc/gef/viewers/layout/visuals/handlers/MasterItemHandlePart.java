/*
 * Shows a purple bar with an icon and the name of a master item over its anchored part. Whether
 * editing is wired up is decided once, when the visual is created, from whether the shared
 * GefContext has a selection. If so, hovering swaps the icon to its edit variant and changes the
 * canvas cursor. With a selection tool, releasing on the icon or double-clicking the label calls
 * removeModel with the master item and clears "show_masters_property". Each refresh sizes and
 * places the bar along the geometry from setGeometryProvider.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;

public class MasterItemHandlePart extends AnchoredHandlePart<HBox> implements PropertyChangeListener,
                                                                              ViewerAdaptable, CursorProvider, ViewerAware {

    private Provider<? extends IGeometry> geometryProvider;

    private CustomComponent masterItem;

    private Label nameLabel;
    private ImageView iconView;

    /**
     * Both images are cached in static fields, loaded on first use and shared by every instance.
     */
    private static Image icon;

    private static Image editIcon;

    @Override
    protected HBox doCreateVisual()
    {
        HBox box = new HBox();
        box.setAlignment(Pos.CENTER_LEFT);

        // Captured once; the handlers below ask this same model for the requested tool at click
        // time.
        ToolStateModel toolState = getViewer().getAdapter(ToolStateModel.class);

        Pane imageContainer = new Pane();

        double size = 15;

        imageContainer.setMaxSize(size, size);
        imageContainer.setMinSize(size, size);

        iconView = new ImageView(getIcon());
        iconView.setFitWidth(size);
        iconView.setFitHeight(size);

        imageContainer.getChildren().add(iconView);

        // Evaluated only here, so a selection made later adds no handlers until the visual is
        // created again.
        if (isEditEnabled()) {
            // A release of any mouse button on the icon is enough, while the label below needs a
            // primary double click.
            imageContainer.setOnMouseReleased(event -> {
                if (masterItem != null) {
                    if (canEdit(toolState)) {
                        GefContext.getInstance().removeModel(masterItem);

                        GefContext.getInstance().setProperty("show_masters_property", null);
                    }
                }
            });

            // Hovering over the whole bar switches the icon, while hovering over the icon alone
            // changes the cursor.
            box.setOnMouseEntered(event -> updateIcon(true));
            box.setOnMouseExited(event -> updateIcon(false));

            imageContainer.setOnMouseEntered(event -> updateCursor(true));
            imageContainer.setOnMouseExited(event -> updateCursor(false));
        }

        box.getChildren().addAll(
            imageContainer);

        box.setBackground(
            new Background(new BackgroundFill(ColorPalette.PURPLE, null, null)));

        nameLabel = createNameLabel();

        // The text is set here and also by setMasterItem once the label exists, so the master item
        // may be assigned before or after the visual is created.
        if (masterItem != null) {
            nameLabel.setText(masterItem.getName());
        }

        if (isEditEnabled()) {
            nameLabel.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && canEdit(toolState)) {
                    if (event.getClickCount() == 2 && masterItem != null) {
                        GefContext.getInstance().removeModel(masterItem);

                        GefContext.getInstance().setProperty("show_masters_property", null);
                    }
                }
            });
        }

        box.getChildren()
           .addAll(nameLabel);

        box.setPadding(new Insets(0, 5, 0, 2));

        installFocusHandler(box);
        return box;
    }


    private boolean canEdit(ToolStateModel tool) {
        return (tool.getRequestedTool().equals(ToolType.SELECTION_TOOL) || tool.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL));
    }

    private boolean isEditEnabled() {
        return GefContext.getInstance().hasSelection();
    }

	@Override
	protected void doRefreshVisual(HBox textBox) {
		// The provider must be set before the first refresh; a null geometry skips the update.
		IGeometry rectangle = geometryProvider.get();

        if (rectangle == null) {
            return;
        }

        // The geometry arrives in scene coordinates and is mapped into the bar's parent space,
        // where its transforms act.
        rectangle = NodeUtils.sceneToLocal(textBox.getParent(), rectangle);

        Rectangle textRegionBounds = FX2Geometry.toRectangle(textBox.getBoundsInLocal());

        // Caps the bar's width at a side length of the target geometry.
        textBox.setMaxWidth(GeometryUtils.getSideLength(rectangle));

        // Old transforms are cleared first; otherwise each refresh would stack on top of the
        // previous placement.
        textBox.getTransforms().clear();

        double xOffset = 0;
        double yOffset = 0;

        textBox.getTransforms()
               .addAll(GeometryUtils.getLabelTransforms(textRegionBounds, rectangle, xOffset,
                   yOffset));
	}


    @Override
    public void handleChange(PropertyChangeEvent event) {
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

    public void setMasterItem(CustomComponent masterItem) {
        this.masterItem = masterItem;

        updateNameLabel();
    }

    private void updateNameLabel() {
        if (masterItem != null && nameLabel != null) {
            nameLabel.setText(masterItem.getName());
        }
    }

    public CustomComponent getMasterItem() {
        return masterItem;
    }

    @Override
    protected void doDeactivate() {
	    super.doDeactivate();
    }

    private Label createNameLabel() {
        Label label = new Label();
        label.getStyleClass().addAll("GEFMasterName");

        return label;
    }

    private static Image getEditIcon() {
        if (editIcon == null) {
            editIcon = GefContext.getInstance()
                .getImageByKey("handler_master_item_edit@2x.png");
        }
        return editIcon;
    }

    private static Image getIcon() {
        if (icon == null) {
            icon = GefContext.getInstance()
                .getImageByKey("handler_master_item@2x.png");
        }
        return icon;
    }

    /**
     * Shows the edit icon while the pointer is over the bar and the normal icon otherwise; it has
     * no effect before the visual is created.
     */
    private void updateIcon(boolean editSelected) {
        if (iconView != null) {
            iconView.setImage(editSelected ? getEditIcon() : getIcon());
        }
    }

	@Override
	public Cursor getCursor(ToolType tool) {
		return tool.getCursor();
	}

    /**
     * Entering shows a hand cursor. Leaving restores the requested tool's cursor, or does nothing
     * when the viewer has no tool state model.
     */
    private void updateCursor(boolean isOver) {
        if (isOver) {
            getViewer().getCanvas().setCursor(javafx.scene.Cursor.HAND);
        } else {
        	ToolStateModel tool = getViewer().getAdapter(ToolStateModel.class);
            if (tool != null) {
                getViewer().getCanvas().setCursor(getCursor(tool.getRequestedTool()));
            }
        }
    }

}
