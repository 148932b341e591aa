/*
 * Shows a drop event case as a compact bracketed row made of an arrow, the drop caption, the
 * target's name and a wheel menu. setModels stores the interaction and the case, builds the row,
 * fills in the target name and then attaches the double-click handler through buildUI. The wheel
 * menu offers two actions built on the same interaction and case. A primary double click on the
 * row runs the same action as the first menu item.
 */
package com.synezo.evc.gui.main.editor.ui.controls.events;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.events.EventCaseAction;
import com.synezo.evc.gui.main.actions.events.EventCaseFlagAction;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.events.DropCase;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

public class DropTargetSmallPane extends SelectorPane {
    private DropCase eventCase;
    private ModelElement interaction;
    private HBox smallView;
    private PLabel componentLabel;
    private MenuIconButton wheelButton;
    private StyledTooltip tooltip;

    /**
     * Only style classes are set here, and setModels builds the row later. Until then
     * componentLabel is null, so setComponent does nothing.
     */
    public DropTargetSmallPane() {
        getStyleClass().addAll("event-case-small-pane", "drop-small-pane");
    }


    protected void addHandlers() {
    }

    /**
     * The order matters: buildSmallView creates componentLabel and the tooltip before setComponent
     * uses them, and buildUI needs smallView to exist before it attaches the click handler. Each
     * call adds another row to the children.
     */
    public void setModels(ModelElement interaction, DropCase eventCase) {
        this.interaction = interaction;
        this.eventCase = eventCase;

        buildSmallView();
        setComponent(eventCase.getTarget());
        buildUI();
    }

    private void buildSmallView() {
        smallView = ComponentFactory.create(HBox.class);

        smallView.setSpacing(3);
        smallView.setAlignment(Pos.CENTER_LEFT);
        smallView.setMinHeight(13);

        Region arrow = ComponentFactory.create(Region.class);
        arrow.getStyleClass().add("key-arrow-open");

        Region openBracket = ComponentFactory.create(Region.class);
        openBracket.getStyleClass().add("key-bracket-open");

        PLabel keyLabel = ComponentFactory.create(PLabel.class);
        keyLabel.getStyleClass().add("key-label-small");
        keyLabel.setText(Messages.getMessage("DropTargetSmallPane.drop"));
        keyLabel.setMinWidth(40);

        componentLabel = ComponentFactory.create(PLabel.class);
        componentLabel.getStyleClass().add("key-label-small");
        componentLabel.setText(Messages.getMessage("DropTargetSmallPane.anyComponent"));

        tooltip = ComponentFactory.create(StyledTooltip.class);

        wheelButton = ComponentFactory.create(MenuIconButton.class);
        wheelButton.setImageName(ImageResources.WHITE_WHEEL.name());
        wheelButton.setIconSize(IconButtonSize.MICRO);
        // The target given to this action is read once, here, when the row is built. A later
        // setComponent call changes only the label, not this menu item.
        wheelButton.addMenuItem(new ActionMenuItem(Messages.getMessage("DropTargetSmallPane.modifyTarget"), "", false, null, new EventCaseFlagAction(interaction, eventCase, eventCase.getTarget(), false)));
        wheelButton.addMenuItem(new ActionMenuItem(Messages.getMessage("DropTargetSmallPane.removeTarget"), "", false, null, new EventCaseAction(interaction, eventCase)));
        HBox.setMargin(wheelButton, new Insets(0, 0, 0, 3));

        Region closeBracket = ComponentFactory.create(Region.class);
        closeBracket.getStyleClass().add("key-bracket-close");

        smallView.getChildren().addAll(arrow, openBracket, keyLabel, componentLabel, wheelButton, closeBracket);
        getChildren().add(smallView);
    }

    @Override
    protected void buildUI() {
        // SelectorPane's buildUI has an empty body, so this override only adds the click handler.
        super.buildUI();

        smallView.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a double click with the primary button opens the target editor; single
                // clicks and other buttons do nothing here.
                if (event.getClickCount() == 2 && event.getButton().equals(MouseButton.PRIMARY)) {
                    editTarget();
                }
            }
        });
    }

    protected void editTarget() {
        new EventCaseFlagAction(interaction, eventCase, eventCase.getTarget(), false).executeNow();
    }

    /**
     * With a component, the label and the shared tooltip both show its name. With null, the label
     * falls back to the any-component message and the tooltip is detached.
     */
    public void setComponent(ModelElement component) {
        if (componentLabel != null) {
            if (component != null) {
                componentLabel.setText(component.getName());
                tooltip.setText(component.getName());
                componentLabel.setTooltip(tooltip);
            } else {
                componentLabel.setText(Messages.getMessage("DropTargetSmallPane.anyComponent"));
                componentLabel.setTooltip(null);
            }
        }
    }
}
