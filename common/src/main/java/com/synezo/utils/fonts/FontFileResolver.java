/*
 * Contract for finding the file that backs a Google font descriptor.
 */
package com.synezo.utils.fonts;

import java.io.File;

public interface FontFileResolver {

    public File resolve(GoogleFontDescriptor fontDesc);
    
}
