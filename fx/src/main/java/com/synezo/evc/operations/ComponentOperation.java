package com.synezo.evc.operations;

import com.synezo.evc.model.projects.ProjectElement;

import java.util.List;

/**
 * An operation on components of the project: it names the project elements it touches.
 */
public interface ComponentOperation {

    List<ProjectElement> getMembers();
}
