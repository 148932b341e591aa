package com.synezo.evc.model.actions;

import com.synezo.evc.model.Rectangle;

/**
 * A map widget; its bounds are taken as they are, with no rotation.
 */
public interface MapComponent {

	Rectangle getBounds();
}
