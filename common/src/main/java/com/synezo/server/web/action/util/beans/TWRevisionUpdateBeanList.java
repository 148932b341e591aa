/*
 * Lets JAXB write a list of revision update beans as a twRevisionUpdateList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twRevisionUpdateList")
public class TWRevisionUpdateBeanList extends ArrayList<TWRevisionUpdateBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one twRevisionUpdate element per item.
     */
    @XmlElement(name = "twRevisionUpdate")
    public List<TWRevisionUpdateBean> getTWRevisionUpdateBeans() {
        return this;
    }

}
