package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of a dynamic panel: a container that shows the elements of one of its panels. The root
 * viewer shows the panel the model marks active; another viewer may show a different panel of its
 * own, set with {@link #setActiveItem(TabPanel)}.
 */
public class ActionItemPart2 extends ScrollableContainerPart<LayoutFigureVisual> implements ViewerAware {

    /**
     * The panel this viewer shows instead of the model's active panel, or null.
     */
    private TabPanel shownPanel;

    @Override
    protected LayoutFigureVisual doCreateVisual() {
        return new LayoutFigureVisual(getViewer());
    }

    public TabbedBox getPanel() {
        return (TabbedBox) getModel();
    }

    /**
     * The panel whose elements are shown.
     */
    public TabPanel getActiveItem() {
        if (shownPanel != null && getPanel().getTabs().contains(shownPanel)) {
            return shownPanel;
        }
        return getPanel().getActiveTab();
    }

    /**
     * Shows the elements of the given panel in this viewer, leaving the model's active panel as it
     * is.
     */
    public void setActiveItem(TabPanel panel) {
        shownPanel = panel;
        refreshContentChildren();
        refreshVisual();
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        List<Object> children = new ArrayList<>();
        TabPanel panel = getActiveItem();
        if (panel == null || panel.getPanelContent() == null) {
            return children;
        }
        for (Object child : panel.getPanelContent().getDelegate().getChildren()) {
            if (!(child instanceof ActionComponent) || isVisibleForViewer((ActionComponent) child)) {
                children.add(child);
            }
        }
        return children;
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // A newly activated, created or removed panel replaces the elements shown.
        if (event.getPropertyName().equals(TabbedBox.ACTIVATE_PANEL)) {
            shownPanel = null;
            refreshContentChildren();
            refreshVisual();
        } else if (event.getPropertyName().equals(TabbedBox.CREATE_TAB)
                || event.getPropertyName().equals(TabbedBox.REMOVE_TAB)) {
            refreshContentChildren();
            refreshVisual();
        }
        super.onPropertyChange(event);
    }

    @Override
    public Object getContent() {
        return getPanel();
    }

    @Override
    public ModelElement getModelNode() {
        return getPanel();
    }
}
