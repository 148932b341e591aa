/*
 * Edits an ordered list of effects, each shown as an EffectRow stacked in itemVBox under a header
 * with an add button. refresh builds the header and the row box. The add handler appends a row
 * seeded with a drop shadow. onStyleChanged reconciles the rows with an incoming EffectStyle by
 * reusing rows by index, appending missing ones and removing surplus ones. getStyles collects a
 * copy of each row's edited effect, in row order. Rows report their edits through this pane's
 * firePropertyChange. reset locks the rows that exist and sets finished, which later rows receive
 * when they are created.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Translate;

public class EffectsCompo extends PropertiesPane implements CssStyleEditor<EffectStyle>, Attachable {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.EffectsCompo";

    protected VBox elementBox;
    protected VBox itemVBox;
    protected HBox buttonHBox;
    protected PLabel effectsLabel;
    protected IconButton addEffectButton;
    /**
     * Starts false and is set true only by reset; each row created afterwards is configured with
     * it.
     */
    protected boolean finished;

    public EffectsCompo() {
        getStyleClass().add("effects-compo");
    }

    @Override
    public void refresh() {
        elementBox = ComponentFactory.create(VBox.class);
        elementBox.setSpacing(5);
        elementBox.setAlignment(Pos.CENTER_LEFT);
        elementBox.getStyleClass().add("box-border");
        getChildren().add(elementBox);

        buttonHBox = ComponentFactory.create(HBox.class);
        buttonHBox.setPrefWidth(205);
        buttonHBox.setPrefHeight(18);
        buttonHBox.setAlignment(Pos.CENTER_LEFT);

        effectsLabel = ComponentFactory.create(PLabel.class);
        effectsLabel.setText(Messages.getMessage("EffectsCompo.title"));
        // The translate moves the label 2 px down when drawn without changing the space it takes
        // in layout.
        effectsLabel.getTransforms().setAll(new Translate(0, 2));

        // An empty region set to grow always takes the spare width, which pushes the add button to
        // the right edge.
        Region region = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);

        addEffectButton = ComponentFactory.create(IconButton.class);
        addEffectButton.addImageStyle(ImageResources.EFFECTS_ADD_ICON.name());
        addEffectButton.setOnAction(createAddHandler());

        addEffectButton.getTransforms().setAll(new Translate(5, 2));

        buttonHBox.getChildren().addAll(
                effectsLabel,
                region,
                addEffectButton
        );

        itemVBox = ComponentFactory.create(VBox.class);
        itemVBox.setSpacing(8);
        itemVBox.setPrefWidth(205);
        itemVBox.setPadding(new Insets(5, 0, 0, 0));

        elementBox.getChildren().addAll(
                buttonHBox,
                itemVBox
        );

        super.refresh();
    }

    /**
     * A new row starts from a DropShadowEffect and is offered every type isEffectAllowed accepts. It
     * inherits the current finished state.
     */
    public EventHandler<ActionEvent> createAddHandler() {
        // The handler reads itemVBox when clicked, so it needs refresh to have built the box
        // first.
        return event -> {
            // This list depends only on isEffectAllowed, not on the rows already present.
            List<JPEffect.JPEffects> possibleEffects = new ArrayList<>();
            for (JPEffect.JPEffects item : JPEffect.JPEffects.values()) {
                if (isEffectAllowed(item)) {
                    possibleEffects.add(item);
                }
            }
            EffectRow newRow = createEffectRow(new DropShadowEffect(), possibleEffects, getItemHeight(), itemVBox, isFinished());
            itemVBox.getChildren().add(newRow);

            // Both values are null, so the event only signals that the effect list changed.
            firePropertyChange(StyleProperty.P_EFFECT_LIST.getPropertyName(), null, null);
        };
    }

    @Override
    public List<CssStyle> getStyles() {
        EffectStyle effectStyle = new EffectStyle();

        List<JPEffect> effectList = new ArrayList<>();
        for (Node child : itemVBox.getChildren()) {
            // Only EffectRow children are collected. Each effect is copied, so the returned style
            // shares no effect object with a row.
            if (child instanceof EffectRow) {
                EffectRow row = (EffectRow) child;
                effectList.add(row.getEditedEffect().copy());
            }
        }
        effectStyle.setEffects(effectList);

        return Arrays.asList(new CssStyle[]{effectStyle});
    }

    /**
     * Subclasses can override this to restrict the offered types; here every type is allowed.
     */
    protected boolean isEffectAllowed(JPEffect.JPEffects effect) {
        return true;
    }

    @Override
    public void onStyleChanged(EffectStyle effectStyle, List<ModelElement> screenElements) {
        // Only one inner shadow is allowed: if one is present, the other rows can't choose it.
        boolean onlyOneInnerShadow = effectStyle.getEffects().stream().anyMatch(effect -> effect.getType() == JPEffect.JPEffects.INNER_SHADOW);

        List<EffectRow> rowsToAdd = new LinkedList<>();
        int index = 0;
        for (; index < effectStyle.getEffects().size(); index++) {
            JPEffect effect = effectStyle.getEffects().get(index);

            boolean isInnerShadow = effect.getType() == JPEffect.JPEffects.INNER_SHADOW;
            List<JPEffect.JPEffects> possibleEffects = new ArrayList<>();
            for (JPEffect.JPEffects item : JPEffect.JPEffects.values()) {
                // Inner shadow is offered when no effect is an inner shadow, or when this row is
                // the inner shadow itself. For effects [drop shadow, inner shadow], row 0 gets
                // every allowed type except inner shadow, and row 1 gets all of them.
                if (isEffectAllowed(item) && (item != JPEffect.JPEffects.INNER_SHADOW || !onlyOneInnerShadow || isInnerShadow)) {
                    possibleEffects.add(item);
                }
            }

            // A row already at this index is refreshed in place. The cast expects every child of
            // itemVBox to be an EffectRow.
            if (itemVBox.getChildren().size() > index) {
                ((EffectRow) itemVBox.getChildren().get(index)).refresh(
                    effect.copy(), possibleEffects, getItemHeight()
                );
            } else {
                rowsToAdd.add(createEffectRow(effect, possibleEffects, getItemHeight(), itemVBox, isFinished()));
            }
        }
        // New rows are appended only after the loop, so the index-to-row match holds while
        // existing rows are being refreshed.
        itemVBox.getChildren().addAll(rowsToAdd);

        // After the loop, index equals the number of effects. If there were more effects than
        // rows, the appended rows make the size equal to that count and nothing is removed.
        int firstIndexToRemove = index;
        int shadowNumber = itemVBox.getChildren().size();
        if (firstIndexToRemove < shadowNumber) {
            // Removal runs from the end so earlier indices do not shift. With 5 rows and 2
            // effects, it removes indices 4, 3 and then 2.
            for (int i = shadowNumber - 1; i >= firstIndexToRemove; --i) {
                itemVBox.getChildren().remove(i);
            }
        }

        this.updateFromItems(screenElements);
    }

    @Override
    public Class<EffectStyle> getStyleType() {
        return EffectStyle.class;
    }

    /**
     * Each row is given a height of 124; subclasses can override this value.
     */
    protected int getItemHeight() {
        return 124;
    }

    /**
     * Row edits are forwarded through this pane's firePropertyChange together with their property
     * key.
     */
    protected EffectRow createEffectRow(JPEffect shadow, List<JPEffect.JPEffects> possibleEffects, int itemHeight, VBox parent, boolean finished) {
        EffectRow newRow = ComponentFactory.create(EffectRow.class);

        // Adapts the row's four-argument callback to this pane's firePropertyChange and keeps the
        // property key.
        EffectPropertyUpdater propertyUpdater = (propertyName, oldValue, newValue, propertyKey) -> {
            firePropertyChange(propertyName, oldValue, newValue, propertyKey);
        };

        // The row edits a copy, so the effect passed in is never changed through the row.
        newRow.configure(shadow.copy(), possibleEffects, itemHeight, itemVBox, finished, propertyUpdater);
        return newRow;
    }

    @Override
    public void onOverrides(List<LocalizedProperty> overriddenProperties) {
        // The whole element box is passed, checked against the single effect-list property.
        applyOverrideIfShared(
                elementBox,
                overriddenProperties,
                Arrays.asList(StyleProperty.P_EFFECT_LIST)
        );
    }

    @Override
    public void reset() {
        // Rows are locked here; rows added later pick up finished = true through isFinished.
        finished = true;
        for (Node child : itemVBox.getChildren()) {
            if (child instanceof EffectRow) {
                EffectRow row = (EffectRow) child;
                row.lock();
            }
        }
    }


    public boolean isFinished() {
        return finished;
    }

    /**
     * Lets a row report an edit, with a key, without depending on this pane's type.
     */
    @FunctionalInterface
    interface EffectPropertyUpdater {
        void update(String propertyName, Object oldValue, Object newValue, Object key);
    }
}
