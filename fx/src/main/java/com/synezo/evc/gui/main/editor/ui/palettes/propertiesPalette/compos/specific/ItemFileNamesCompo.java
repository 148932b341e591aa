/*
 * Shows a website item's folder and the .htm/.html files inside it, and turns the folder and the
 * chosen entry file into operation parameters. refresh builds a label, a read-only directory field
 * and a read-only combo and keeps the two controls in fields, so it must run before setItems2 or
 * resolveOperation. setItems2 fills both controls from the first selected WebsiteItem and lists
 * the folder on disk to fill the combo. resolveOperation reads the controls' current state under
 * BROWSER_DIRECTORY and BROWSER_ENTRY. Both controls are created through createBound with this
 * pane and "ModifyOperation".
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

public class ItemFileNamesCompo extends PropertiesPane implements PaletteRouter {

    /**
     * Used only as the prefix of the controls' "name" properties, for example ID + ".dirValue".
     */
    private static final String ID =
            "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BrowserCompo";

    private BrowseDirectoryField directoryField;

    private PComboBox<String> entryCombo;

    @Override
    public void refresh() {
        VBox mainLayout = ComponentFactory.create(VBox.class);
        mainLayout.setSpacing(5);
        mainLayout.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(mainLayout);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("WebsiteCompo.dirLabel"));

        directoryField = ComponentFactory.createBound(BrowseDirectoryField.class,
                this, "ModifyOperation");
        directoryField.setDirectoryOnly(false);
        // Not editable, so the field's text changes only through selectPath and setText in
        // setItems2.
        directoryField.setEditable(false);
        directoryField.setPrefWidth(210);
        directoryField.getProperties().put("name", ID + ".dirValue");

        entryCombo = ComponentFactory.createBound(PComboBox.class,
                this, "ModifyOperation");
        entryCombo.setPrefWidth(210);
        entryCombo.setEditable(false);
        entryCombo.getProperties().put("name", ID + ".srcValue");

        mainLayout.getChildren().addAll(
                label,
                directoryField,
                entryCombo);
    }

    @Override
    public void setItems2(List<ModelElement> selectedItems) {
        // Only the first item is read, so an empty list throws IndexOutOfBoundsException and a
        // non-WebsiteItem throws ClassCastException.
        WebsiteItem action = (WebsiteItem) selectedItems.get(0);

        if (action.getFolder() != null) {

            // The field gets the full path through selectPath but shows only the folder's name as
            // its text.
            directoryField.selectPath(action.getFolder().getFullPath());
            directoryField.setText(action.getFolder().getName().toString());

            // The combo is rebuilt from the directory on disk each time a selection is set, so
            // files added since then appear.
            String[] items = listHtmlFiles(new File(action.getFolder().getFullPath()));
            entryCombo.setItems(FXCollections.observableArrayList(items));

            {
                // Stays -1 when the item has no index file or no listed name equals it exactly.
                // With items ["a.html", "index.htm"] and index file "index.htm", the loop stops
                // with index 1.
                int index = -1;
                if (action.getIndexFile() != null) {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].equals(action.getIndexFile())) {
                            index = i;
                            break;
                        }
                    }
                }

                // With no match, the value is cleared and the "choose entry" message is shown as
                // the placeholder.
                if (index > -1) {
                    entryCombo.getSelectionModel().select(index);
                } else {
                    entryCombo.setPromptText(Messages.getMessage("WebsiteCompo.chooseEntry"));
                    entryCombo.setValue(null);
                }
            }

        } else {
            // With no folder, the combo's value is set to "" rather than null as in the no-match
            // case, so resolveOperation then sends "" as the entry.
            directoryField.setText("");
            entryCombo.setItems(FXCollections.observableArrayList());
            entryCombo.setValue("");
        }
    }

    /**
     * Returns bare file names, not paths, in the order File.list gives them.
     */
    private String[] listHtmlFiles(File directory) {
        String[] items = directory.list();

        List<String> filteredItems = new ArrayList<String>();

        // The directory may be missing or unreadable
        if (items == null) {
            return new String[0];
        }

        for (String item : items) {
            if (isHtmlFile(item)) {
                filteredItems.add(item);
            }
        }

        return filteredItems.toArray(new String[0]);
    }

    /**
     * The suffix test is case-sensitive, so "INDEX.HTML" is left out, and any entry whose name
     * ends in .htm or .html passes.
     */
    private boolean isHtmlFile(String item) {
        if (item.endsWith(".htm")) {
            return true;
        } else if (item.endsWith(".html")) {
            return true;
        }
        return false;
    }

    @Override
    public OperationParameters resolveOperation(ModelElement siteItem) {
        OperationParameters parameters = new OperationParameters();
        parameters.put(ParameterKeyType.BROWSER_DIRECTORY.name(),
                directoryField.getPath());
        // Null when the folder has files but none matches the index file and the user has picked
        // nothing.
        parameters.put(ParameterKeyType.BROWSER_ENTRY.name(),
                entryCombo.getValue());
        return parameters;
    }

}
