package com.synezo.pcontrols.iconbutton.ptogglebutton;

import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.effect.Effect;
import javafx.scene.layout.Region;
import javafx.scene.shape.Shape;

/**
 * Toggle button
 * <p>
 * The button has icons.
 * 
 */
public class ToggleIconButton extends ToggleButton implements ThemedEffectNode {

	public static final String ID = "PToggleButton";

	private ChangeListener<Boolean> selectionListener;
	private String defaultStyle;
	private String selectedStyle;
	private ToggleStyle style;
	private Region imageRegion;
	private boolean overridden;
	private boolean alwaysFire;
	/** Whether the tool the button selects stays active after one use. */
	private boolean sticky;
	private ThemeEffectMap traversalHolder;
	/**
	 * Default constructor.
	 * <p>
	 * Initializes the icon-button and pushable style classes.
	 */
	public ToggleIconButton() {
		super();
		getStyleClass().add("icon-button");
		setToggleStyle(ToggleStyle.PUSHABLE);
		initImageRegion();
		initTraversal();
		// imageRegion must exist before it is passed here, so initImageRegion has to run first.
		bindParentEffect(this, imageRegion);
	}

	private void initTraversal() {
		traversalHolder = new ThemeEffectMap();
	}

	/**
	 * Initiates the image {@link Region}. The selected image is applied by
	 * switching the {@link Region} style class.
	 */
	private void initImageRegion() {
		imageRegion = new Region();
		imageRegion.getStyleClass().add("imageRegion");
		setGraphic(imageRegion);
	}

	/**
	 * Binds the parent effects and applies the active or idle effect to the
	 * icon region on selection changes.
	 * 
	 * @param target
	 * @param border
	 */
	@Override
	public void bindParentEffect(Node target, Node border) {
		// The theme binding runs first; the selection listener is skipped while the button is
		// marked overridden.
		ThemedEffectNode.super.bindParentEffect(target, border);
		selectedProperty().addListener(
				(ChangeListener<Boolean>) (value, oldValue, newValue) -> {
					if (!overridden) {
						if (newValue) {
							applyActiveEffect(ToggleIconButton.this, imageRegion);
						} else {
							applyIdleEffect(ToggleIconButton.this, imageRegion);
						}

					}
				});
	}

	/**
	 * Binds effect to the icon region
	 * 
	 * @param effect
	 */
	public void bindEffect(Effect effect) {
		// Every call adds one more listener, and earlier ones stay. The given effect is used when
		// selected, and the theme idle effect is used otherwise.
		selectedProperty().addListener(
				(ChangeListener<Boolean>) (value, oldValue, newValue) -> {
					if (!overridden) {
						if (newValue) {
							imageRegion.setEffect(effect);
						} else {
							applyIdleEffect(ToggleIconButton.this, imageRegion);
						}
					}
				});
	}

	/**
	 * Sets the default image style
	 * 
	 * @param style
	 */
	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setDefaultStyle(String style) {
		// The previous default class is removed first. defaultStyle must be set before selection
		// changes, because the listener lowercases it.
		if (defaultStyle != null) {
			imageRegion.getStyleClass().remove(defaultStyle.toLowerCase());
		}
		imageRegion.getStyleClass().add(style.toLowerCase());
		this.defaultStyle = style;
	}

	/**
	 * Sets the image style used while the button is selected
	 * 
	 * @param style
	 */
	public void setSelectedStyle(String style) {
		if(selectionListener != null){
			if (imageRegion.getStyleClass().remove(selectedStyle.toLowerCase())) {
				imageRegion.getStyleClass().add(style.toLowerCase());
			}
			// Only one style-swapping listener is kept, so repeated calls do not stack swaps.
			selectedProperty().removeListener(selectionListener);
		}
		this.selectedStyle = style;

		selectedProperty().addListener(
				selectionListener =  new ChangeListener<Boolean>() {

					@Override
					public void changed(
							ObservableValue<? extends Boolean> value,
							Boolean oldValue, Boolean newValue) {

						// Runs only on a change, so the current selection state is not applied at
						// the time of the call.
						if (newValue) {
							imageRegion.getStyleClass().remove(
									defaultStyle.toLowerCase());
							imageRegion.getStyleClass().add(
									selectedStyle.toLowerCase());
						} else {
							imageRegion.getStyleClass().remove(
									selectedStyle.toLowerCase());
							imageRegion.getStyleClass().add(
									defaultStyle.toLowerCase());
						}
					}
				});
	}

	@Override
	public void fire() {
		// Inside a group, a selected button ignores fire, so clicking it again does not deselect
		// it unless alwaysFire is set.
		if (getToggleGroup() == null || !isSelected() || alwaysFire) {
			super.fire();
		}
	}

	/**
	 * Sets the icon size of the button using {@link IconButtonSize}.
	 * 
	 * @param size
	 */
	public void setIconSize(IconButtonSize size) {
		for (IconButtonSize sizeValue : IconButtonSize.values()) {
			getStyleClass().remove(sizeValue.getClassName());
		}

		getStyleClass().add(size.getClassName());
	}

	/**
	 * Sets what kind of toggle button it is.
	 * 
	 * @param toggleStyle
	 */
	public void setToggleStyle(ToggleStyle toggleStyle) {
		this.style = toggleStyle;
		// All toggle style classes are removed first so exactly one is left.
		for (ToggleStyle style : ToggleStyle.values()) {
			getStyleClass().remove(style.getClassName());
		}

		getStyleClass().add(toggleStyle.getClassName());
	}

	/**
	 * Sets the icon image region effect override. This may be used in case some
	 * customizations are needed.
	 * 
	 * @param override
	 */
	public void markOverridden(boolean override) {
		this.overridden = override;
	}

	/**
	 * Sets the {@link #alwaysFire} property value.
	 * 
	 * @param value
	 */
	public void setAlwaysFire(boolean value) {
		this.alwaysFire = value;
	}

	@Override
	public ThemeEffectMap getEffects() {
		return traversalHolder;
	}

	{
		// Region.setShape is final: the shape set on the button is handed on to the image region.
		shapeProperty().addListener((ov, oldShape, shape) -> imageRegion.setShape(shape));
	}

	public ReadOnlyDoubleProperty regionWidthProperty() {
		return imageRegion.widthProperty();
	}

	public ReadOnlyDoubleProperty regionHeightProperty() {
		return imageRegion.heightProperty();
	}

	/** Same as setDefaultStyle (the icon shown). */
	public void a(String iconName) {
		setDefaultStyle(iconName);
	}
}
