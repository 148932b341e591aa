/*
 * Edits a browser item whose content is HTML text, a URL or a file, with one stacked section for
 * each kind. refresh builds all three sections, each wrapped in its own VBox, and must run before
 * the other methods. setItems2 shows only the section that matches the first element's type and
 * loads that section's field. resolveOperation reads the field for the selected item's type and
 * returns both the type and the content as operation parameters.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class BrowserCompo extends PropertiesPane implements PaletteRouter {
    private static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BrowserCompo";

    /**
     * Each field's parent is the section VBox that setItems2 shows or hides, so the fields must
     * stay direct children of those wrappers.
     */
    private PXTextArea htmlArea;
    private BaseTextField urlField;
    private PXBrowse fileBrowse;

    @Override
    public void refresh() {
        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setSpacing(5d);
        vBox.setAlignment(Pos.TOP_LEFT);
        getChildren().add(vBox);

        // The call order sets the stacking order: HTML section on top, then URL, then file.
        addHtmlSection(vBox);
        addUrlSection(vBox);
        addFileSection(vBox);
    }

    /**
     * The wrapper VBox is added to the parent before it is filled, and it is the node later
     * reached through htmlArea.getParent().
     */
    private void addHtmlSection(Pane parent) {
        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setSpacing(5d);
        vBox.setAlignment(Pos.TOP_LEFT);
        parent.getChildren().add(vBox);

        PLabel l = ComponentFactory.create(PLabel.class);
        l.setText(Messages.getMessage("BrowserCompo.htmlLabel"));

        // Bound under "ModifyOperation" like the URL and file fields; sized 210 by 150 for
        // multi-line HTML.
        htmlArea = ComponentFactory.createBound(PXTextArea.class, this, "ModifyOperation");
        htmlArea.setPrefWidth(210);
        htmlArea.setPrefHeight(150);
        htmlArea.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BrowserCompo.htmlValue");

        vBox.getChildren().addAll(l, htmlArea);
    }

    private void addUrlSection(Pane parent) {
        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setSpacing(5d);
        vBox.setAlignment(Pos.TOP_LEFT);
        parent.getChildren().add(vBox);

        PLabel label = ComponentFactory.create(PLabel.class);

        label.setText(Messages.getMessage("BrowserCompo.urlLabel"));

        // A single-line field for the URL, the same width as the other sections.
        urlField = ComponentFactory.createBound(BaseTextField.class, this, "ModifyOperation");
        urlField.setPrefWidth(210D);
        urlField.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BrowserCompo.urlValue");

        vBox.getChildren().addAll(label, urlField);
    }

    private void addFileSection(Pane parent) {
        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setSpacing(5d);
        vBox.setAlignment(Pos.TOP_LEFT);
        parent.getChildren().add(vBox);

        PLabel l = ComponentFactory.create(PLabel.class);

        l.setText(Messages.getMessage("BrowserCompo.urlLabel"));

        // The path field is bound under "ModifyOperation"; the OPEN browse type set below makes it
        // choose an existing file rather than a save location.
        fileBrowse = ComponentFactory.createBound(PXBrowse.class, this, "ModifyOperation");
        fileBrowse.setPrefWidth(210D);

        fileBrowse.setBrowseType(PXBrowse.BrowseType.OPEN);
        fileBrowse.getProperties().put("name", "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BrowserCompo.dirValue");

        vBox.getChildren().addAll(l, fileBrowse);
    }

    @Override
	public void setItems2(List<ModelElement> siteElementList) {

		BrowserItem item = (BrowserItem) siteElementList.get(0);

		// Each section is shown only when its type equals the item's type, so for HTML, URL or
		// FILE exactly that one section is visible and the other two are hidden.
		NodeThemes.setVisibleManaged(htmlArea.getParent(), item.getType().equals(BrowserItem.Type.HTML));
		NodeThemes.setVisibleManaged(urlField.getParent(), item.getType().equals(BrowserItem.Type.URL));
		NodeThemes.setVisibleManaged(fileBrowse.getParent(), item.getType().equals(BrowserItem.Type.FILE));

        // Only the visible section's field is loaded; the hidden fields keep whatever text they
        // held before.
        if (item.getType().equals(BrowserItem.Type.HTML))
            htmlArea.setText(item.getHtml());
        else if (item.getType().equals(BrowserItem.Type.URL))
            urlField.setText(item.getUrl());
        else if (item.getType().equals(BrowserItem.Type.FILE)) {
            // A null file clears the browse field.
            if (item.getFile() != null)
                fileBrowse.setPathText(item.getFile().getFullPath());
            else
                fileBrowse.setPathText("");
        }
    }

    @Override
    public OperationParameters resolveOperation(ModelElement selectedItem) {
        BrowserItem.Type type;
        OperationParameters params = new OperationParameters();
        String value;

        // The branch follows the selected item's type, and any type other than HTML or URL falls
        // into the FILE branch; for example, a URL item yields BROWSER_TYPE = URL and
        // BROWSER_CONTENT = the URL field's text.
        if (((BrowserItem) selectedItem).getType() == BrowserItem.Type.HTML) {
            type = BrowserItem.Type.HTML;
            value = htmlArea.getText();
        } else if (((BrowserItem) selectedItem).getType() == BrowserItem.Type.URL) {
            type = BrowserItem.Type.URL;
            value = urlField.getText();
        } else {
            type = BrowserItem.Type.FILE;
            value = fileBrowse.getPath();
        }

        // The type goes in as the enum value and the content as the plain string read from the
        // matching field.
        params.put(ParameterKeyType.BROWSER_TYPE.name(), type);
        params.put(ParameterKeyType.BROWSER_CONTENT.name(), value);
        return params;
    }

}
