/*
 * Lets JAXB write a list of block unit beans as a twBlockUnitList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twBlockUnitList")
public class TWBlockUnitBeanList extends ArrayList<TWBlockUnitBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one block element per item.
     */
    @XmlElement(name = "block")
    public List<TWBlockUnitBean> getTWBlockUnitBeans() {
        return this;
    }

}
