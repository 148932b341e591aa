package com.synezo.evc.gef.viewers.layout.subViewers;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.widget.FitContentViewer;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;

/**
 * Viewer that shows a single piece of content, such as the widget dragged from the palette,
 * scaled to fit its view. It has no rulers, guides or markers.
 */
public class ContentViewer extends LayoutViewer {

    private final ListChangeListener<Object> contentsListener = change -> Platform.runLater(this::fitContent);
    /** The unique id of the widget whose content is previewed. */
    private String widgetId;

    public ContentViewer() {
        viewState.set(0);
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * The unique id of the widget previewed; null while nothing is shown.
     */
    public String getPreviewedModel() {
        return getContents().isEmpty() ? null : widgetId;
    }

    @Override
    public FitContentViewer getCanvas() {
        if (layoutCanvas == null) {
            layoutCanvas = new FitContentViewer();
        }
        return (FitContentViewer) layoutCanvas;
    }

    @Override
    protected void installOverlays() {
    }

    @Override
    protected void installHandlers() {
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        getContents().addListener(contentsListener);
    }

    @Override
    protected void unregisterListeners() {
        getContents().removeListener(contentsListener);
        super.unregisterListeners();
    }

    @Override
    protected void refreshContent() {
        fitContent();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        fitContent();
    }

    /**
     * Scales and centers the content so that all of it is visible.
     */
    protected void fitContent() {
        getCanvas().layout();
        getCanvas().fitContentToView();
    }
}
