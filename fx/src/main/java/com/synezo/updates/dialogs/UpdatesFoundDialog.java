/*
 * Builds the content of the dialog shown when an update is available: a version line, an embedded
 * page of release notes and a link to the blog. The host pane drives it: setData stores the
 * version, addGridPane creates the controls, and postBuild fills the version line, so postBuild
 * needs both of the others to have run first. Links clicked inside the notes page are handed to
 * OpenUrlAction instead of navigating inside the embedded view.
 */
package com.synezo.updates.dialogs;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.BrowserUtils;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;

import java.text.MessageFormat;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * The content pane that is set into the updates found operation dialog.
 */
public class UpdatesFoundDialog extends OperationDialogPane {
    private WebView notesView;
    private String version;
    private PLabel availableLabel;
    private PLabel notesLabel;
    private StackPane webPane;

    public UpdatesFoundDialog() {
        super();
        getStyleClass().add("UpdatesFoundDialogPane");
        setWidth2(460.0);
        setControlFlags(2);
    }

    /**
     * Creates the webview with the release notes and the link to the blog.
     */
    @Override
    public PGridPane addGridPane(VBox mainLayout) {
        PGridPane content = super.addGridPane(mainLayout);

        content.setColumns(1);
        content.setFlexibleColumn(1);

        // Created outside the try block, so a failure while building the notes view does not
        // remove the version line.
        availableLabel = ComponentFactory.create(PLabel.class);

        // Any Throwable while building the web part is swallowed, and the dialog falls back to the
        // version line and the blog link.
        try {
            notesLabel = ComponentFactory.create(PLabel.class);
            notesLabel.setText(Messages.getMessage("UpdatesFoundDialogPane.notesLabel"));

            webPane = ComponentFactory.create(StackPane.class);
            webPane.getStyleClass().add("webpane");

            notesView = ComponentFactory.create(WebView.class);

            notesView.setPrefHeight(273.0);
            notesView.setContextMenuEnabled(false);

            // The page address is the updates server path from preferences with update.html
            // appended. Loading runs asynchronously, so its outcome arrives through the state
            // listener below.
            notesView.getEngine().load(getUpdatesUrl());
            notesView.getEngine().setJavaScriptEnabled(false);

            notesView.getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
                public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
                    // Link handlers are attached only after a successful load; failed or cancelled
                    // loads leave the page untouched.
                    if (newState == Worker.State.SUCCEEDED) {
                        // Route link clicks in the notes page to the external browser
                        NodeList nl = notesView.getEngine().getDocument().getElementsByTagName("a");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Node node = nl.item(i);
                            if (node instanceof EventTarget) {
                                EventTarget eventTarget = (EventTarget)node;
                                // Registered in the capture phase (true), so this handler sees the
                                // click before the page's own handling.
                                eventTarget.addEventListener("click", createLinkClickListener(), true);
                            }
                        }
                    }
                }
            });

            webPane.getChildren().add(notesView);
        } catch (Throwable ignored) {
        }

        LinkLabel linkButton = ComponentFactory.create(LinkLabel.class);
        linkButton.setText(Messages.getMessage("UpdatesFoundDialogPane.blogLink"));

        linkButton.setOnMouseClicked(event -> BrowserUtils.openUrl("https://www.product.example/release-notes?utm_source=prototyper&utm_medium=updatewindow&utm_campaign=releasenotes"));

        content.add(availableLabel);
        // notesView stays null when its creation or an earlier step failed. In that case the notes
        // label, the web pane and the bottom margin are all left out.
        if (notesView != null) {
            PGridPane.setMargin(availableLabel, new Insets(0 ,0 ,20 ,0));
            content.addAll(new javafx.scene.Node[]{notesLabel, webPane});
        }
        content.add(linkButton);
        return content;
    }

    /**
     * Each anchor gets its own listener instance. The handler opens the target's string form
     * through OpenUrlAction at once, then cancels the default action and stops propagation so the
     * embedded view does not follow the link itself.
     */
    private EventListener createLinkClickListener() {
        return new EventListener() {
            @Override
            public void handleEvent(org.w3c.dom.events.Event ev) {
                OpenUrlAction linkAction = new OpenUrlAction(ev.getTarget().toString());
                linkAction.executeNow();

                ev.preventDefault();
                ev.stopPropagation();
            }
        };
    }

    private String getUpdatesUrl() {
        String serverPath = Preferences2.get(String.class, PreferenceKeyType.URL_UPDATES);
        return serverPath + "update.html";
    }

    @Override
    public void setData(OperationParameters params) {
        version = params.getValue(String.class, ParameterKeyType.VERSION.name());
    }

    /**
     * Fill any information not yet filled in.
     */
    @Override
    protected void postBuild() {
    	// MessageFormat puts the version into placeholder {0} of the localized text. If setData
    	// was never called, version is null and is formatted as the word null.
    	availableLabel.setText(new MessageFormat(Messages.getMessage("UpdatesFoundDialogPane.availableLabel")).format(new Object[]{version}));
    }

    @Override
    protected void addBodyContent() {
    	super.setTitleText(Messages.getMessage("UpdatesFoundDialogPane.title"));
    }

    @Override
    public void addDefaultButtons(HBox container) {
    	// The update button sits at index 0 with the flag true, and the cancel button at index 1
    	// with false.
    	addButton(container, 0, Messages.getMessage("UpdatesFoundDialogPane.updateButton"), true);
    	addButton(container, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }
}
