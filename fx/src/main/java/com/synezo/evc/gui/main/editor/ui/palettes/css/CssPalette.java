/*
 * Renders the computed style properties of a single selected model element as HTML in a WebView,
 * putting a color swatch next to each hex or rgba color. The user can copy either the text
 * selected in that view or the whole property list to the system clipboard. The selection listener
 * built in createListeners moves this palette's model registrations to the new selection and then
 * either renders it through refreshStyle and showStyleProperties or shows a placeholder or
 * message. handleChange re-renders when a CSS style property of the selected element changes, and
 * a theme change replays the selection listener.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.css;

import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.AppPaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * CSS Palette
 */
public class CssPalette extends AbstractPalette
{

    /**
     * Created in populateContent; the copy handler and showNoSelection both dereference it, so
     * populateContent has to run before either is used.
     */
    private WebView webView;
    private LinkLabel copyButton;
    /**
     * Listener attached for the most recent loadContent call, kept so the next render can detach
     * it and only the listener holding the latest theme tags the page body.
     */
    private ChangeListener<Worker.State> loadStateListener;

    /**
     * Matches '#' followed by exactly six hex digits, such as "#1A2B3C"; a three-digit form such
     * as "#fff" gets no swatch.
     */
    private Pattern hexColorPattern = Pattern.compile("#[0-9A-Fa-f]{6}");

    /**
     * Matches rgba written without spaces, such as "rgba(0,0,0,0.5)"; a value written with spaces
     * after the commas gets no swatch.
     */
    private Pattern rgbaColorPattern = Pattern.compile("rgba[(][0-9]{1,3},[0-9]{1,3},[0-9]{1,3},[0-1].[0-9]+[)]");

    public CssPalette()
    {
        setTitle(Messages.getMessage("CssPalette.name"));
    }

