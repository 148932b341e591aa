/*
 * Declares nothing of its own, behaving exactly like ImageFrameVisual.
 */
package com.synezo.evc.gef.viewers.layout.visuals.libraries;

import com.synezo.evc.gef.viewers.layout.visuals.ImageFrameVisual;

public class LibraryEntry extends ImageFrameVisual {
}
