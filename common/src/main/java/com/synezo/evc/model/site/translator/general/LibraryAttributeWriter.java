package com.synezo.evc.model.site.translator.general;

import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.util.xml.XMLUtils;

public interface LibraryAttributeWriter
{

    /**
     * Writes widget library info
     * @param elem the element to write in
     */
    default void writeLibraryAttributes(org.jdom2.Element elem, Property<?> property)
    {
        String libName = null;
        String libID = null;
        // A resolved library item takes precedence; the name and id stored on the property are
        // used only when no item is found. Each attribute is written only when its value is
        // non-null, so either may be absent.
        if (property.getLibraryItem() != null)
        {
            libName = ((Widget) property.getLibraryItem()).getGroup().getCategory().getLibrary().getName();
            libID = ((Widget) property.getLibraryItem()).getGroup().getCategory().getLibrary().getId();
        }
        else
        {
            //in case the library is not found the library name and library ID stored in the property are used
            if (property.getLibraryName() != null)
            {
                libName = property.getLibraryName();
            }
            if (property.getLibraryId() != null)
            {
                libID = property.getLibraryId();
            }
        }
        if (libName != null)
        {
            elem.setAttribute("library", XMLUtils.escapeXml(libName));
        }
        if (libID != null)
        {
            elem.setAttribute("libraryID", XMLUtils.escapeXml(libID));
        }
    }

}
