/*
 * Constants naming the preview settings, from device and orientation to embedded images.
 */
package com.synezo.evc.gui.dialogs;

enum PreviewOption {

    DEVICE, ORIENTATION, RESOLUTION, START_MODE, PROTOTYPE, EXAMPLE, IMAGE_LIST, EMBED_IMAGES;
}
