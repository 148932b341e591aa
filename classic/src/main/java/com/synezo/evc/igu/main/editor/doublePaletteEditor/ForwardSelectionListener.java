/*
 * Runs the layout editor's registered forward action when the widget is selected. Default
 * selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ForwardSelectionListener implements SelectionListener {

    final TopUiComposite controller;

    ForwardSelectionListener(TopUiComposite obj) {
        this.controller = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The action is fetched by id from the registry on every click rather than held by this
        // listener.
        controller.getLayoutEditor().getActionRegistry().getAction(
                "com.synezo.evc.igu.actions.forwardAction").run();
    }

}
