/*
 * Lets JAXB write a list of widget libraries as a widgetLibraryList element.
 */
package com.synezo.server.model.widgets;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "widgetLibraryList")
public class MWidgetLibraryList extends ArrayList<MWidgetLibrary> {

    private static final long serialVersionUID = 1L;

    /**
     * The getter returns the list itself, so each item becomes one widgetLibrary element.
     */
    @XmlElement(name = "widgetLibrary")
    public List<MWidgetLibrary> getWidgetLibraries() {
        return this;
    }

}
