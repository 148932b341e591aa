/*
 * Lets JAXB write a list of user base beans as a userBaseList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "userBaseList")
public class UserBaseBeanList extends ArrayList<UserBaseBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one userBase element per item.
     */
    @XmlElement(name = "userBase")
    public List<UserBaseBean> getUserBaseBeans() {
        return this;
    }

}
