/*
 * Extends BasePrototypeBean with a creator user, the owning project and the prototype URL, written
 * as a "twPrototype" element. The model constructor fills only the base fields. Creator and
 * project are set afterwards through their setters.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMPrototype;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twPrototype")
@XmlAccessorType(XmlAccessType.FIELD)
public class TWPrototypeBean extends BasePrototypeBean {

    private static final long serialVersionUID = 1897447713832917790L;

    @XmlElement
    private UserBean creator;

    @XmlElement
    private TWProjectBean twProject;

    /** The prototype's link, as the server answers a share (its model's link, as PrototypeBean carries it). */
    @XmlElement
    private String prototypeURL;

    public TWPrototypeBean() { }

    public TWPrototypeBean(AbstractMPrototype prototype) {
        super(prototype);
    }

    public UserBean getCreator() {
        return creator;
    }

    public void setCreator(UserBean creator) {
        this.creator = creator;
    }
    public void setTwProject(TWProjectBean twProjectBean) {
        this.twProject = twProjectBean;
    }

    public TWProjectBean getTwProject() {
        return twProject;
    }

    /**
     * This class has no setter for prototypeURL, so the field gets a value only through JAXB's
     * field access when reading XML.
     */
    public String getPrototypeURL() {
        return prototypeURL;
    }
}
