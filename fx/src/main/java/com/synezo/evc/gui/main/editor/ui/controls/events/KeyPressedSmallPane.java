/*
 * Edits the key of a key-press event case in place. A bracketed summary row shows the current
 * binding. A double click on the row, or a primary click on the wheel button, swaps in an edit row
 * with the capture field and a clear button. While the field has focus, the GLOBAL and PROJECT
 * contexts are switched off. When focus leaves, the captured binding is stored on the case through
 * SetCaseConditionsAction, the contexts are switched back on and the summary row returns. The
 * clear button resets the binding to the any-key pair and stores it at once.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.ContextActivator;
import com.synezo.evc.gui.main.editor.ui.actions.events.SetCaseConditionsAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.enums.ContextEnum;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

public class KeyPressedSmallPane extends KeyPressedPane {
    private EventCase eventCase;
    private ModelElement interaction;
    private HBox smallView;
    private HBox editView;
    private PLabel anyKeyLabel;
    private MenuIconButton wheelButton;
    private StackPane viewStack;
    private IconButton clearButton;

    public KeyPressedSmallPane() {
        // The superclass constructor has already run the overridden buildUI, so keyField and
        // clearButton exist by now. setModels sets up the views and the key handlers later.
        getStyleClass().addAll("event-case-small-pane", "key-small-pane");
    }

    @Override
    protected void buildUI() {

        keyField = new TextField();
        keyField.getStyleClass().add("interaction-name");
        keyField.selectedTextProperty().addListener((obs, o, n) -> {
            if (!keyField.getSelectedText().isEmpty()) {
                keyField.deselect();
            }
        });
        HBox.setMargin(keyField, new Insets(0, 0, 0, 5));
        keyField.setPadding(new Insets(0, 10, 0, 30));
        // On focus loss, whatever getKeyPair returns is written to the event case, whether or not
        // it changed. The focus listener added in addKeyHandlers reacts to the same change.
        keyField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean gained) {
                if (gained) {
                    ContextActivator.deactivate(ContextEnum.GLOBAL);
                    ContextActivator.deactivate(ContextEnum.PROJECT);
                } else {
                    new SetCaseConditionsAction(interaction, eventCase, getKeyPair()).executeNow();
                    ContextActivator.activate(ContextEnum.GLOBAL);
                    ContextActivator.activate(ContextEnum.PROJECT);
                }
            }
        });
        clearButton = ComponentFactory.create(IconButton.class);
        clearButton.addImageStyle(ImageResources.EVENT_CLEAR_ICON.name());
        clearButton.setSize(IconButtonSize.SMALL);
        // The field and the label both show the any-key pair as setKeyPair renders it. The any-key
        // pair is stored at once, without waiting for focus loss.
        clearButton.setOnMousePressed(event -> {
            setKeyPair(anyKeyPair());
            new SetCaseConditionsAction(interaction, eventCase, anyKeyPair()).executeNow();
        });
        NodeThemes.setVisibleManaged(clearButton, false);
        // The clear button shows only while the field text differs from the any-key message. It
        // hides again after a clear, because setKeyPair renders the any-key pair with that
        // message.
        keyField.textProperty().addListener((obs, oldV, newV) -> {
            if (newV != null && newV.equals(Messages.getMessage("KeyPressedPane.anyKey"))) {
                NodeThemes.setVisibleManaged(clearButton, false);
            } else {
                NodeThemes.setVisibleManaged(clearButton, true);
            }
        });
    }

    /**
     * The order matters: both views must exist before setKeyPair updates anyKeyLabel and before
     * addKeyHandlers attaches handlers to smallView and wheelButton. The cast needs the case to be
     * a KeyPressCase.
     */
    public void setModels(ModelElement interaction, EventCase eventCase) {
        this.interaction = interaction;
        this.eventCase = eventCase;

        viewStack = ComponentFactory.create(StackPane.class);

        buildSmallView();
        buildEditView();

        setKeyPair(((KeyPressCase) eventCase).toPair());
        // the edit view is added last so it lies above the small view in the stack
        viewStack.getChildren().addAll(smallView, editView);
        getChildren().add(viewStack);
        // The pane starts on the summary row, with the edit row hidden and sent to the back.
        switchView(false);
        addKeyHandlers();
    }

    private void buildSmallView() {
        smallView = ComponentFactory.create(HBox.class);

        smallView.setSpacing(3);
        smallView.setAlignment(Pos.CENTER_LEFT);

        Region arrow = ComponentFactory.create(Region.class);
        arrow.getStyleClass().add("key-arrow-open");

        Region openBracket = ComponentFactory.create(Region.class);
        openBracket.getStyleClass().add("key-bracket-open");

        PLabel keyLabel = ComponentFactory.create(PLabel.class);
        keyLabel.getStyleClass().add("key-label-small");
        keyLabel.setText(Messages.getMessage("KeyPressedSmallPane.key"));

        anyKeyLabel = ComponentFactory.create(PLabel.class);
        anyKeyLabel.getStyleClass().add("key-label-small");
        anyKeyLabel.setText(Messages.getMessage("KeyPressedSmallPane.anyKey"));

        wheelButton = ComponentFactory.create(MenuIconButton.class);
        wheelButton.setImageName(ImageResources.WHITE_WHEEL.name());
        wheelButton.setIconSize(IconButtonSize.MICRO);
        HBox.setMargin(wheelButton, new Insets(0, 0, 0, 3));

        Region closeBracket = ComponentFactory.create(Region.class);
        closeBracket.getStyleClass().add("key-bracket-close");

        smallView.getChildren().addAll(arrow, openBracket, keyLabel, anyKeyLabel, wheelButton, closeBracket);

    }

    private void buildEditView() {
        editView = ComponentFactory.create(HBox.class);
        editView.setAlignment(Pos.CENTER_LEFT);
        editView.getChildren().add(keyField);
        editView.getChildren().add(clearButton);
        // The negative left margin pulls the clear button back over the right end of the field.
        HBox.setMargin(clearButton, new Insets(0, 0, 0, -18));
    }

    // key code 10101010 without modifiers stands for "any key"
    private Pair<Integer, List<Boolean>> anyKeyPair() {
        // Four false flags are stored. describeKey reads only indices 0 to 2, so the rendered text
        // has no modifier prefix.
        List<Boolean> anyKeyModifiers = new ArrayList<>();
        anyKeyModifiers.add(0, false);
        anyKeyModifiers.add(1, false);
        anyKeyModifiers.add(2, false);
        anyKeyModifiers.add(3, false);
        return new Pair(10101010, anyKeyModifiers);
    }

    @Override
    protected void addKeyHandlers() {
        // The inherited handlers capture keys in the field; the handlers added below switch
        // between the two rows.
        super.addKeyHandlers();
        smallView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (event.getClickCount() == 2 && event.getButton().equals(MouseButton.PRIMARY)) {
                    switchView(true);
                    keyField.requestFocus();
                }
            }
        });
        wheelButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    switchView(true);
                    keyField.requestFocus();
                }
            }
        });
        // Leaving the field always returns to the summary row, however focus is lost.
        keyField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (!newValue) {
                    switchView(false);
                }
            }
        });

    }

    /**
     * Visibility and z-order change together, so the visible row is always the front one.
     */
    private void switchView(boolean visible) {
        editView.setVisible(visible);
        smallView.setVisible(!visible);
        if (visible) {
            editView.toFront();
            smallView.toBack();
        } else {
            editView.toBack();
            smallView.toFront();
        }
    }

    @Override
    public void setKeyPair(Pair<Integer, List<Boolean>> keyPair) {
        // Once the superclass has rendered the binding into the field, the summary label copies
        // the same text. anyKeyLabel exists only after setModels has built the summary row.
        super.setKeyPair(keyPair);
        anyKeyLabel.setText(keyField.getText());
    }
}
