/*
 * A zoom control built from a text field, a separator and a menu button of zoom actions. The zoom
 * is a shared Double scale, where 1.0 means 100%. Once bindZoom attaches that property, each
 * change to it rewrites the field as a whole percent. Typed text goes back through parseZoom on
 * Enter or on focus loss. The arrow keys change the property directly. buildUi must run before
 * bindZoom, which uses the field and listener that buildUi creates.
 */
package com.synezo.evc.gui.main.toolbars.toolItems;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.toolbars.ZoomToolEnum;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.separator.PSeparator;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

public class ZoomToolItem extends HBox implements Attachable {

    public static final String ID = "ZoomToolItem";

    private BaseTextField zoomField;
    private MenuIconButton zoomMenuButton;

    private ChangeListener<Double> zoomListener;

    private ChangeListener<Boolean> focusCommitListener;

    private SimpleObjectProperty<Double> zoomProperty;

    /**
     * Upper limit of the scale that parseZoom returns; 256 allows up to 25600%.
     */
    private double maxZoom = 256;

    public void buildUi() {
        zoomField = ComponentFactory.create(BaseTextField.class);

        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);

        zoomMenuButton = ComponentFactory.create(MenuIconButton.class);
        zoomMenuButton.setOffset(-2, 13);
        zoomMenuButton.setImageName(ImageResources.MAINBAR_MORE_ICON.name());
        zoomMenuButton.setCompact(true);

        populateZoomMenu();

        this.getChildren().addAll(zoomField, separator, zoomMenuButton);

        // Example: at 1.5 (150%), Up sets 1.51 and Shift+Up sets 1.6. Any other key writes the
        // same value back. This path skips the clamping that parseZoom applies.
        EventHandler<Event> focusActionHandler = t -> {
            KeyEvent ke = (KeyEvent) t;

            Double index = zoomProperty.get();
            Double change = ke.isShiftDown() ? 10.0 : 1.0;

            if (ke.getCode() == KeyCode.DOWN) {
                index -= 0.010 * change;
            } else if (ke.getCode() == KeyCode.UP) {
                index += 0.010 * change;
            }

            zoomProperty.set(index);
        };

        // Shared by the field and the menu button, so the whole box carries the "focused" style
        // while either one has focus.
        ChangeListener<Boolean> focusChanged = (obs, oldVal, newVal) -> {
            if (newVal) {
                this.getStyleClass().add("focused");
            } else {
                this.getStyleClass().remove("focused");
            }
        };

        zoomField.setOnKeyPressed(focusActionHandler);

        zoomField.focusedProperty().addListener(focusChanged);
        zoomMenuButton.focusedProperty().addListener(focusChanged);

        // Allows digits with at most one dot or comma and an optional trailing percent sign. A
        // rejected edit keeps the change but empties its inserted text, so typing "a" into "12"
        // leaves "12".
        zoomField.setTextFormatter(new TextFormatter<String>(change -> {
            final String regex = "^[0-9]*[\\.\\,]?[0-9]*%?";

            if (!change.getControlNewText().matches(regex)) {
                change.setText("");
            }
            return change;
        }));

        // Shows the scale as a rounded percent: 1.234 becomes "123%" and 0.5 becomes "50%".
        zoomListener = (obs, oldValue, newVal) -> {
            zoomField.setText(String.format("%.0f",
                    newVal.doubleValue() * 100.0) + "%");
        };
    }

    private void populateZoomMenu() {
        for (ZoomToolEnum zte : ZoomToolEnum.values()) {
            Action action = zte.getAction();

            ActionMenuItem menuItem = new ActionMenuItem(
                    action.getMenuLabel(), action.getHelpText(), false,
                    action.getKeyCombination(), action);

            zoomMenuButton.addMenuItem(menuItem);

            // Zoom enum entries that end a group get a separator placed after their item.
            if (zte.endsGroup()) {
                zoomMenuButton.getItems().add(new SeparatorMenuItem());
            }
        }
    }
    
    public void setZoomText(String text) {
    	zoomField.setText(text);
    }

    public ObservableList<MenuItem> getMenuItems() {
        return zoomMenuButton.getItems();
    }

    private double parseZoom(String zoomString) {
        // Text that is empty or has no digit counts as "100%", which gives 1.0.
        if (zoomString.isEmpty()
                || !zoomString.matches(".*[0-9].*")) {
            zoomString = "100%";
        }

        if(zoomString.equals("Width")) {
            return -2;
        }
        if(zoomString.equals("Height")) {
            return -3;
        }
        if(zoomString.equals("Page")) {
            return -1;
        }
        
        // Commas become dots and the percent sign is dropped before dividing: "150,5%" gives
        // 1.505. The result is clamped to between 0.08 and maxZoom, so "5%" gives 0.08.
        double zoom = Double.valueOf(zoomString
                .replaceAll(",", ".")
                .replaceAll("%", ""))
                / 100.0;
        
        return Math.max(0.08, Math.min(maxZoom, zoom));
    }

    public void bindZoom(SimpleObjectProperty<Double> zoomRef) {
        // Removes the listener from the old property, so only the newest property rewrites the
        // field. With a null argument the listener is only removed, and the commit handlers keep
        // writing to the old property.
        if (this.zoomProperty != null) {
            this.zoomProperty.removeListener(this.zoomListener);
        }

        if (zoomRef != null) {
            this.zoomProperty = zoomRef;
            this.zoomProperty.addListener(this.zoomListener);

            // Reads the zoomProperty field when it runs, so after a rebind Enter commits to the
            // new property.
            zoomField.setOnAction(e -> {
                zoomProperty.set(parseZoom(zoomField.getText()));
            });
            // Added only on the first bind; like the action handler, it reads the current property
            // when focus is lost.
            if (focusCommitListener == null) {
                focusCommitListener = (obs, oldVal, newVal) -> {
                    if (!newVal)
                        zoomProperty.set(parseZoom(zoomField.getText()));
                };
                zoomField.focusedProperty().addListener(focusCommitListener);
            }
        }
    }

    /**
     * Only affects later parses; the current zoom is not clamped again.
     */
    public void setMaxZoom(double zoom) {
        maxZoom = zoom;
    }

}
