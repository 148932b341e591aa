/*
 * Uses the same pattern for groups: the list is its own groupList root, and each GroupBean is
 * written as a group element through a getter that returns this.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "groupList")
public class GroupBeanList extends ArrayList<GroupBean>{
    
    private static final long serialVersionUID = 1L;
    
    @XmlElement(name = "group")
    public List<GroupBean> getGroupBeans() {
        return this;
    }

}
