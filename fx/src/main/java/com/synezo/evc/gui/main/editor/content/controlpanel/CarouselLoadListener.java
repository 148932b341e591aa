/*
 * Once the carousel page finishes loading, this listener sends every anchor's clicks to the pane's
 * link handler and sets the carousel element's class to the current theme name. It reads the
 * pane's webView field directly, so it only works after that view has been created and has started
 * loading.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

class CarouselLoadListener implements ChangeListener<Worker.State> {

    final CarouselPane carouselPane;

    CarouselLoadListener(CarouselPane carouselPane) {
        this.carouselPane = carouselPane;
    }

    @Override
    public void changed(ObservableValue ov, final Worker.State oldState, final Worker.State newState) {

        // Other worker states are ignored, so the document is only read once a load has completed.
        if (newState == Worker.State.SUCCEEDED) {
            Document doc = carouselPane.webView.getEngine().getDocument();

            NodeList nodeList = doc.getElementsByTagName("a");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // Each anchor gets its own handler instance, registered for the capture phase so
                // it runs before listeners on the anchor itself.
                if (node instanceof EventTarget) {
                    ((EventTarget) node).addEventListener("click", carouselPane.createLinkHandler(), true);
                }
            }

            Element element = doc.getElementById("carousel");
            ThemeType theme = NodeThemes.getTheme(carouselPane.webView);

            // With no theme set, the page keeps its own class; later theme changes are applied by
            // CarouselPane.setupTheme.
            if (theme != null) {
                element.setAttribute("class", theme.name());
            }
        }
    }
}
