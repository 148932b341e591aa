/*
 * Lets JAXB write a list of font beans as a fontList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "fontList")
public class FontBeanList extends ArrayList<FontBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one font element per item.
     */
    @XmlElement(name = "font")
    public List<FontBean> getFontBeans() {
        return this;
    }

}
