package com.synezo.evc.gui.main.toolbars.toolItems;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.toolbars.HiddenItemsMenuButton;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButtonSkin;
import com.synezo.pcontrols.ptooltip.StyledTooltip;

import javafx.event.ActionEvent;
import javafx.scene.Cursor;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Skin;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

/**
 * A menu button with an extra arrow button placed into its skin. buildUi() must run before the skin
 * is created and before any method that uses the arrow.
 */
public class ArrowMenuToolItem extends HiddenItemsMenuButton implements Attachable {
    public static final String ID = "PMenuToolItem";

    private static final double ARROW_X = 27.0;

    private Region arrow;
    private StackPane arrowButton;
    private StyledTooltip tooltip;
    
    private boolean tooltipEnabled;
    private boolean autoSelect;
    private boolean toggleable = true;

    public void buildUi() {
        arrow = ComponentFactory.create(Region.class);
        arrow.setFocusTraversable(false);

        // Negative infinity is Region.USE_PREF_SIZE, so the arrow cannot grow beyond its preferred
        // size inside the StackPane.
        arrow.setMaxWidth(Double.NEGATIVE_INFINITY);
        arrow.setMaxHeight(Double.NEGATIVE_INFINITY);

        arrow.setMinHeight(5.5);
        arrow.setMinWidth(7.5);

        // Clicks pass through the arrow to the surrounding arrowButton.
        arrow.setMouseTransparent(true);

        arrow.getStyleClass().add("trueArrow");

        bindSelection();

        arrowButton = ComponentFactory.create(StackPane.class);
        arrowButton.getStyleClass().add("trueArrowButton");

        arrowButton.setBackground(new Background(new BackgroundFill(
                Color.ALICEBLUE, null, null)));
        
        // The layout position is absolute within the skin. setArrowOffsetX shifts it from 27, so
        // an offset of 3 gives 30.
        arrowButton.setLayoutX(ARROW_X);
        arrowButton.setLayoutY(16);
        
        arrowButton.getChildren().add(arrow);

        arrowButton.setCursor(Cursor.HAND);

        // Refresh the arrow whenever the button gets a new parent
        this.parentProperty().addListener((obs, oldParent, newParent) -> {
            // The selection styling is applied again whenever the button moves to a new parent.
            updateArrow(isSelected());
        });
    }


    
    public void setArrowOffsetX(double offsetX) {
    	arrowButton.setLayoutX(ARROW_X + offsetX);
    }
    

    @Override
    protected Skin<?> createDefaultSkin() {
        // The cast assumes the parent skin is an MenuIconButtonSkin, and arrowButton must already
        // exist, so buildUi() comes first.
        MenuIconButtonSkin skin = (MenuIconButtonSkin) super.createDefaultSkin();
        skin.getChildren().add(arrowButton);
        return skin;
    }

    public Region getArrow() {
        return arrow;
    }

    public StackPane getArrowButton() {
        return arrowButton;
    }

    public void addStyleClass(String styleClass) {
        arrow.getStyleClass().add(styleClass);
    }

    public void updateArrow(boolean selected) {
        if (selected) {
            applyActiveEffect(this, arrow);
        } else {
            applyIdleEffect(this, arrow);
        }
    }

    public void bindSelection() {
        this.selectedProperty().addListener((obs, wasSelected, isNowSelected) -> {            
            updateArrow(isNowSelected);
        });

        bindParentEffect(this, arrow);
    }

	/**
	 * Shows or hides the arrow button beside the icon.
	 */
	public void setArrowEnabled(boolean enabled) {
		arrowButton.setVisible(enabled);
	}

	/**
	 * With auto select, choosing an item of the menu also selects this tool in its group.
	 */
	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	/**
	 * A tool that is not toggleable only runs its action when fired and never shows as selected.
	 */
	public void setToggleable(boolean toggleable) {
		this.toggleable = toggleable;
	}

	public void setTextVisible(boolean visible) {
		setContentDisplay(visible ? ContentDisplay.LEFT : ContentDisplay.GRAPHIC_ONLY);
	}

	@Override
	public void fire() {
		if (toggleable) {
			super.fire();
		} else if (!isDisabled()) {
			fireEvent(new ActionEvent());
		}
	}

	@Override
	protected void onItemAction(MenuItem item) {
		super.onItemAction(item);
		if (autoSelect) {
			fire();
		}
	}

	public void setTooltipEnabled(boolean enabled) {
		tooltipEnabled = enabled;
	}

	protected void updateTooltip(MenuItem item) {
		if (tooltipEnabled) {
			// The tooltip is created on the first update while enabled and reused afterwards.
			// Disabling leaves the existing text unchanged.
			if (getTooltip() == null) {
				tooltip = ComponentFactory.create(StyledTooltip.class);
				setTooltip(tooltip);
			}
			tooltip.setText(item.getText());
		}
	}




}
