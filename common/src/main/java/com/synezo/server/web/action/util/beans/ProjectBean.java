/*
 * Carries a project's name, id, description and published-prototype count for the web layer, and
 * maps it to a "project" XML element. Field access means the annotations alone decide the XML.
 * Description, events and prototypers stay out, while the published count, the prototypes list (as
 * "prototypes"), root and legacyTW go in, next to whatever BaseBean binds. Every constructor that
 * takes arguments funnels into the four-argument one, which writes the inherited name and id
 * directly.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMProject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectBean extends BaseBean {

    private static final long serialVersionUID = -7738799250815261010L;
    @XmlTransient
    private String description;
    @XmlElement
    private Long numberOfPublishedPrototypes;
    @XmlTransient
    private List<EventBean> events;
    @XmlTransient
    private List<UserBaseBean> prototypers;
    @XmlElement(name = "prototypes")
    private List<PrototypeBean> prototypes;
    @XmlElement
    private boolean root;
    @XmlElement
    private boolean legacyTW;

    /**
     * Needs a non-null project. The published count starts at 0 rather than being read from the
     * model.
     */
    public ProjectBean(AbstractMProject project) {
        this(project.getName(), project.getDescription(), project.getId(), 0L);
    }

    /**
     * Leaves description null, and the primitive id is boxed to Long.
     */
    public ProjectBean(String name, long id) {
        this(name, null, id, 0L);
    }
    
    /**
     * The count is a Long, so passing null keeps it null; only the two shorter constructors supply
     * 0.
     */
    public ProjectBean(String name, String description, Long id,
	    Long numberOfPublishedPrototypes) {
	this.name = name;
	this.description = description;
	this.id = id;
	this.numberOfPublishedPrototypes = numberOfPublishedPrototypes;
    }

    /**
     * Used by JAXB when reading XML; every field stays at its default until set.
     */
    public ProjectBean() {
	//Empty Bean
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getNumberOfPublishedPrototypes() {
        return numberOfPublishedPrototypes;
    }

    public void setNumberOfPublishedPrototypes(Long numberOfPublishedPrototypes) {
        this.numberOfPublishedPrototypes = numberOfPublishedPrototypes;
    }

    public List<EventBean> getEvents() {
        return events;
    }

    public void setEvents(List<EventBean> events) {
        this.events = events;
    }

    public List<UserBaseBean> getPrototypers() {
        return prototypers;
    }

    public void setPrototypers(List<UserBaseBean> prototypers) {
        this.prototypers = prototypers;
    }

    public void setPrototypes(List<PrototypeBean> prototypes) {
        this.prototypes = prototypes;
    }

    public List<PrototypeBean> getPrototypes() {
        return prototypes;
    }


    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isLegacyTW() {
        return legacyTW;
    }

    public void setLegacyTW(boolean legacyTW) {
        this.legacyTW = legacyTW;
    }
}
