/*
 * Builds the body of a warning dialog that lists missing resources: an icon, a title, a
 * description, an optional indication line, and a fixed-size scroll box holding all items joined
 * into one bold string. Subclasses supply the icon style class and the three texts through
 * abstract hooks, which addGridPane reads while laying out the grid. The item list arrives through
 * setItems and is turned into text by the ListFormatter from createFormatter. configureButtons
 * adds a single centered OK button.
 */
package com.synezo.evc.gui.main.dialogs.missingResources;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptextflow.TextFlowContent;

import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public abstract class MissingResourcesPane<T> extends IconMessageDialogPane {

    /**
     * Read when the message box is built, so it must be set before addGridPane runs.
     */
    private List<T> items;

    public MissingResourcesPane() {
        super();
        setSize(550, 280);
    }

    @Override
    public PGridPane addGridPane(VBox optionBox) {
        PGridPane titledContent = super.addGridPane(optionBox);

        titledContent.setColumns(1);
        titledContent.setFlexibleColumn(1);
        titledContent.setVgap(5);
        titledContent.setAlignment(Pos.TOP_CENTER);

        //ICON
        PLabel icon = ComponentFactory.create(PLabel.class);
        GridPane.setHalignment(icon, HPos.CENTER);
        icon.getStyleClass().addAll("dialog-icon", getIconStyleClass());

        //TITLE
        PLabel title = ComponentFactory.create(PLabel.class);
        title.getStyleClass().addAll("dialog-title", "semiBold");
        GridPane.setHalignment(title, HPos.CENTER);
        title.setText(getTitle());

        //DESCRIPTION
        TextFlowContent description = ComponentFactory.create(TextFlowContent.class);
        description.setText(getDescription());
        description.setTextAlignment(TextAlignment.CENTER);
        description.setMaxWidth(355);
        GridPane.setHalignment(description, HPos.CENTER);

        //MESSAGE
        PLabel message = ComponentFactory.create(PLabel.class);
        // A null indication hides the message label and drops the 10 px gap under the description.
        // Otherwise the label shows the text and the gap separates it from the description.
        if (getMissingIndication() != null) {
            GridPane.setMargin(description, new Insets(0, 0, 10, 0));
            message.setText(getMissingIndication());
        } else {
            NodeThemes.setVisibleManaged(message, false);
        }
        message.setTextAlignment(TextAlignment.CENTER);
        GridPane.setHalignment(message, HPos.CENTER);

        //FONTSBOX
        HBox fonstBox = ComponentFactory.create(HBox.class);
        TextFlowContent fonts = createMessageBox();

        fonts.setMaxWidth(320);
        fonts.setTextAlignment(TextAlignment.CENTER);

        fonstBox.getChildren().add(fonts);
        fonstBox.setAlignment(Pos.TOP_CENTER);
        HBox.setMargin(fonts, new Insets(12.5));

        //SCROLL
        ScrollPane scroll = ComponentFactory.create(ScrollPane.class);
        scroll.setContent(fonstBox);
        scroll.setMinSize(420, 60);
        // Setting the max size to the min size pins the scroll box at exactly 420 x 60. With the
        // horizontal bar off and fit-to-width on, long item text wraps and scrolls only
        // vertically.
        scroll.setMaxSize(scroll.getMinWidth(), scroll.getMinHeight());
        scroll.getStyleClass().add("embedFontsWarning");
        scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scroll.setFitToWidth(true);
        PGridPane.setMargin(scroll, new Insets(0, 20, 0, 20));


        titledContent.addAll(icon, title, description, message, scroll);

        return titledContent;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected TextFlowContent createMessageBox() {
        // The raw type lets the String formatter run on items of any T. That works for
        // MissingFontsDialog and MissingLibrariesDialog, whose T is String.
        ListFormatter textFormatter = createFormatter();
        TextFlowContent fonts = ComponentFactory.create(TextFlowContent.class);
        Text propertiesLabel = ComponentFactory.create(Text.class);
        // Items are read here, once, so they must already be set. A null list fails in the
        // formatter's loop.
        propertiesLabel.setText(textFormatter.format(items));
        propertiesLabel.getStyleClass().add("weight-bold");

        fonts.appendNode(propertiesLabel);
        return fonts;
    }

    /**
     * Only stores the list. A call made after the message box is built does not change the shown
     * text.
     */
    protected void setItems(List<T> items) {
        this.items = items;
    }

    protected ListFormatter<String> createFormatter() {
        return new ListFormatter<String>() {
            public String format(List<String> list) {
                String rtn = "";
                for (String item : list) {
                    rtn += item;
                    rtn += ", ";
                }
                // Trims the trailing ", ": ["Arial", "Verdana"] builds "Arial, Verdana, " and
                // returns "Arial, Verdana". The list must not be empty: with no items rtn is ""
                // and substring(0, -2) throws StringIndexOutOfBoundsException.
                return rtn.substring(0, rtn.length() - 2);
            }
        };
    }

    protected abstract String getIconStyleClass();

    protected abstract String getTitle();

    protected abstract String getDescription();

    /**
     * Returning null hides the indication label (see addGridPane).
     */
    protected abstract String getMissingIndication();

    public void configureButtons(HBox buttons) {
        buttons.setAlignment(Pos.CENTER);
        addButton(buttons, 0, Messages.getMessage("GenericButton.OK"), true);
    }

}
