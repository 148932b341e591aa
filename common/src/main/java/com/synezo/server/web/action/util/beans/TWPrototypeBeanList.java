/*
 * Lets JAXB write a list of teamwork prototype beans as a twPrototypeList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twPrototypeList")
public class TWPrototypeBeanList extends ArrayList<TWPrototypeBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one twPrototype element per item.
     */
    @XmlElement(name = "twPrototype")
    public List<TWPrototypeBean> getTWPrototypeBeans() {
        return this;
    }

}
