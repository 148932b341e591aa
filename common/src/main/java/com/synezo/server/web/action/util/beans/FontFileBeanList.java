/*
 * Wraps a list of font file beans as a fontFileList root. Each entry is written as a fontFile
 * element through a getter that returns the list itself.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "fontFileList")
public class FontFileBeanList extends ArrayList<FontFileBean>{
    
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "fontFile")
    public List<FontFileBean> getFontFileBeans() {
        return this;
    }

}
