/*
 * Shows web content in a WebView that fills the inner pane, with creation, loading and disposal
 * all queued through GefContext.runLater. The webView field stays null until the queued creation
 * runs, and again right after dispose. reloadContent does nothing while the view or the content is
 * missing, and ensureWebView rebuilds a disposed view and queues a reload.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.model.items.BrowserItem;

import javafx.scene.web.WebView;

public class WebFigure extends PeerStackPane {

    protected WebView webView;
    protected String location;
    protected BrowserItem.Type itemType;

    public WebFigure() {
        super();
        initWebView();
    }

    private void initWebView() {
        GefContext.getInstance().runLater(() -> {
            webView = new WebView();
            // Disabled, so the page receives no user input.
            webView.setDisable(true);
            webView.getEngine().setUserStyleSheetLocation(GefContext.toResourceUrl("/css/browser_common.css"));
            webView.prefWidthProperty().bind(innerPane.widthProperty());
            webView.prefHeightProperty().bind(innerPane.heightProperty());

            getInnerPane().getChildren().addAll(webView);

            // Hook for subclasses, called once the view is in the pane; content set earlier is not
            // loaded by this task.
            onWebViewReady();
        });
    }

    protected void onWebViewReady() {
    };

    /**
     * URL items are loaded as addresses and HTML items as markup taken from the location string;
     * any other type loads nothing.
     */
    protected void reloadContent() {
        if (webView != null && location != null && itemType != null) {
            switch (itemType) {
                case URL:
                    GefContext.getInstance().runLater(() -> webView.getEngine().load(location));
                    break;
                case HTML:
                    GefContext.getInstance().runLater(() -> webView.getEngine().loadContent(location));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Initializes the web view again (and reloads its content) if it was disposed.
     */
    public void ensureWebView() {
        if (webView == null) {
            initWebView();
            GefContext.getInstance().runLater(this::reloadContent);
        }
    }

    public void dispose() {
        // The view is captured before the field is cleared because the queued task runs later and
        // must still find it.
        final WebView oldView = webView;
        GefContext.getInstance().runLater(() -> {
            if (oldView != null) {
                oldView.getEngine().loadContent(null);
                getInnerPane().getChildren().remove(oldView);
            }
        });
        webView = null;
    }

    public void setContent(final String location, final BrowserItem.Type itemType) {
        // The location must not be null. An unchanged location returns early even if the item type
        // differs.
        if (location.equals(this.location)) {
            return;
        }
        this.location = location;
        this.itemType = itemType;
        reloadContent();
    }
}
