/*
 * Wraps a list of ProjectBean as the "projectsList" XML root. The list is created lazily, so
 * getProjects never returns null, and add appends to that same live list.
 */
package com.synezo.server.web.action.util.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "projectsList")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectListBean implements Serializable {
    private static final long serialVersionUID = -4915624640776025588L;
    private ArrayList<ProjectBean> projects;

    
    public List<ProjectBean> getProjects() {
	if (projects == null) {
	    projects = new ArrayList<>();
	}
	return projects;
    }
    
    /**
     * Goes through getProjects so that a fresh bean gets its list before the first add.
     */
    public void add(ProjectBean p) {
	getProjects().add(p);
    }
    
}
