/*
 * Edits a widget's position with X and Y spinners for left and top, a pin-type combo per axis, and
 * a toggle that turns pinning on or off. refresh builds the controls into a grid. onStyleChanged
 * copies a PositioningStyle and the selected widgets into them, deciding which controls are
 * enabled and whether the pin toggle is visible. getStyles reads them back into a new
 * PositioningStyle. When an axis is disabled, a transparent overlay above it starts catching
 * clicks, and a double click asks listeners to enable that axis.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.CustomComponentInstance;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class PositionCompo extends PropertiesPane implements CssStyleEditor<PositioningStyle> {
	private PropertiesSpinner leftSpinner;
	private PropertiesSpinner topSpinner;

	private PComboBox<PositioningStyle.PinType> leftPinType;
	private PComboBox<PositioningStyle.PinType> topPinType;
	private ToggleIconButton pinButton;
	/**
	 * Mirrors the toggle state; written by setPinned and by updateFromWidgets.
	 */
	private boolean pinned;

	/**
	 * When false, onStyleChanged skips loading the style, shows both spinners as empty and
	 * disables editing; changed through setUpdatesEnabled.
	 */
	private boolean updatesEnabled = true;

	private HBox yBox;
	private HBox yOverlay;

	private PGridPane grid;

	private HBox xBox;
	private HBox xOverlay;

	private PLabel xLabel;
	private PLabel yLabel;

	private StackPane yCell;
	private StackPane xCell;

	private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo";

	public static final String CUSTOM_LOCKED = "CustomLocked";

	@Override
	public void refresh() {
		HBox mainNavigatorLayout = ComponentFactory.create(HBox.class);

		mainNavigatorLayout.setSpacing(5);
		mainNavigatorLayout.setAlignment(Pos.TOP_LEFT);
		getChildren().add(mainNavigatorLayout);

		// X stays at column 0, row 0; setPinned moves the Y cell between column 1 of row 0 (beside
		// X) and row 1 of column 0 (under X).
		grid = ComponentFactory.create(PGridPane.class);
		grid.setHgap(5);
		grid.setVgap(5);

		mainNavigatorLayout.getChildren().add(grid);

		xCell = ComponentFactory.create(StackPane.class);
		grid.add(xCell, 0, 0);

		xBox = ComponentFactory.create(HBox.class);
		xBox.setSpacing(5);
		xBox.setAlignment(Pos.BOTTOM_LEFT);

		xCell.getChildren().add(xBox);

		xOverlay = ComponentFactory.create(HBox.class);
		// Starts transparent to the mouse so clicks reach the spinner; setXEnabled(false) makes it
		// catch them instead.
		xOverlay.setMouseTransparent(true);

		xOverlay.setOnMouseClicked(p -> {
			if (p.getClickCount() == 2) {
				// Only a double click fires, with a null old value, leaving the decision to enable
				// X to whoever listens for this property.
				firePropertyChange("enable_position_x", null, true);
			}
		});
		xCell.getChildren().add(xOverlay);

		VBox vbox1 = ComponentFactory.create(VBox.class);
		vbox1.setSpacing(3);
		vbox1.setAlignment(Pos.BOTTOM_LEFT);
		xBox.getChildren().add(vbox1);

		xLabel = ComponentFactory.create(PLabel.class);
		xLabel.setText(Messages.getMessage("PositionCompo.X"));
		xLabel.setPrefHeight(15);
		xLabel.setMinHeight(15);
		xLabel.setMaxHeight(15);

		VBox.setMargin(xLabel, new Insets(0,0,0,3));

		leftSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_POSITION_LEFT.getPropertyName());
		// Both spinners allow values from -10,000,000 to 10,000,000.
		leftSpinner.setMaximum(1e7);
		leftSpinner.setMinimum(-1e7);
		leftSpinner.getProperties()
				.put("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos."
						+ "PositionCompo.leftEntry");
		leftSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);
		leftSpinner.setPrefWidth(88);
		leftSpinner.setMinWidth(88);

		vbox1.getChildren().addAll(xLabel, leftSpinner);

		leftPinType = ComponentFactory.createBound(PComboBox.class, this, StyleProperty.P_POSITION_LEFT_PINTYPE.getPropertyName());

		leftPinType.setPrefWidth(88);
		leftPinType.setMinWidth(88);

		leftPinType.getItems().addAll(PositioningStyle.PinType.values());
		// Starts on the first PinType and hidden; setPinned shows the combo only while pinning is
		// on.
		leftPinType.getSelectionModel().select(0);
		NodeThemes.setVisibleManaged(leftPinType, false);
		// Shows the horizontal captions for left, right and center; fromLabel accepts the captions
		// of either axis.
		leftPinType.setConverter(new StringConverter<PositioningStyle.PinType>() {
			@Override
			public String toString(PositioningStyle.PinType value) {
				return pinLabel(value, true);
			}

			@Override
			public PositioningStyle.PinType fromString(String string) {
				return fromLabel(string);
			}
		});
		// Without pin support the combo is never added to the layout, yet getStyles still reads
		// its value.
		if (Application.instance.getPerspective().hasPin()) {
			xBox.getChildren().add(leftPinType);
		}


		yCell = ComponentFactory.create(StackPane.class);
		grid.add(yCell, 1, 0);



		yBox = ComponentFactory.create(HBox.class);
		yBox.setSpacing(5);
		yBox.setAlignment(Pos.BOTTOM_LEFT);

		yCell.getChildren().add(yBox);

		yOverlay = ComponentFactory.create(HBox.class);
		yOverlay.setMouseTransparent(true);

		yOverlay.setOnMouseClicked(p -> {
			if (p.getClickCount() == 2) {
				firePropertyChange("enable_position_y", null, true);
			}
		});

		yCell.getChildren().add(yOverlay);

		VBox vbox2 = ComponentFactory.create(VBox.class);
		vbox2.setSpacing(3);
		yBox.getChildren().add(vbox2);

		yLabel = ComponentFactory.create(PLabel.class);
		yLabel.setText(Messages.getMessage("PositionCompo.Y"));
		yLabel.setPrefHeight(15);
		yLabel.setMinHeight(15);
		yLabel.setMaxHeight(15);

		VBox.setMargin(yLabel, new Insets(0,0,0,3));


		topSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_POSITION_TOP.getPropertyName());
		topSpinner.setMaximum(1e7);
		topSpinner.setMinimum(-1e7);
		topSpinner.getProperties()
				.put("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos."
						+ "PositionCompo.topEntry");
		topSpinner.setOrientation(PXSpinner.SpinnerOrientation.VERTICAL);

		topSpinner.setPrefWidth(88);
		topSpinner.setMinWidth(88);

		vbox2.getChildren().addAll(yLabel, topSpinner);

		topPinType = ComponentFactory.createBound(PComboBox.class, this, StyleProperty.P_POSITION_TOP_PINTYPE.getPropertyName());

		topPinType.setPrefWidth(88);
		topPinType.setMinWidth(88);

		topPinType.getItems().addAll(PositioningStyle.PinType.values());
		topPinType.getSelectionModel().select(0);
		NodeThemes.setVisibleManaged(topPinType, false);
		topPinType.setConverter(new StringConverter<PositioningStyle.PinType>() {
			@Override
			public String toString(PositioningStyle.PinType value) {
				return pinLabel(value, false);
			}

			@Override
			public PositioningStyle.PinType fromString(String string) {
				return fromLabel(string);
			}
		});
		if (Application.instance.getPerspective().hasPin()) {
			yBox.getChildren().add(topPinType);
		}


		pinButton = ComponentFactory
				.createBound(ToggleIconButton.class, this, null, (model, id, oldValue, newValue, filter) -> {
					PositionCompo.this.setPinned((boolean) newValue);
					if (!PositionCompo.this.pinned) {
						if (!topPinType.getValue().equals(PositioningStyle.PinType.NONE)) {
							topPinType.valueProperty().set(PositioningStyle.PinType.NONE);
						}
						if (!(leftPinType.getValue()).equals(PositioningStyle.PinType.NONE)) {
							leftPinType.valueProperty().set(PositioningStyle.PinType.NONE);
						}
					}
				});
		pinButton.setDefaultStyle(ImageResources.PIN_ICON.name());

		StyledTooltip pinTooltip = ComponentFactory.create(StyledTooltip.class);
		pinTooltip.setText(Messages.getMessage("PositionCompo.pinoptions.tooltip"));
		pinButton.setTooltip(pinTooltip);

		// The 18-pixel top margin equals the 15-pixel caption height plus the 3-pixel VBox
		// spacing, lining the button up with the top of the spinners.
		HBox.setMargin(pinButton, new Insets(18,0,0,0));

		mainNavigatorLayout.getChildren().add(pinButton);
	}

	private void enableXClicks() {
		// Does only the overlay half of setXEnabled(false): the overlay catches clicks, but the
		// spinner's disabled state is not changed.
		xOverlay.setMouseTransparent(false);

	}

	/* Converters between pin types and their labels */
	private PositioningStyle.PinType fromLabel(String label0) {
		// Compares against the captions of both axes: left or top gives BEGINNING, right or bottom
		// gives END, and any other text, center and middle included, gives CENTER.
		if (label0
				.equals(Messages.getMessage("PositionCompo.pinLeft")) || label0
				.equals(Messages.getMessage("PositionCompo.pinTop"))
		) {
			return PositioningStyle.PinType.BEGINNING;
		} else if (label0
				.equals(Messages.getMessage("PositionCompo.pinRight")) || label0
				.equals(Messages.getMessage("PositionCompo.pinBottom"))
		) {
			return PositioningStyle.PinType.END;
		} else {
			return PositioningStyle.PinType.CENTER;
		}
	}

	/**
	 * NONE matches no case in either switch, so it falls through to the no-pin caption.
	 */
	private String pinLabel(PositioningStyle.PinType pinType, boolean isHorizontal) {
		if (isHorizontal) {
			switch (pinType) {
				case BEGINNING:
					return Messages.getMessage("PositionCompo.pinLeft");
				case END:
					return Messages.getMessage("PositionCompo.pinRight");
				case CENTER:
					return Messages.getMessage("PositionCompo.pinCenter");
			}
		} else {
			switch (pinType) {
				case BEGINNING:
					return Messages.getMessage("PositionCompo.pinTop");
				case END:
					return Messages.getMessage("PositionCompo.pinBottom");
				case CENTER:
					return Messages.getMessage("PositionCompo.pinMiddle");
			}
		}
		return Messages.getMessage("PositionCompo.noPin");
	}

	private void updateXLabel(PositioningStyle.PinType value) {
		// Any pin other than NONE switches the caption to the margin text.
		if (!value.equals(PositioningStyle.PinType.NONE)) {
			xLabel.setText(Messages.getMessage("PositionCompo.marginX"));
		} else {
			xLabel.setText(Messages.getMessage("PositionCompo.X"));
		}
	}

	private void updateYLabel(PositioningStyle.PinType value) {
		if (!value.equals(PositioningStyle.PinType.NONE)) {
			yLabel.setText(Messages.getMessage("PositionCompo.marginY"));
		} else {
			yLabel.setText(Messages.getMessage("PositionCompo.Y"));
		}
	}

	/**
	 * Reads pins from the first widget only; the list must not be empty. For an CustomComponentInstance
	 * the pins come from the referenced look. If any selected widget is an ScreenAction, the
	 * state shown is unpinned.
	 */
	private void updateFromWidgets(List<ModelElement> widgets) {
		ModelElement widget = widgets.get(0);
		Pins pins;
		if (widget instanceof CustomComponentInstance) {
			pins = ((CustomComponentInstance) widget).getTarget().getStyle().getPositioningStyle().getPins();
		} else {
			pins = ((AbstractStyledComponent) widget).getStyle().getPositioningStyle().getPins();
		}
		updateYLabel(pins.verticalPin);
		updateXLabel(pins.horizontalPin);
		pinned = pins.isPinned();
		if (widgets.stream().anyMatch(s -> s instanceof ScreenAction)) {
			pinned = false;
		}
		pinButton.selectedProperty().set(pinned);
	}

	@Override
	public void onStyleChanged(PositioningStyle positioningStyle, List<ModelElement> widgets) {
		// Read before the emptiness check further down, so the list must hold at least one widget.
		ModelElement widget = widgets.get(0);
		boolean contains = false;
		for (ModelElement w : widgets) {
			// An instance is judged by its target, so an instance of a CustomComponent also hides
			// the button.
			Object o = w instanceof CustomComponentInstance ? ((CustomComponentInstance) w).getTarget() : w;
			if (o instanceof CustomComponent) {
				contains = true;
				break;
			}
		}
		// The pin button is hidden if any selected widget's component is a CustomComponent, if
		// the style isn't pinnable, or if pinning is disabled.
		pinButton.setVisible(!contains && positioningStyle.isPinnable() && Application.instance.getPerspective().hasPin());
		if (updatesEnabled) {
			// Position and pins are fully editable only for an editable CanvasComponentModel whose parent
			// has a FREE layout. Anything else goes to the first branch.
			if (!positioningStyle.getCanHavePosition() || widget == null || !(widget instanceof CanvasComponentModel)
					|| getParentLayout(((CanvasComponentModel) widget).getEffectiveParent()) == null
					|| !(getParentLayout(((CanvasComponentModel) widget).getEffectiveParent())
					.getLayoutType().equals(LayoutStyle.LayoutType.FREE))) {
				// Outside a FREE layout, the coordinates stay editable for a CanvasComponentModel inside
				// an ScreenAction or for a ConnectionOwner. Pinning stays off either way.
				if (positioningStyle.getCanHavePosition() && widget != null && widget instanceof CanvasComponentModel
						&& (((CanvasComponentModel) widget).getEffectiveParent() instanceof ScreenAction || widget instanceof ConnectionOwner)) {
					setYEnabled(true);
					setXEnabled(true);
				} else {
					setYEnabled(false);
					setXEnabled(false);
				}
				pinButton.setDisable(true);
				leftPinType.setDisable(true);
				topPinType.setDisable(true);
			} else {
				setYEnabled(true);
				setXEnabled(true);
				leftPinType.setDisable(false);
				topPinType.setDisable(false);
				// A lock of ALL or any of the three position locks disables both axes and all pin
				// controls together; POSITIONVERTICAL, for example, still disables X.
				boolean lockPos = isLockedAll(widget) || isLockedPosition(widget);
				setYEnabled(!lockPos);
				setXEnabled(!lockPos);
				leftPinType.setDisable(lockPos);
				topPinType.setDisable(lockPos);
				pinButton.setDisable(lockPos);
			}
			// Values load whether or not the controls were just disabled, so a locked widget still
			// shows its position.
			topSpinner.setIntValue(positioningStyle.getTop());
			leftSpinner.setIntValue(positioningStyle.getLeft());
			// An empty entry shows the spinner as null, and getStyles then writes that entry back
			// as empty instead of as a number.
			topSpinner.setNullValue(positioningStyle.getTopEntry().isEmpty());
			leftSpinner.setNullValue(positioningStyle.getLeftEntry().isEmpty());

			PositioningStyle.PinType leftValue = positioningStyle.getPins().horizontalPin;
			PositioningStyle.PinType topValue = positioningStyle.getPins().verticalPin;

			// The combos take the style's pins even while they are hidden.
			topPinType.setValue(topValue);
			leftPinType.setValue(leftValue);
		} else {
			// With updates off, the style's coordinates and pins are not loaded, and both
			// coordinates show as empty.
			setYEnabled(false);
			setXEnabled(false);
			topSpinner.setNullValue(true);
			leftSpinner.setNullValue(true);
			leftPinType.setDisable(true);
			topPinType.setDisable(true);
		}
		// This check only runs if the button is still visible. Any ScreenAction, or any widget
		// holding a ClippingMask item, hides it.
		boolean visibility = pinButton.isVisible();
		for (int i = 0; i < widgets.size() && visibility; i++) {
			ModelElement w = widgets.get(i);
			if (!(w instanceof ScreenAction)) {
				for (ModelElement item : ComponentUtils.getChildren(w)) {
					if (item instanceof ClippingMask) {
						visibility = false;
					}
				}
			} else {
				visibility = false;
			}
		}
		pinButton.setVisible(visibility);

		// Runs last, so the captions and the toggle state end up taken from the first widget's
		// pins.
		if (widgets != null && !widgets.isEmpty()) {
			updateFromWidgets(widgets);
		}
	}

	private void setYEnabled(boolean enabled) {
		topSpinner.setDisable(!enabled);
		// The overlay works opposite to the spinner: an enabled axis lets clicks pass through to
		// the spinner, and a disabled axis has the overlay catch them for the double-click
		// request.
		yOverlay.setMouseTransparent(enabled);
	}

	private void setXEnabled(boolean enabled) {
		leftSpinner.setDisable(!enabled);
		xOverlay.setMouseTransparent(enabled);
	}

	private boolean isLockedAll(ModelElement widget) {
		if (widget instanceof CanvasComponentModel) {
			// If the LockType of the CanvasComponentModel is ALL, we can't touch the
			// position of the widget.
			return ((CanvasComponentModel) widget).getLockedType() == LockType.ALL;
		}
		return false;
	}
	
	private boolean isLockedPosition(ModelElement widget) {
		if (widget instanceof CanvasComponentModel) {
			// If the LockType of the CanvasComponentModel is POSITION, we can't touch the
			// position of the widget.
			 return ((CanvasComponentModel) widget).getLockedType() == LockType.POSITION ||
			 ((CanvasComponentModel) widget).getLockedType() == LockType.POSITIONHORIZONTAL || 
			 ((CanvasComponentModel) widget).getLockedType() == LockType.POSITIONVERTICAL;
		}
		return false;
	}

	public void setPinned(boolean pinned) {
		// Combo values are left as they are here; clearing them to NONE happens in the toggle
		// listener.
		this.pinned = pinned;
		pinButton.setSelected(pinned);
		if (pinned) {
			// The cell is removed before it is added again, since a node may appear only once
			// among the grid's children.
			grid.getChildren().remove(yCell);
			grid.add(yCell, 0, 1);
		} else {
			grid.getChildren().remove(yCell);
			grid.add(yCell, 1, 0);
		}
		NodeThemes.setVisibleManaged(leftPinType, pinned);
		NodeThemes.setVisibleManaged(topPinType, pinned);

		if (pinned) {
			// While pinned the captions follow the combos; when unpinned they are forced back to
			// the plain X and Y text.
			updateXLabel(leftPinType.getValue());
			updateYLabel(topPinType.getValue());
		} else {
			updateXLabel(PositioningStyle.PinType.NONE);
			updateYLabel(PositioningStyle.PinType.NONE);
		}
	}


	public double getX() {
		return leftSpinner.getValue();
	}

	public double getY() {
		return topSpinner.getValue();
	}

	public void setX(double x) {
		leftSpinner.setIntValue(x);
	}

	public void setY(double y) {
		topSpinner.setIntValue(y);
	}

	public void setUpdatesEnabled(boolean updatesEnabled) {
		// Takes effect on the next onStyleChanged; controls that are already loaded are not
		// changed.
		this.updatesEnabled = updatesEnabled;
	}

	@Override
	public List<CssStyle> getStyles() {
		PositioningStyle positioningStyle = new PositioningStyle();

		// The empty flag is always written, but top is set only when the spinner holds a value;
		// otherwise the new style keeps its default top.
		positioningStyle.getTopEntry().setEmpty(topSpinner.isNullValue());
		if (!topSpinner.isNullValue()) {
			positioningStyle.setTop((double) topSpinner.getValue());
		}
		positioningStyle.getLeftEntry().setEmpty(leftSpinner.isNullValue());
		if (!leftSpinner.isNullValue()) {
			positioningStyle.setLeft((double) leftSpinner.getValue());
		}
		// Pin types are copied as shown, including NONE, and including values from combos that
		// were never added to the layout.
		PositioningStyle.PinType leftValue = leftPinType.getValue();
		PositioningStyle.PinType topValue = topPinType.getValue();

		positioningStyle.setPinLeft(leftValue);
		positioningStyle.setPinTop(topValue);

		List<CssStyle> styles = new ArrayList<>(1);
		styles.add(positioningStyle);
		return styles;
	}

	@Override
	public Class<PositioningStyle> getStyleType() {
		return PositioningStyle.class;
	}

	/** The layout of the container an element sits in; null without a container or a style. */
	private static LayoutStyle getParentLayout(ContainerComponent parent) {
		// Each link is checked before the next call, so a missing parent, site component or style
		// gives null instead of throwing.
		if (parent == null || parent.getSiteComponent() == null || parent.getSiteComponent().getStyle() == null) {
			return null;
		}
		return parent.getSiteComponent().getStyle().getLayoutStyle();
	}
}
