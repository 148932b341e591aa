/*
 * Keeps a set of composites in one shared grid cell and shows only one of them at a time, picked
 * by a string key. addComposite registers a composite and gives it filling GridData,
 * removeComposite unregisters one, and both hand off to showComposite. showComposite makes the
 * chosen composite visible and included in the layout, hides and excludes all the others, records
 * the key, then re-lays out the panel. The empty key means no composite is shown.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.pcontrols.PComposite;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows one of its registered composites at a time, selected by key.
 */
public class CardPanel extends PComposite {

    /**
     * Key to composite map. Iteration follows HashMap order, not insertion order.
     */
    protected HashMap<String, Composite> compositesByKey = new HashMap<String, Composite>();
    /**
     * Key of the visible composite, or "" when none is shown.
     */
    private String currentKey = "";

    public CardPanel(PComposite parent) {
        super(parent);
        applyLayout();
    }

    private void applyLayout() {
        // Zero margins and spacing let the single visible child take the panel's whole client
        // area.
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);
    }

    public boolean addComposite(String key, Composite composite) {
        // A duplicate key is refused with false, and the composite already stored under it is
        // kept.
        if (compositesByKey.containsKey(key)) {
            return false;
        }
        compositesByKey.put(key, composite);
        fillSpace(composite);
        // Only the very first registration makes a composite current. Later additions leave the
        // current key unchanged.
        if (compositesByKey.size() == 1) {
            showComposite(key);
        }
        return true;
    }

    public boolean removeComposite(String key) {
        if (!compositesByKey.containsKey(key)) {
            return false;
        }
        compositesByKey.remove(key);
        // Removing the last entry passes "" so nothing stays marked as current. Removing the
        // current key switches to whatever key the HashMap yields first.
        if (compositesByKey.size() == 0) {
            showComposite("");
        } else if (key.equals(currentKey)) {
            showComposite((String) compositesByKey.keySet().toArray()[0]);
        }
        return true;
    }

    public void showComposite(String key) {
        // A non-empty key that is not registered is ignored: visibility and currentKey stay as
        // they were.
        if (!key.equals("") && !compositesByKey.containsKey(key)) {
            return;
        }
        if (key.equals("")) {
            for (Composite composite : compositesByKey.values()) {
                hideComposite(composite);
            }
        } else {
            Composite compositeToShow = compositesByKey.get(key);
            for (Composite composite : compositesByKey.values()) {
                if (composite.equals(compositeToShow)) {
                    showChild(composite);
                } else {
                    hideComposite(composite);
                }
            }
        }
        // layout() runs after the exclude flags change, so hidden composites give up their space
        // and the shown one fills the panel.
        this.currentKey = key;
        layout();
    }

    /**
     * The cast needs GridData layout data, which fillSpace sets on every composite added through
     * addComposite.
     */
    private void hideComposite(Composite composite) {
        composite.setVisible(false);
        ((GridData) composite.getLayoutData()).exclude = true;
    }

    private void showChild(Composite composite) {
        composite.setVisible(true);
        ((GridData) composite.getLayoutData()).exclude = false;
    }

    private void fillSpace(Composite composite) {
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
}
