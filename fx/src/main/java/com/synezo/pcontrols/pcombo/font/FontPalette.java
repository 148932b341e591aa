package com.synezo.pcontrols.pcombo.font;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pcombo.pcombo.SkinnedListCell;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * The popup of a FontFamilyCombo: a box of font sources, a name filter field and the list of the
 * combo's families that pass both, shown in their own fonts while the preview is on, above a link
 * to the font settings. Picking a family selects it in the combo and closes the popup.
 */
public class FontPalette extends VBox
{
    public static final String ID = "FontPalette";

    private static final double LIST_WIDTH = 200, LIST_HEIGHT = 300;

    final FontFamilyCombo host;
    final PComboBox<FontFilterType> filterBox;
    final BaseTextField filterField;
    private final ListView<FontItem> familyList;
    private final FilteredList<FontItem> shownFamilies;
    private final LinkLabel settingsLink;
    private boolean showMissingFonts = true;

    FontPalette(FontFamilyCombo host)
    {
        this.host = host;
        getStyleClass().add(ID);
        setPadding(new Insets(5));
        setSpacing(5);

        // The box holds every filter in the enum order, which FilterConverter.fromString relies on.
        filterBox = ControlFactory.createNode(PComboBox.class);
        filterBox.getItems().setAll(FontFilterType.values());
        filterBox.setConverter(new FilterConverter(this));
        filterBox.setCellFactory(list -> new FilterCell(this));
        filterBox.setButtonCell(new FilterCell(this));
        filterBox.getSelectionModel().select(FontFilterType.ALL);
        host.filterTypeProperty().bind(filterBox.valueProperty());
        filterBox.valueProperty().addListener((observable, oldFilter, newFilter) -> applyFilter(newFilter));

        filterField = ControlFactory.createNode(BaseTextField.class);
        filterField.textProperty().addListener((observable, oldText, newText) -> applyFilter(host.getSelectedFilter()));

        shownFamilies = new FilteredList<>(host.getItems());
        familyList = new ListView<>(shownFamilies);
        familyList.setPrefSize(LIST_WIDTH, LIST_HEIGHT);
        VBox.setVgrow(familyList, Priority.ALWAYS);
        setShowPreview(true);
        familyList.setOnMouseClicked(event ->
        {
            if (isOnFamilyCell(event))
            {
                pickSelectedFamily();
            }
        });
        familyList.setOnKeyPressed(event ->
        {
            if (event.getCode() == KeyCode.ENTER)
            {
                pickSelectedFamily();
            }
        });

        settingsLink = ControlFactory.createNode(LinkLabel.class);
        settingsLink.setText(Messages.translate("FontPalette.settings"));
        settingsLink.setOnMouseClicked(event ->
        {
            host.hide();
            host.getOnOpenSettings().run();
        });
        NodeThemes.setVisibleManaged(settingsLink, false);

        // Each opening shows the combo's family selected in the list.
        host.showingProperty().addListener((observable, wasShowing, showing) ->
        {
            if (showing)
            {
                familyList.getSelectionModel().select(host.getValue());
                familyList.scrollTo(host.getValue());
            }
        });

        getChildren().addAll(filterBox, filterField, familyList, settingsLink);
    }

    /**
     * Shows the families that match the filter, contain the field's text (ignoring case) and, while
     * missing fonts are hidden, are not missing.
     */
    void applyFilter(FontFilterType filter)
    {
        String text = filterField.getText() == null ? "" : filterField.getText().toLowerCase();
        shownFamilies.setPredicate(item -> item.matchesFilter(filter == null ? FontFilterType.ALL : filter)
                && item.getText().toLowerCase().contains(text)
                && (showMissingFonts || !item.isMissing()));
    }

    void setShowMissingFonts(boolean showMissingFonts)
    {
        this.showMissingFonts = showMissingFonts;
        applyFilter(host.getSelectedFilter());
    }

    /**
     * With the preview on, each family is drawn in its own font; otherwise as plain text.
     */
    void setShowPreview(boolean showPreview)
    {
        familyList.setCellFactory(list -> showPreview ? new FontCell(this) : new SkinnedListCell<>());
    }

    void setSettingsVisible(boolean visible)
    {
        NodeThemes.setVisibleManaged(settingsLink, visible);
    }

    private static boolean isOnFamilyCell(MouseEvent event)
    {
        Node node = event.getPickResult().getIntersectedNode();
        while (node != null && !(node instanceof ListCell))
        {
            node = node.getParent();
        }
        return node != null && !((ListCell<?>) node).isEmpty();
    }

    private void pickSelectedFamily()
    {
        FontItem family = familyList.getSelectionModel().getSelectedItem();
        if (family != null)
        {
            host.getSelectionModel().select(family);
            host.hide();
        }
    }
}
