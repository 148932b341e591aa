/*
 * Turns a block unit model into a "block" XML element with its id, block id, name, type and the
 * user holding it. The model's name and type become unitName and unitType.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.MTWBlockUnit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "block")
@XmlAccessorType(XmlAccessType.FIELD)
public class TWBlockUnitBean extends BaseBean {

    private static final long serialVersionUID = 1L;
    
    @XmlElement
    private String blockId;
    
    @XmlElement
    private UserBean user;
    
    @XmlElement
    private String unitName;

    @XmlElement
    private String unitType;

    /**
     * Needs a non-null block. The user bean is built only when the block has a user; otherwise
     * user stays null.
     */
    public TWBlockUnitBean(MTWBlockUnit block) {
        this.id = block.getId();
        this.blockId = block.getBlockId();
        if (block.getUser() != null) {
            this.user = UsernoteBeanFactory.buildUserBean(block.getUser());
        }
        this.unitName = block.getName();
        this.unitType = block.getType();
    }

    /**
     * For JAXB; all fields stay null until set.
     */
    public TWBlockUnitBean() { }

    public void setUser(UserBean account) {
        this.user = account;
    }

    public UserBean getUser() {
        return user;
    }
    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }
    public String getBlockId() {
        return blockId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public String getUnitType() {
        return unitType;
    }
}
