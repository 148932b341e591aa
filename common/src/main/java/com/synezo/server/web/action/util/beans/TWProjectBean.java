/*
 * Maps a project to a "twProject" XML element with its id, name, account and prototypes. The model
 * constructor fills the id, the name and a new AccountBean made from the project's account. The
 * prototypes list stays null until setPrototypes is called.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMProject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twProject")
@XmlAccessorType(XmlAccessType.FIELD)
public class TWProjectBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    @XmlElement
    private AccountBean account;
    
    @XmlElement(name = "prototypes")
    private List<TWPrototypeBean> prototypes;

    /**
     * Needs a non-null project, and builds a fresh AccountBean on each construction.
     */
    public TWProjectBean(AbstractMProject project) {
        this.id = project.getId();
        this.name = project.getName();
        this.account = new AccountBean(project.getAccount());
    }

    public TWProjectBean() { }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public AccountBean getAccount() {
        return account;
    }

    public void setPrototypes(List<TWPrototypeBean> prototypes) {
        this.prototypes = prototypes;
    }
    public List<TWPrototypeBean> getPrototypes() {
        return prototypes;
    }

}