    @Override
    public void populateHeader(HBox root)
    {
        HorizontalToolbar toolbar = ComponentFactory.create(HorizontalToolbar.class);
        toolbar.getStyleClass().addAll("csspalette-toolbar", "folder-palette-toolbar");
        toolbar.prefWidthProperty().bind(root.widthProperty());

        copyButton = ComponentFactory.create(LinkLabel.class);
        copyButton.setText(Messages.getMessage("CssPalette.copyStyles"));
        // The icon style key is the enum constant's name in lower case.
        copyButton.addLinkStyle(ImageResources.COPY_EVENT_PALETTE_ICON.name().toLowerCase(), ContentDisplay.LEFT);
        toolbar.addToSection(copyButton, HPos.LEFT);

        root.getChildren().add(toolbar);
        copyButton.setOnMouseClicked(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent event)
            {
                Clipboard clipboard = Clipboard.getSystemClipboard();
                ClipboardContent content = new ClipboardContent();
                // The script returns the text currently selected in the page, which is empty when
                // nothing is selected, so the handler then falls back to copying the full property
                // list.
                String text = (String) webView.getEngine().executeScript("window.getSelection().toString()");
                if (text.isEmpty())
                {
                    text = getSelectedStyleText();
                }
                content.putString(text);
                clipboard.setContent(content);
            }

            // Rebuilds the properties of the first selected model as plain "name: value;" lines,
            // the same data the view shows but without markup; it reads index 0, so it expects a
            // non-empty selection.
            private String getSelectedStyleText()
            {
                String text = "";
                StyleProperties props = ComponentUtils.buildStyles(selectedModels.get(0).getStyle(), selectedModels.get(0));
                for (StyleProperty property : props.getProperties().keySet())
                {
                    text += property + ": " + props.getProperty(property) + ";\n";
                }
                return text;
            }
        });
    }

    @Override
    public void populateContent(StackPane root)
    {
        webView = ComponentFactory.create(WebView.class);
        webView.getStyleClass().add("css-palette-webview");
        webView.setContextMenuEnabled(false);
        root.getChildren().add(webView);

        initPlaceholder();
        // The placeholder sits in the same StackPane as the view, and showNoSelection decides
        // which of the two is visible.
        root.getChildren().add(placeholderPane);

        showNoSelection(true);
        // The application stylesheet is applied to the loaded HTML, so the "color" and "value"
        // classes emitted by showStyleProperties can be styled.
        webView.getEngine().setUserStyleSheetLocation(AppPaths.getStylesCssUrl());

        // The theme class is written into the page body only when content loads, so a theme change
        // replays the selection listener with the current selection to reload the page; the null
        // check covers a theme change before createListeners has run.
        NodeThemes.getThemeProperty(root).addListener((value, oldValue, newValue) ->
        {
            if (listener != null)
            {
                listener.changed(null, null, FXCollections.observableArrayList(selectedModels));
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected HashMap<ModelTypes, List<ChangeListener<?>>> createListeners()
    {
        HashMap<ModelTypes, List<ChangeListener<?>>> listenersMap = new HashMap<ModelTypes,
                List<ChangeListener<?>>>();
        // Detaches this palette from the previously selected models before replacing the selection
        // and attaches it to the new ones at the end, so handleChange only hears from the current
        // selection.
        listener = (value, oldValue, newValue) ->
        {
            for (ModelElement model : selectedModels)
                model.removeListener(this);

            selectedModels = filterPaletteItems(newValue);

            // Exactly one element is rendered, more than one shows a message, and none shows the
            // placeholder; with a multi-selection this palette still listens to every selected
            // element.
            if (selectedModels.size() == 1)
            {
                showNoSelection(false);
                ModelElement selectedElement = selectedModels.get(0);
                // The cast requires the filtered selection to hold only AbstractStyledComponent
                // elements.
                refreshStyle(((AbstractStyledComponent) selectedElement).getStyle());
            }
            else if (selectedModels.size() > 1)
            {
                showMessage(true, Messages.getMessage("Palettes.noMultiSelection"));
            }
            else
            {
                showNoSelection(true);
            }

            for (ModelElement model : selectedModels)
                model.addListener(this);
        };
        listenersMap.put(ModelTypes.SELECTION, Arrays.<ChangeListener<?>>asList((ChangeListener<?>) listener));
        return listenersMap;
    }

    /**
     * A null style leaves whatever was rendered before on screen.
     */
    private void refreshStyle(ElementLookAndFeel style)
    {
        if(style != null)
        {
            showStyleProperties(ComponentUtils.buildStyles(style, selectedModels.get(0)));
        }
    }

    @Override
    public void handleChange(PropertyChangeEvent event)
    {
        // Only CSS style property names trigger a re-render; the emptiness check guards get(0)
        // against events that arrive after the selection was cleared.
        if (CssStyle.CssStylePropertyType.contains(event.getPropertyName()) && !selectedModels.isEmpty())
        {
            refreshStyle(selectedModels.get(0).getStyle());
        }
    }

    /**
     * Builds one div per property holding "name: " and a value div, then loads the HTML
     * asynchronously and, once loading succeeds, sets the body class to the theme followed by
     * "csspalette".
     */
    public void showStyleProperties(StyleProperties props)
    {
        String content = "";
        String color = "";
        for (StyleProperty property : props.getProperties().keySet())
        {
            content += "<div>" + property + ": ";
            String propValue = props.getProperty(property);
            String formattedValue = propValue;
            // Prefix every distinct hex color with a color swatch
            Matcher matcher = hexColorPattern.matcher(propValue);
            // String.replace rewrites every occurrence at once, so a color already handled is
            // skipped; in "#FFFFFF #FFFFFF" the first match adds both swatches and the second
            // match is ignored.
            List<String> registeredColors = new ArrayList<String>();
            while (matcher.find())
            {
                // Matching runs on the original propValue, not formattedValue, so the inserted
                // swatch markup, which itself contains the hex color, is never matched again.
                color = propValue.substring(matcher.start(), matcher.end());
                if (Color.web(color) != null && !registeredColors.contains(color))
                {
                    registeredColors.add(color);
                    String colorDiv = "<div class=\"color\" style=\"background-color:" + color + "\"></div>";
                    formattedValue = formattedValue.replace(color, colorDiv + color);
                }
            }
            // Replace every distinct rgba color with a swatch, its converted value and its opacity
            matcher = rgbaColorPattern.matcher(propValue);
            // Cleared so rgba colors are deduplicated separately from the hex colors.
            registeredColors.clear();
            while (matcher.find())
            {
                color = propValue.substring(matcher.start(), matcher.end());
                Color rgbaColor = Color.web(color);
                if (rgbaColor != null && !registeredColors.contains(color))
                {
                    registeredColors.add(color);
                    String colorDiv = "<div class=\"color\" style=\"background-color:"
                            + ControlUtils.toHexString(rgbaColor)
                            + "\"></div>";
                    // The rgba text becomes a swatch plus the hex string from
                    // ControlUtils.toHexString, plus the opacity as a percentage unless it is
                    // fully opaque; "rgba(255,0,0,0.5)" gets " (50%)", since Math.round(0.5 * 100)
                    // is 50.
                    formattedValue = formattedValue.replace(color, colorDiv
                        + ControlUtils.toHexString(rgbaColor)
                        + (rgbaColor.getOpacity() == 1.0
                           ? "" : " (" + Math.round(rgbaColor.getOpacity() * 100) + "%)"));
                }
            }
            String valueDiv = "<div class=\"value\">" + formattedValue + ";</div>";
            content = content + valueDiv + "</div>";
        }

        String HTML = "" + content;

        // The theme is read once here and captured by the load listener below.
        final ThemeType theme = Preferences2.get(ThemeType.class, PreferenceKeyType.THEME);
        if (loadStateListener != null)
        {
            webView.getEngine().getLoadWorker().stateProperty().removeListener(loadStateListener);
        }
        loadStateListener = new ChangeListener<Worker.State>()
        {
            public void changed(ObservableValue<? extends Worker.State> value, Worker.State oldState, Worker.State newState)
            {
                // The body element only exists once loading has succeeded, and the listener is
                // attached before loadContent so that transition is not missed.
                if (newState == Worker.State.SUCCEEDED)
                {
                    Document doc = webView.getEngine().getDocument();
                    Node body = doc.getDocumentElement().getElementsByTagName("body").item(0);
                    Attr cssClass = doc.createAttribute("class");
                    cssClass.setValue(theme + " " + "csspalette");
                    body.getAttributes().setNamedItem(cssClass);
                }
            }
        };
        webView.getEngine().getLoadWorker().stateProperty().addListener(loadStateListener);
        webView.getEngine().loadContent(HTML);
    }

    @Override
    protected void showNoSelection(boolean show)
    {
        super.showNoSelection(show);
        // The placeholder and the view are shown alternately, and the copy header appears only
        // together with the view.
        NodeThemes.setVisibleManaged(placeholderPane, show);
        NodeThemes.setVisibleManaged(webView, !show);
        NodeThemes.setVisibleManaged(getHeaderPane(), !show);
    }

    @Override
    protected String getStylesheet()
    {
        return AppPaths.getCssUrl("palette/css-palette-common.css");
    }

    @Override
    public PalettesEnum getPaletteType()
    {
        return PalettesEnum.CSS;
    }

}
