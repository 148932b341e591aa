/*
 * Lets JAXB write a list of account beans as an accountList element.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "accountList")
public class AccountBeanList extends ArrayList<AccountBean>{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Returns the list itself, giving one account element per item.
     */
    @XmlElement(name = "account")
    public List<AccountBean> getAccountBeans() {
        return this;
    }

}
