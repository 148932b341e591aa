/*
 * Lets JAXB write a list of file change beans as a twFileChangeList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twFileChangeList")
public class TWFileChangeBeanList extends ArrayList<TWFileChangeBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one twFileChange element per item.
     */
    @XmlElement(name = "twFileChange")
    public List<TWFileChangeBean> getTWFileChangeBeans() {
        return this;
    }

}
