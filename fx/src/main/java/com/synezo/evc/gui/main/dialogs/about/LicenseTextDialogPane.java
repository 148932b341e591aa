/*
 * Shows the bundled commercialLicense.html page in a WebView with JavaScript turned off, below a
 * short message, and offers only an OK button. Once the page has loaded, a click listener is
 * attached to each anchor so links open through OpenUrlAction instead of navigating inside the
 * view. Closing passes the result straight to the dialog.
 */
package com.synezo.evc.gui.main.dialogs.about;

import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptextflow.TextFlowContent;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class LicenseTextDialogPane extends OperationDialogPane {

    public LicenseTextDialogPane() {
        super();
        setSize(470.0, 575.0);
        setControlFlags(3);
        getStyleClass().add("LicenseTextDialogPane");
    }

    @Override
    public PGridPane addGridPane(VBox body) {
        PGridPane content = super.addGridPane(body);
        content.setColumns(1);
        content.setFlexibleColumn(1);
        content.setVgap(5);

        TextFlowContent description = ComponentFactory.create(TextFlowContent.class);
        description.setText(Messages.getMessage("LicenseTextDialogPane.pleaseRead"));

        StackPane webPane = ComponentFactory.create(StackPane.class);
        WebView webView = new WebView();
        final WebEngine webEngine = webView.getEngine();
        // With JavaScript off, link clicks are handled only by the DOM listeners added below.
        webEngine.setJavaScriptEnabled(false);
        webEngine.load(getClass().getResource("/com/synezo/evc/commercialLicense.html").toExternalForm());
        // Listeners can be attached only after loading succeeds, because the document and its
        // anchors are not available before that; any other state change adds nothing.
        webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
            @Override
            public void changed(ObservableValue observable, Worker.State oldState, Worker.State newState) {
                if (newState == Worker.State.SUCCEEDED) {
                    NodeList links = webEngine.getDocument().getElementsByTagName("a");
                    for (int i = 0; i < links.getLength(); i++) {
                        Node node = links.item(i);
                        // The third argument registers the listener for the capture phase of the
                        // click.
                        if (node instanceof EventTarget) {
                            ((EventTarget) node).addEventListener("click", createLinkListener(), true);
                        }
                    }
                }
            }
        });
        webPane.getChildren().add(webView);
        webPane.getStyleClass().add("webBrowser");
        // Binding the preferred size to the grid's size makes the web view fill the grid as the
        // dialog resizes.
        webPane.prefWidthProperty().bind(content.widthProperty());
        webPane.prefHeightProperty().bind(content.heightProperty());

        content.addAll(
                description,
                webPane
        );
        return content;
    }

    private EventListener createLinkListener() {
        return new EventListener() {
            @Override
            public void handleEvent(org.w3c.dom.events.Event evt) {
                // The href is read from the ancestor four levels above the clicked element
                Element element = (Element) evt.getTarget();
                Node ancestor = element.getParentNode();
                ancestor = ancestor.getParentNode();
                ancestor = ancestor.getParentNode();
                ancestor = ancestor.getParentNode();

                String link = ((Element) ancestor).getAttribute("href");
                new OpenUrlAction(link).executeNow();
                // Cancelling the default action and stopping propagation keep the WebView from
                // following the link itself, so the URL opens only through OpenUrlAction.
                evt.preventDefault();
                evt.stopPropagation();
            }
        };
    }

    @Override
    public void addDefaultButtons(HBox container) {
        container.setAlignment(Pos.CENTER_RIGHT);
        super.addButton(container, Integer.valueOf(0), Messages.getMessage("GenericButton.OK"), true);
    }

    @Override
    protected void addBodyContent() {
        // Only sets the title; the visible content comes from addGridPane.
        super.setTitleText(Messages.getMessage("LicenseTextDialogPane.title"));
    }

    @Override
    protected void closeWithConfirm(Integer dialogResult) {
        // Closes with the given result directly rather than passing it to the superclass's
        // closeWithConfirm.
        dialog.setResultAndClose(dialogResult, true);
    }
}
