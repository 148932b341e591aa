/*
 * Describes one element change as a "twFileChange" XML element: the element's name, type string
 * and UUID, the change type, and whether the change needs blocking. Both constructors start
 * needsBlocking at true, so only an explicit setter call or XML input changes it.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.MTWFileChange;
import com.synezo.util.teamwork.FileChangeType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "twFileChange")
@XmlAccessorType(XmlAccessType.FIELD)
public class TWFileChangeBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    
    @XmlElement
    private String elementName;

    @XmlElement
    private String elementType;
    
    @XmlElement
    private FileChangeType type;
    
    @XmlElement
    private String elementUUID;

    /**
     * Boxed, so it can be set to null, in which case getNeedsBlocking returns null rather than
     * false.
     */
    @XmlElement
    private Boolean needsBlocking;

    /**
     * Copies the id, change type and element data from the model; blocking is set to true whatever
     * the model holds.
     */
    public TWFileChangeBean(MTWFileChange fileChange) {
        this.id = fileChange.getId();
        this.type = fileChange.getType();
        this.elementName = fileChange.getElementName();
        this.elementUUID = fileChange.getElementUUID();
        this.elementType = fileChange.getElementType();
        setNeedsBlocking(true);
    }

    /**
     * Gives beans built by JAXB the same true default as the model constructor; a needsBlocking
     * element in the XML replaces it.
     */
    public TWFileChangeBean() {
        this.needsBlocking = true;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }
    public void setType(FileChangeType type) {
        this.type = type;
    }

    public FileChangeType getType() {
        return type;
    }
    public void setElementUUID(String elementUUID) {
        this.elementUUID = elementUUID;
    }
    public String getElementUUID() {
        return elementUUID;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setNeedsBlocking(Boolean needsBlocking) {
        this.needsBlocking = needsBlocking;
    }
    public Boolean getNeedsBlocking() {
        return needsBlocking;
    }
}
