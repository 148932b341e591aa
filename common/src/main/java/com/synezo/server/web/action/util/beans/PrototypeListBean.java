/*
 * Lets JAXB write a list of prototype beans as a prototypeList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "prototypeList")
public class PrototypeListBean extends ArrayList<PrototypeBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one prototype element per item.
     */
    @XmlElement(name = "prototype")
    public List<PrototypeBean> getPrototypeBeans() {
        return this;
    }

}
