package com.synezo.pcontrols.pcombo.pcolorcombo;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.pcontrols.pcombo.pcolorcombo.AbstractColorPalette.ColorPalette;
import com.synezo.pcontrols.pcombo.pcolorcombo.AbstractColorPalette.ColorRectangleSizes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Shape;
import javafx.util.Pair;

/**
 * Colour combo: a swatch showing the selected paint that opens a popup with the palette
 * paints and the custom paints; a click on a popup swatch selects its paint.
 */
public class PColorCombo extends StackPane {
	public static final String ID = "PColorCombo";

	/** The selected paint; null while nothing is selected. */
	protected final SimpleObjectProperty<Paint> selectedPaint = new SimpleObjectProperty<>(this, "selectedPaint");

	/**
	 * The combo's popup window. A mouse press in the combo's scene hides it when
	 * {@link #isAutoHideValid(Event)} allows.
	 */
	protected static class Popup extends javafx.stage.Popup {

		/** Whether the given press outside the popup closes it. */
		protected boolean isAutoHideValid(Event event) {
			return true;
		}
	}

	protected Popup popup;

	private final EventHandler<MouseEvent> autoHideFilter = ev -> {
		if (isPopupOpen() && popup.isAutoHideValid(ev)) {
			hidePopup();
		}
	};

	/** True while the selected gradient is being applied to the canvas handles. */
	protected boolean applyingGradient = false;

	/** Tooltip naming the library the combo's colour is linked with. */
	protected final Tooltip linkTooltip = new Tooltip();

	/** The region filled with the selected paint. */
	protected Region swatch;

	/** Outline around the swatch, highlighted by subclasses while the combo is selected. */
	protected Region selectionOutline;

	private final List<Paint> paints = new ArrayList<>();
	private final List<Pair<Paint, Pair<String, String>>> customPaints = new ArrayList<>();
	private int customColorsSize = -1;
	private int swatchColumns = 8;
	private String linkedUuid;
	private Object applyMode;
	/** The kind of paint edited (the owners' modes: 1 a solid colour, 4 a gradient); null for none. */
	private Integer colorMode;
	/** Told true when picking a colour from the screen starts and false when it ends. */
	private Consumer<Boolean> onPickingChanged;

	public PColorCombo() {
		initialize();
	}

