package com.synezo.evc.model.interfaces;

import com.synezo.evc.model.actions.ImageFile;

/**
 * This interface indicates that the implementor has a Preview, 
 * which is an ImageFile.
 */
public interface PreviewAware {
    
    /**
     * The Preview image of this PreviewAware
     * @return an ImageFile
     */
    public ImageFile getPreview();
    
    /**
     * Sets the preview of this PreviewAware
     */
    public void setPreview(ImageFile preview);
    
}
