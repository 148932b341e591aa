package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for Widget Selected events on the items that determine whether an image is repeated
 *
 */
class RepeatSelectionListener implements SelectionListener {

    /**
     * Constructor with owner
     *
     * @param compo the background composite that owns the listener
     */
    RepeatSelectionListener(BackgroundCompo compo) {
		owner = compo;
	}

	/**
	 * Action to be done when the user selects the widget
         *
	 * @param e event that triggered the listener
     */
	public void widgetSelected(SelectionEvent e) {

            // The owner's repeatY state is updated before the event is fired, so receivers read
            // the new selection.
            BackgroundCompo.setRepeatY(owner,
                    BackgroundCompo.getRepeatVerItem(owner).getSelection());
            // The old and new arguments are fixed and do not reflect the selection. Receivers must
            // read the repeat state from the owner.
            owner.firePropertyChange(BackgroundProperties.P_REPEAT_Y
                    .getPropertyName(), false, true);

	}

	/**
	 * Default selection takes no action
         *
	 * @param e event that triggered the listener
     */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	final BackgroundCompo owner;
}