	/** Builds the swatch and its outline and the click that opens the popup. */
	protected void initialize() {
		getStyleClass().add(ID);
		swatch = ControlFactory.createNode(Region.class);
		swatch.getStyleClass().add("color-swatch");
		selectionOutline = ControlFactory.createNode(Region.class);
		selectionOutline.getStyleClass().add("selection-outline");
		selectionOutline.setMouseTransparent(true);
		getChildren().addAll(swatch, selectionOutline);
		selectedPaint.addListener((obs, old, val) -> swatch.setBackground(
				val == null ? null : new Background(new BackgroundFill(val, null, null))));
		addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> {
			if (isPopupOpen()) {
				hidePopup();
			} else {
				showPopup();
			}
		});
	}

	public SimpleObjectProperty<Paint> paintProperty() {
		return selectedPaint;
	}

	public Paint getPaint() {
		return selectedPaint.get();
	}

	public void setPaint(Paint paint) {
		selectedPaint.set(paint);
	}

	/** True when no paint is selected or the selected colour is fully transparent. */
	public boolean isTransparent() {
		Paint paint = getPaint();
		return paint == null || paint instanceof Color && ((Color) paint).getOpacity() == 0;
	}

	/** The palette paints shown first in the popup. */
	public List<Paint> getPaints() {
		return paints;
	}

	public void setPaints(List<Paint> paints) {
		this.paints.clear();
		this.paints.addAll(paints);
	}

	/** Named custom paints: each paint with its (key, name) pair; the name is its tooltip. */
	public void setCustomPaints(List<Pair<Paint, Pair<String, String>>> paints) {
		customPaints.clear();
		int count = customColorsSize < 0 ? paints.size() : Math.min(customColorsSize, paints.size());
		customPaints.addAll(paints.subList(0, count));
	}

	/** Most custom paints the popup shows; negative for all of them. */
	public void setCustomColorsSize(int size) {
		this.customColorsSize = size;
	}

	/** Number of swatches in a row of the popup. */
	public void setSwatchColumns(int columns) {
		this.swatchColumns = columns;
	}

	/** Clips the swatch to the given shape. */
	public void setSwatchShape(Shape shape) {
		swatch.setClip(shape);
	}

	/** A combo is selected while its popup is open. */
	public boolean isSelected() {
		return isPopupOpen();
	}

	public String getLinkedUuid() {
		return linkedUuid;
	}

	/** The uuid of the library item the colour is linked with, or null. */
	public void setLinkedUuid(String uuid) {
		this.linkedUuid = uuid;
	}

	/** How a chosen paint is applied to the selection, as the combo's owner set it. */
	@SuppressWarnings("unchecked")
	public <T> T getApplyMode() {
		return (T) applyMode;
	}

	public void setApplyMode(Object applyMode) {
		this.applyMode = applyMode;
	}

	/** The region that shows the paint and takes the combo's keys. */
	public Region getValue() {
		return swatch;
	}

	public Integer getColorMode() {
		return colorMode;
	}

	public void setColorMode(Integer colorMode) {
		this.colorMode = colorMode;
	}

	/** A compact combo carries the "compact" style class, which the style sheets draw smaller. */
	public void setCompact(boolean compact) {
		getStyleClass().remove("compact");
		if (compact) {
			getStyleClass().add("compact");
		}
	}

	public Consumer<Boolean> getOnPickingChanged() {
		return onPickingChanged;
	}

	public void setOnPickingChanged(Consumer<Boolean> onPickingChanged) {
		this.onPickingChanged = onPickingChanged;
	}

	public boolean isPopupOpen() {
		return popup != null && popup.isShowing();
	}

	/** Creates the popup window; subclasses may create one with other auto-hide rules. */
	protected void createPopup() {
		popup = new Popup() {
			@Override
			protected boolean isAutoHideValid(Event event) {
				return isAutoHideAllowed(event) && super.isAutoHideValid(event);
			}
		};
	}

	/** Whether an event outside the popup may close it: a press on the combo itself never does. */
	protected boolean isAutoHideAllowed(Event event) {
		return !(event.getTarget() instanceof Node && isComboNode((Node) event.getTarget()));
	}

	/** True for the combo and the nodes inside it. */
	protected boolean isComboNode(Node node) {
		while (node != null) {
			if (node == this) {
				return true;
			}
			node = node.getParent();
		}
		return false;
	}

	public void showPopup() {
		if (popup == null) {
			createPopup();
			popup.setOnHidden(ev -> {
				getScene().removeEventFilter(MouseEvent.MOUSE_PRESSED, autoHideFilter);
				onPopupHidden();
			});
		}
		popup.getContent().setAll(createPopupContent());
		onPopupShowing();
		getScene().addEventFilter(MouseEvent.MOUSE_PRESSED, autoHideFilter);
		Bounds bounds = localToScreen(getBoundsInLocal());
		popup.show(this, bounds.getMinX(), bounds.getMaxY());
	}

	public void hidePopup() {
		if (isPopupOpen()) {
			popup.hide();
		}
	}

	/** Called before the popup shows. */
	protected void onPopupShowing() {
	}

	/** Called after the popup has hidden. */
	protected void onPopupHidden() {
	}

	private VBox createPopupContent() {
		FlowPane palettePane = createSwatchPane();
		for (Paint paint : paints) {
			if (paint != null) {
				palettePane.getChildren().add(createSwatch(paint, null));
			}
		}
		FlowPane customPane = createSwatchPane();
		for (Pair<Paint, Pair<String, String>> pair : customPaints) {
			if (pair.getKey() != null) {
				customPane.getChildren().add(createSwatch(pair.getKey(), pair.getValue().getValue()));
			}
		}
		VBox box = ControlFactory.createNode(VBox.class);
		box.getStyleClass().add("pcolorcombo-popup");
		box.setPadding(new Insets(10));
		box.setSpacing(10);
		box.getChildren().addAll(palettePane, customPane);
		return box;
	}

	private FlowPane createSwatchPane() {
		FlowPane pane = ControlFactory.createNode(FlowPane.class);
		pane.setHgap(3.48);
		pane.setVgap(3.48);
		pane.setPrefWrapLength(swatchColumns * (ColorRectangleSizes.NORMAL.getSize() + pane.getHgap()));
		return pane;
	}

	private ColorPalette createSwatch(Paint paint, String name) {
		ColorPalette square = ControlFactory.createNode(ColorPalette.class);
		square.setRectangleSize(ColorRectangleSizes.NORMAL);
		square.setBackground(new Background(new BackgroundFill(paint, null, null)));
		Tooltip.install(square, new Tooltip(name != null ? name : ControlUtils.toCssString(paint).toUpperCase()));
		square.setOnMouseClicked(ev -> {
			setPaint(paint);
			hidePopup();
		});
		return square;
	}

	/** Set once the shown paint comes from a library style; a locked combo's pending paint is not applied. */
	private boolean locked;

	public void lock() {
		locked = true;
	}

	public boolean isLocked() {
		return locked;
	}
}
