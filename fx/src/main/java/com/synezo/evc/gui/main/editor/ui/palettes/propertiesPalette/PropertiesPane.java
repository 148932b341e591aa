/*
 * A base pane for property editors. It keeps its property-change listeners in a BeanSupport and
 * forwards changes to them while the pane is enabled. Its lifecycle hooks do nothing unless a
 * subclass overrides them.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.pcontrols.Lifecycle;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.beans.BeanSupport;
import com.synezo.util.beans.PropertyChangeListener;

import javafx.scene.layout.Pane;

public class PropertiesPane extends Pane implements PropertyModel, Lifecycle {

    public static final int ROW_HEIGHT = 55;
    public static final int EXPANDED_HEIGHT = 65;
    public static final int PADDING = 10;
    public static final int ICON_SPACING = 8;
    public static final int MARGIN = 5;
    public static final int MAX_WIDTH = 205;
    private BeanSupport listenerManager;
    private boolean enabled = true;

    public PropertiesPane(){
        super();
        listenerManager = new BeanSupport(this);
    }

    @Override
    public void addListener(PropertyChangeListener listener) {
        boolean found = false;
        // Compares by identity, so a listener added twice is registered once and notified once per
        // change. An equal but distinct listener is still added.
        for (int i = 0; i < listenerManager.getListeners().length && !found; i++) {
            if (listenerManager.getListeners()[i] == listener) {
                found = true;
            }
        }
        if (!found) {
            listenerManager.addListener(listener);
        }

    }

    @Override
    public void firePropertyChange(String index, Object value1, Object value2, Object value3) {
        // While the pane is disabled, changes are dropped, not queued. Enabling the pane again
        // does not replay them.
        if (enabled) {
            listenerManager.fireChange(index, value1, value2, value3);
        }
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        listenerManager.removeListener(listener);
    }

	public void refresh(){
		// No-op by default
	}

	public void reset() {
		// No-op by default
	}

	public void release() {
		// No-op by default
	}

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
