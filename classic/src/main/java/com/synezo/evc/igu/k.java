package com.synezo.evc.igu;

import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * Reads the image of a file.
 */
public class k {

    /** The image data of the file at the path; null when it cannot be read as an image. */
    public static ImageData a(String path) {
        ImageDescriptor descriptor = ResourceManager.createImageDescriptor(path);
        return descriptor == null ? null : descriptor.getImageData();
    }

    private k() {
    }

}
