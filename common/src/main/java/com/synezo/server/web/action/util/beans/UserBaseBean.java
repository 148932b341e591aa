package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;
import com.synezo.server.model.user.MUserBase;
import com.synezo.server.persistence.HibernateUtilNew;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Only role is written to XML. The counts and the admin and editor flags are marked transient and
 * are never written.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD)
public class UserBaseBean extends BaseBean implements Serializable {

    /** Serial UID */
    private static final long serialVersionUID = -741912048335531944L;

    /**
     * Number of projects
     */
    @XmlTransient
    private Integer projects;

    /**
     * Number of versions
     */
    @XmlTransient
    private Integer versions;

    @XmlTransient
    private Integer blocked;

    /**
     * Determines if the user is an administrator
     */
    @XmlTransient
    private boolean admin;

    /**
     * Determines if the user is an editor
     */
    @XmlTransient
    private boolean editor;

    /**
     * Role of the user
     */
    @XmlElement
    private String role;


    public UserBaseBean(){


    }

    /**
     * Lets subclasses such as UserBean set the id and creation date in BaseBean.
     */
    protected UserBaseBean(long id, Date create) {

        super(id, create);

    }

    /**
     * The id and creation date go to BaseBean. Of the remaining arguments, only name is stored on
     * this bean.
     */
    private UserBaseBean(
            long id,
            Date create,
            String username,
            String name,
            String surname,
            String email,
            String phonenumber) {

        super(id, create);

        this.name        = name;
    }


    public UserBaseBean(MUserBase userBase){

        // The username is read only for user entities. The entity is unwrapped before the cast,
        // because a Hibernate proxy of the base type cannot be cast to MUser. Non-users get a null
        // username. The complete name is what lands in name.
        this(
                userBase.getId(),
                userBase.getCreated(),
                userBase.isUser() ? ((MUser) HibernateUtilNew.initializeAndUnproxy(userBase)).getUsername() : null,
                userBase.getCompleteName(),
                userBase.getSurname(),
                userBase.getEmail(),
                userBase.getPhoneNumber()
        );
    }


    public Integer getProjects() {
        return projects;
    }

    public void setProjects(Integer projects) {
        this.projects = projects;
    }


    public Integer getVersions() {
        return versions;
    }


    public void setVersions(Integer versions) {
        this.versions = versions;
    }


    public Integer getBlocked() {
        return blocked;
    }


    public void setBlocked(Integer blocked) {
        this.blocked = blocked;
    }


    /**
     * The bean counts as empty only when the inherited name is null.
     */
    public boolean isEmpty() {

        if(this.name == null)
            return true;

        return false;
    }


    /**
     * Returns whether the user is an administrator or not
     * @return {@code true} if the user is administrator, {@code false} otherwise
     */
    public boolean isAdmin() {
        return admin;
    }


    /**
     * Changes whether the user is an administrator or not
     * @param admin {@code true} if the user is administrator, {@code false} otherwise
     */
    public void setAdmin(boolean admin) {
        this.admin = admin;
    }


    /**
     * Changes whether the user is an editor or not
     * @param editor {@code true} if the user is editor, {@code false} otherwise
     */
    public void setEditor(boolean editor) {
        this.editor = editor;
    }


    /**
     * Returns whether the user is an editor or not
     * @return {@code true} if the user is an editor, {@code false} otherwise
     */
    public boolean isEditor() {
        return editor;
    }


    /**
     * A base bean is never a group. UserBean overrides this with its own flag.
     */
    public boolean isGroup() {
        return false;
    }


    public String getRole() {
        return role;
    }


    public void setRole(String type) {
        this.role = type;
    }

}
