package com.synezo.pcontrols.iconbutton.pmenubutton;

import com.synezo.ImageResources;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;
import com.synezo.pcontrols.pmenu.MenuGroup;
import com.sun.javafx.scene.ParentHelper;
import com.sun.javafx.scene.traversal.ParentTraversalEngine;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.AccessibleAttribute;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.Region;

/**
 * Menu button with icons
 * <p>
 * The menu items can be simply added using {@link #addItem(Object, String)} or
 * using {@link MenuGroup} and {@link #addMenuItems(List)}.
 *
 */
public class MenuIconButton extends MenuButton implements Toggle,
		ThemedEffectNode {

	/**
	 * The same ID is used by the plain icon button.
	 */
	public static final String ID = "PIconButton";
	private final String pushStyle = "push";
	private final String focusStyle = "focus";
	private Region imageRegion;
	private Boolean active = false;
	private String currentImageStyle = null;
	private String imageName = null;
	protected double offsetX = 0;
	protected double offsetY = 0;
	protected boolean compact = false;

	private ThemeEffectMap traversalHolder;
	private ObjectProperty<ToggleGroup> toggleGroup;
	private BooleanProperty selectedProp;

	/**
	 * Default constructor.
	 * <p>
	 * Initializes the icon-button style class.
	 */
	public MenuIconButton() {
		super();
		getStyleClass().add("icon-button");
		setPushStyle(true);
		setFocusStyle(true);
		initImageRegion();
		initTraversal();
		// imageRegion must exist before it is passed here, so initImageRegion has to run first.
		bindParentEffect(this, imageRegion);
		// Calling selectedProperty() here creates the selection property, so isSelected is backed
		// by it from construction on.
		addSelectionListener();
	}

	private void initTraversal() {
		traversalHolder = new ThemeEffectMap();
	}

	@Override
	protected Skin<?> createDefaultSkin() {
		// Offset and compact are copied only when the skin is created, so setOffset and setCompact
		// after that do not reach an existing skin.
		Skin<?> retval = new MenuIconButtonSkin(this);
		((MenuIconButtonSkin) retval).setOffset(offsetX, offsetY);
		((MenuIconButtonSkin) retval).setCompact(compact);
		return retval;
	}

	/**
	 * Initiates the image {@link Region}. The selected image is applied by
	 * switching the {@link Region} style class.
	 */
	protected void initImageRegion() {
		imageRegion = new Region();
		imageRegion.getStyleClass().add("imageRegion");
		setGraphic(imageRegion);
	}

	/**
	 * Adds the {@link ActionEvent} handler.
	 * <p>
	 * The handler changes the current image style to the specific item style.
	 * The image style is set as {@link MenuItem} graphic style.
	 * 
	 * @param menuItem
	 * @param imageResource
	 */
	private void addActionHandler(final MenuGroup menuItem,
			final String imageResource) {
		menuItem.getMenuItem().addEventHandler(ActionEvent.ANY,
				new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {
						// active starts false, so item actions change nothing until
						// setActive(true) is called.
						if (active) {
							applyImageStyle(imageResource);
							onItemAction(menuItem.getMenuItem());
						}

					}
				});

	}

	/**
	 * Provides a hook to handle item selection
	 * 
	 * @param item
	 */
	protected void onItemAction(MenuItem item) {

	}

	public void fireItem(MenuItem item) {
		item.fire();
	}

	/**
	 * Shows the item's icon on the button, as choosing the item does, without running its action.
	 * An item without an icon leaves the button as it is.
	 */
	public void selectItem(MenuItem item) {
		if (item.getGraphic() != null && !item.getGraphic().getStyleClass().isEmpty()) {
			List<String> styles = item.getGraphic().getStyleClass();
			applyImageStyle(styles.get(styles.size() - 1));
		}
	}

	/**
	 * Set an image style for the icon button and applies it
	 * 
	 * @param name
	 */
	public void setImageName(String name) {
		this.imageName = name;
		applyImageStyle(name);
	}

	public void reapplyImageName() {
		applyImageStyle(imageName);
	}

	/**
	 * Adds a {@link MenuItem} to the menu
	 * 
	 * @param item
	 */
	public void addItem(Object item, String text) {
		addLabeledItem(item, text, "", false);
	}

	/**
	 * Adds a labeled {@link MenuItem} to the menu
	 * 
	 * @param item
	 *            , text, graphicStyle
	 */
	public void addLabeledItem(Object item, String text, String graphicStyle,
			Boolean hasSubMenu) {
		// graphicStyle must not be null and hasSubMenu must not be null, or this throws before the
		// item is added.
		MenuGroup menuItem = new MenuGroup(text, graphicStyle.toLowerCase(),
				hasSubMenu, KeyCombination.NO_MATCH);
		// Only leaf items switch the icon; an item that opens a submenu gets no handler.
		if (!hasSubMenu)
			addActionHandler(menuItem, graphicStyle);
		getItems().add(menuItem.getMenuItem());
	}

	public void addMenuItem(MenuGroup menuItem) {
		// Handlers are attached before the item is added to the menu.
		addItemTree(menuItem);
		getItems().add(menuItem.getMenuItem());
	}

	public void appendItem(MenuItem mI) {
		getItems().add(mI);
	}

	public void setActive(boolean value) {
		this.active = value;
	}

	/**
	 * Sets the list of {@link MenuItem MenuItems} as menu items.
	 * 
	 * @param menuItems
	 */
	public void addMenuItems(List<MenuGroup> menuItems) {
		// Unlike addMenuItem, this does not walk the tree, so these items get no icon-switching
		// handler.
		for (MenuGroup menuItem : menuItems) {
			getItems().add(menuItem.getMenuItem());
		}
	}

	/**
	 * Clears the MenuItems
	 */
	public void clearItems() {
		getItems().clear();
	}

	/**
	 * Sets the {@link MenuItem} disabled
	 * 
	 * @param disabled
	 */
	public void setItemDisabled(MenuGroup item, boolean disabled) {
		item.getMenuItem().setDisable(disabled);
	}

	/**
	 * Adds the action handlers to the item tree by a recursive call.
	 * <p>
	 * Traverses properly the model tree.
	 * 
	 * @param item
	 */
	private void addItemTree(MenuGroup item) {
		List<MenuGroup> children = item.getChildren();
		// An item without onAction is treated as a group and its children are visited; an item
		// with onAction is a leaf, gets the handler, and its children are not visited.
		if (item.getMenuItem().getOnAction() == null) {
			for (MenuGroup child : children) {
				addItemTree(child);
			}
		} else {
			addActionHandler(item, item.getGraphicStyle());
		}
	}

	/**
	 * Sets the image resource
	 * <p>
	 * The selected image is applied by switching the {@link Region} style
	 * class.
	 * 
	 * @param icon
	 */
	public void setImageResource(ImageResources icon) {
		// The previous icon class is removed first so the region only ever carries one icon style
		// class.
		if (currentImageStyle != null) {
			imageRegion.getStyleClass().remove(currentImageStyle);
		}
		currentImageStyle = icon.name().toLowerCase();
		imageRegion.getStyleClass().add(currentImageStyle);
	}

	/**
	 * Applies the image style
	 * <p>
	 * The selected image is applied by switching the {@link Region} style
	 * class.
	 * 
	 * @param imageStyle
	 */
	public void applyImageStyle(String imageStyle) {
		if (currentImageStyle != null) {
			imageRegion.getStyleClass().remove(currentImageStyle);
		}
		// imageStyle must not be null; reapplyImageName before any setImageName would pass null
		// here.
		currentImageStyle = imageStyle.toLowerCase();
		imageRegion.getStyleClass().add(currentImageStyle);
	}

	/**
	 * Sets the icon size of the button using {@link IconButtonSize}.
	 * 
	 * @param size
	 */
	public void setIconSize(IconButtonSize size) {
		// All size classes are removed first so exactly one size class is left.
		for (IconButtonSize sizeValue : IconButtonSize.values()) {
			getStyleClass().remove(sizeValue.getClassName());
		}

		getStyleClass().add(size.getClassName());
	}

	/**
	 * Sets the style for the Push event. By default it's <code>true</code>.
	 * 
	 * @param value
	 */
	public void setPushStyle(boolean value) {
		if (value) {
			// Classes are not checked for duplicates: two calls with true add "push" twice, and
			// one call with false then removes only one copy.
			getStyleClass().add(pushStyle);
		} else {
			getStyleClass().remove(pushStyle);
		}
	}

	/**
	 * Sets the style for the Focus event. By default it's <code>true</code>.
	 * 
	 * @param value
	 */
	public void setFocusStyle(boolean value) {
		if (value) {
			getStyleClass().add(focusStyle);
		} else {
			getStyleClass().remove(focusStyle);
		}
	}

	/**
	 * Adds {@link ChangeListener} that interprets the selection mechanism
	 * applying the proper effects.
	 */
	public void addSelectionListener() {
		selectedProperty().addListener(
				(ChangeListener<Boolean>) (value, oldValue, newValue) -> {
					if (newValue) {
						applyActiveEffect(MenuIconButton.this, imageRegion);
					} else {
						applyIdleEffect(MenuIconButton.this, imageRegion);
					}
				});
	}

	/**
	 * Sets the offset that is passed to the skin.
	 * 
	 * @param x
	 * @param y
	 */
	public void setOffset(double x, double y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * Sets the {@link MenuIconButton} skin to compact.
	 * 
	 * @param value
	 */
	public void setCompact(boolean value) {
		this.compact = value;
	}

	/**
	 * 
	 * Programmatically sets a {@link MenuIconButton} as selected causing the
	 * firing of the event {@link ActionEvent}.
	 * 
	 * @see javafx.scene.control.ToggleButton#fire()
	 */
	public void fire() {
		// Does nothing when disabled or not in a toggle group. It only selects and never
		// deselects, and the ActionEvent fires even when the button was already selected.
		if (!isDisabled() && getToggleGroup() != null) {
			if (!isSelected())
				setSelected(!isSelected());
			fireEvent(new ActionEvent());
		}
	}

	public final void setToggleGroup(ToggleGroup value) {
		toggleGroupProperty().set(value);
	}

	public final ToggleGroup getToggleGroup() {
		return toggleGroup == null ? null : toggleGroup.get();
	}

	public final ObjectProperty<ToggleGroup> toggleGroupProperty() {
		if (toggleGroup == null) {
			toggleGroup = new ObjectPropertyBase<ToggleGroup>() {

				private ToggleGroup previousGroup;
				// While the group has a selected toggle, only a selected button stays
				// focus-traversable; with no selection the override is cleared with null.
				private ChangeListener<Toggle> toggleListener = (value,
						oldToggle, newToggle) -> {
					ParentHelper
							.getTraversalEngine(MenuIconButton.this)
							.setOverriddenFocusTraversability(newToggle != null ? Boolean.valueOf(MenuIconButton.this
									.isSelected()) : null);
				};

				@Override
				protected void invalidated() {
					ToggleGroup newToggleGroup = get();
					// Adding to getToggles makes the ToggleGroup call setToggleGroup back on this
					// button; the contains check stops that second call from adding it again. When
					// membership was started from the group side, this branch is skipped and no
					// engine or listener is installed.
					if (newToggleGroup != null
							&& !newToggleGroup.getToggles().contains(
									MenuIconButton.this)) {

						if (previousGroup != null) {
							previousGroup.selectedToggleProperty().removeListener(
									toggleListener);
							previousGroup.getToggles().remove(MenuIconButton.this);
						}
						newToggleGroup.getToggles().add(MenuIconButton.this);
						// A new traversal engine is installed on every join, with the same
						// traversability rule as toggleListener.
						ParentTraversalEngine engine = new ParentTraversalEngine(MenuIconButton.this);
						ParentHelper.setTraversalEngine(MenuIconButton.this,
								engine);
						engine.setOverriddenFocusTraversability(newToggleGroup
										.getSelectedToggle() != null ? Boolean.valueOf(MenuIconButton.this
										.isSelected()) : null);
						newToggleGroup.selectedToggleProperty().addListener(
								toggleListener);

					} else if (newToggleGroup == null) {
						
						// This branch assumes a group was set before; previousGroup is null
						// otherwise.
						previousGroup.selectedToggleProperty().removeListener(
								toggleListener);
						previousGroup.getToggles().remove(MenuIconButton.this);
						ParentHelper.setTraversalEngine(MenuIconButton.this,
								null);
					}
					// Updated on every change so the next invalidation knows which group to leave.
					previousGroup = newToggleGroup;
				}

				@Override
				public Object getBean() {
					return MenuIconButton.this;
				}

				@Override
				public String getName() {
					return "toggleGroup";
				}
			};
		}
		return toggleGroup;
	}

	public final void setSelected(boolean value) {
		selectedProperty().set(value);
	}

	@Override
	public final boolean isSelected() {
		// Reports false without creating the property.
		return selectedProp == null ? false : selectedProp.get();
	}

	public final BooleanProperty selectedProperty() {
		if (selectedProp == null) {
			selectedProp = new BooleanPropertyBase() {

				@Override
				protected void invalidated() {
					boolean selected = get();
					ToggleGroup currentToggleGroup = getToggleGroup();
					// The "selected" pseudo-class lets CSS style the selected state.
					pseudoClassStateChanged(
							PseudoClass.getPseudoClass("selected"), selected);
					// notify an accessible toggle of my selection state.
					notifyAccessibleAttributeChanged(AccessibleAttribute.SELECTED);
					if (currentToggleGroup != null) {
						if (selected) {
							// The group then deselects whichever toggle was selected before.
							currentToggleGroup.selectToggle(MenuIconButton.this);
						} else if (currentToggleGroup.getSelectedToggle() == MenuIconButton.this) {
							// Only clears the group when it currently points at this button, so
							// deselecting a button the group no longer tracks leaves the group
							// alone.
							deselectGroup(currentToggleGroup);
						}
					}
				}

				@Override
				public Object getBean() {
					return MenuIconButton.this;
				}

				@Override
				public String getName() {
					return "selected";
				}
			};
		}
		return selectedProp;
	}
	
	
    final void deselectGroup(ToggleGroup grp) {
        // Clears the group selection unless another toggle is still selected
        if (!grp.getSelectedToggle().isSelected()) {
            for (Toggle toggle : grp.getToggles()) {
                if (toggle.isSelected()) {
                    return;
                }
            }

            grp.selectToggle(null);
        } else {
            grp.selectToggle(null);
        }
    }


	@Override
	public ThemeEffectMap getEffects() {
		return traversalHolder;
	}

}
