package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.widgets.Control;

/**
 * A viewer that creates its control inside a themed composite, in the composite's theme.
 */
public interface ThemedControlFactory {

    Control createPControl(PComposite parent);
}
