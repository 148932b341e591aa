package com.synezo.evc.gui.main.dialogs.plugins;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.categorycombo.ColoredListItem;
import com.synezo.pcontrols.pcombo.pcolorcombo.AbstractColorPalette;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Base dialog for plugin operations that work with requirement categories.
 */
public abstract class PluginCategoryDialog extends OperationDialogPane {

    /**
     * Field width.
     */
    protected static final double FIELD_WIDTH = 250.0;

    /**
     * Categories.
     */
    protected List<ColoredListItem> categories;

    /**
     * Names of the categories to pre-check, read from the CATEGORY parameter in setData. They are
     * matched against ColoredListItem names in postBuild.
     */
    protected List<String> selectedCategories;

    /**
     * category checkboxes
     */
    protected HashMap<ColoredListItem, TypedCheckBox> checkBoxes = new HashMap<>();

    /**
     * Pre-checks the boxes of the selected categories. Needs setData to have filled
     * selectedCategories and createCategoryPane to have filled checkBoxes; with an empty selection
     * nothing is checked.
     */
    @Override
    protected void postBuild() {
        if (selectedCategories.isEmpty()) {
            return;
        }

        for (Map.Entry<ColoredListItem, TypedCheckBox> categoryCheckBoxEntry : checkBoxes.entrySet()) {
            // Matching is by name, so every category that carries a selected name gets its box
            // checked.
            if (selectedCategories.contains(categoryCheckBoxEntry.getKey().getText())) {
                categoryCheckBoxEntry.getValue().setSelected(true);
            }
        }
    }

    @Override
    public void setData(OperationParameters data) {
        super.setData(data);

        selectedCategories = (List<String>) data.getParameter(List.class, ParameterKeyType.CATEGORY.name());

        categories = (List<ColoredListItem>) data.getParameter(List.class, ParameterKeyType.REQUIREMENT_CATEGORIES.name());

        if (categories != null) {
            // The "None" category never gets a checkbox. The entry is removed from the list that
            // the parameters returned.
            categories.removeIf((categoryItem) -> categoryItem.getText().equals("None"));
        }
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters parameters = super.createEmptyData();

        // Holds the checked ColoredListItem objects, not their names. The list is empty when nothing
        // is checked or when no category pane was built. Its order follows HashMap iteration, not
        // the on-screen order.
        List<ColoredListItem> selectedCategoriesFromCheckBoxes = new ArrayList<>();

        for (Map.Entry<ColoredListItem, TypedCheckBox> categoryCheckBoxEntry : checkBoxes.entrySet()) {
            if (categoryCheckBoxEntry.getValue().isSelected()) {
                selectedCategoriesFromCheckBoxes.add(categoryCheckBoxEntry.getKey());
            }
        }

        parameters.setParameter(ParameterKeyType.CATEGORY.name(), selectedCategoriesFromCheckBoxes);

        return parameters;
    }

    /**
     * Creates and returns category panel.
     *
     * @return category pane
     */
    protected ScrollPane createCategoryPane() {
        ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
        scrollPane.setPrefSize(340.0, 150.0);

        VBox categoryContainer = ComponentFactory.create(VBox.class);
        categoryContainer.setSpacing(5.0);

        // Needs categories from setData. Each category adds one row: checkbox, color swatch, then
        // name label.
        for (ColoredListItem category : categories) {
            HBox categoryRow = ComponentFactory.create(HBox.class);
            categoryRow.setAlignment(Pos.CENTER_LEFT);
            categoryRow.setSpacing(3.0);

            TypedCheckBox categoryCheckBox = ComponentFactory.create(TypedCheckBox.class);
            AbstractColorPalette.ColorSwatch colorRect = ComponentFactory.create(AbstractColorPalette.ColorSwatch.class);
            PLabel categoryNameLabel = ComponentFactory.create(PLabel.class);

            HBox.setMargin(categoryCheckBox, new Insets(0.0, 10.0, 0.0, 0.0));

            Color categoryColor = category.getColor();

            // The swatch gets a new Color built from the category's RGBA components, all in the
            // 0.0–1.0 range.
            colorRect.setColor(Color.color(categoryColor.getRed(), categoryColor.getGreen(), categoryColor.getBlue(), categoryColor.getOpacity()));
            colorRect.getStyleClass().addAll("color-rect", "white");

            categoryNameLabel.setText(category.getText());

            // Keyed by ColoredListItem, so lookups rely on its equals/hashCode. Building the pane
            // again overwrites the entries for equal items.
            checkBoxes.put(category, categoryCheckBox);

            categoryRow.getChildren().addAll(categoryCheckBox, colorRect, categoryNameLabel);
            categoryContainer.getChildren().add(categoryRow);
        }

        scrollPane.setContent(categoryContainer);
        return scrollPane;
    }

    /**
     * Returns a top-left aligned horizontal box for a form row.
     *
     * @return HBox for a form row
     */
    protected HBox getStylesheetPaths() {
        HBox basicRowHbox = ComponentFactory.create(HBox.class);
        basicRowHbox.setAlignment(Pos.TOP_LEFT);
        basicRowHbox.setSpacing(7.5);
        return basicRowHbox;
    }

    protected PLabel createLabel(String labelName) {
        PLabel label = ComponentFactory.create(PLabel.class);
        // The message key is the subclass prefix plus the label name, e.g.
        // "ControlPanel.Settings.Jira." + "jqlLabel" gives "ControlPanel.Settings.Jira.jqlLabel".
        label.setText(Messages.getMessage(getSettingsPrefix() + labelName));

        return label;
    }

    protected abstract String getSettingsPrefix();
}
