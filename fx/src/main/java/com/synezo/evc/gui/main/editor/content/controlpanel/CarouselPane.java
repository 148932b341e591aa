/*
 * A fixed-height strip that shows a web-based carousel, with a small close button in its top-right
 * corner. Both the finished page load (through CarouselLoadListener) and later theme changes set
 * the carousel element's class to the theme name. Clicks on links inside the page are intercepted
 * and opened through the application, so the view never navigates away. Closing hides every child,
 * then shrinks the pane and finally removes it from layout.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.editor.notifications.SizeTransition;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;

import javafx.concurrent.Worker;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;

public class CarouselPane extends StackPane {

    /**
     * Shared by the pane and its web view, so the page fills the strip below the top padding.
     */
    private final double PREF_HEIGHT = 168;
    private final String versionParam = "version";
    private final String planParam = "plan";
    /**
     * Package-private so CarouselLoadListener can reach the engine's document; it is null until
     * the loadCarousel task runs.
     */
    WebView webView;

    public CarouselPane() {
        super();
        setPrefHeight(PREF_HEIGHT);
        setPadding(new Insets(26, 0, 0, 0));
        // setupTheme and the theme listener read webView, so loadCarousel has to be called before
        // them.
        loadCarousel();
        setupTheme();
        createCloseButton();
    }

    private void setupTheme() {
        NodeThemes.initThemeProperty(webView);
        NodeThemes.getThemeProperty(webView).addListener((observable, oldValue, newValue) -> {
            // The document exists only after a successful load. Until then the load listener
            // applies the theme, so an unfinished page or a null theme is skipped here.
            if (newValue != null && webView.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED) {
                webView.getEngine().getDocument().getElementById("carousel").setAttribute(
                        "class", newValue.name()
                );
            }
        });
    }

    private void createCloseButton() {
        IconButton closeButton = ComponentFactory.create(IconButton.class);
        closeButton.addImageStyle(ImageResources.DIALOG_CLOSE);
        closeButton.setSize(IconButtonSize.MICRO);
        setAlignment(closeButton, Pos.TOP_RIGHT);
        setMargin(closeButton, new Insets(13, 13, 0, 0));
        closeButton.setOnAction(actionEvent -> fadeOut());
        getChildren().add(closeButton);
    }

    /**
     * Children are hidden first, so nothing is drawn while the transition shrinks the pane. When
     * it finishes, the pane is hidden and unmanaged, and layout takes back its space.
     */
    private void fadeOut() {
        getChildren().forEach(child -> child.setVisible(false));
        SizeTransition transition = new SizeTransition(this, 400, false, true, 0.0, 0.0);
        transition.setOnFinished(actionEvent -> NodeThemes.setVisibleManaged(this, false));
        transition.play();
    }

    private void loadCarousel() {
        ThreadUtils.runOnFxThread(false, () -> {
            webView = new WebView();
            webView.getProperties().put("mediaDisabled", true);
            webView.setPrefHeight(PREF_HEIGHT);
            // Width tracks the pane, so the page always spans the full strip.
            webView.prefWidthProperty().bind(widthProperty());

            // The listener is attached before loadUrl, so the SUCCEEDED transition cannot be
            // missed.
            webView.getEngine().getLoadWorker().stateProperty().addListener(
                    new CarouselLoadListener(this)
            );

            webView.setContextMenuEnabled(false);

            // The page receives the application version and the lowercase perspective type name as
            // query parameters.
            loadUrl("https://downloads.example/tests/carousel/index.html?" + versionParam + "=" + getVersion() + "&" + planParam + "=" + getPlanName());
            getChildren().addAll(webView);
        });
    }

    private String getVersion() {
        return Application.getVersion().toString();
    }

    private String getPlanName() {
        return Application.instance.getPerspective().getPerspectiveType().name().toLowerCase();
    }

    /**
     * The load is posted to the FX thread because WebEngine may only be used there.
     */
    public void loadUrl(final String url) {
        ThreadUtils.runOnFxThread(false, () -> webView.getEngine().load(url));
    }

    // opens clicked links through the application instead of inside the web view
    final EventListener createLinkHandler() {
        final EventListener docListener = new EventListener() {
            @Override
            public void handleEvent(org.w3c.dom.events.Event ev) {
                Node node = (Node) ev.getTarget();
                // Walks up from the clicked node, which may be text or a nested element, to the
                // nearest element that carries an href.
                while (node != null && !(node instanceof Element && ((Element) node).hasAttribute("href"))) {
                    node = node.getParentNode();
                }
                // Falls back to the original target when no ancestor has an href.
                Element target = node != null ? (Element) node : (Element) ev.getTarget();
                final String href = target.getAttribute("href");

                (new OpenUrlAction(href)).executeNow();
                // Cancelling the default action stops the web view from navigating. Stopping
                // propagation keeps other page listeners from also handling the click.
                ev.preventDefault();
                ev.stopPropagation();
            }
        };
        return docListener;
    }
}
