/*
 * Grants a user base rights at one of three scopes, account, project or prototype, chosen by which
 * references are set. Each scoped constructor fills the wider references from the narrower one.
 * Instance predicates class a permission as editor (project without prototype) or reviewer
 * (project and prototype). Static helpers read or set the admin flag by scanning the user's
 * permission set. Null admin and superuser values read as false.
 */
package com.synezo.server.model.user;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.teamwork.AbstractMPrototype;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "permission")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MPermission extends MModel implements Serializable {

    private static final long serialVersionUID = -3497058415150544623L;
    
    private MAccount account;
    private AbstractMProject project;
    private AbstractMPrototype prototype;
    private MUserBase userbase;
    private Boolean superuser;
    private Boolean admin;

    public MPermission() {}

    public MPermission(MUserBase userbase, MAccount account) {
        super();
        this.account = account;
        this.userbase = userbase;
    }

    /**
     * account is copied from the project, so project must not be null; the result passes
     * isEditorPermission when the project has an account.
     */
    public MPermission(MUserBase userbase, AbstractMProject project) {
        super();
        this.project = project;
        this.account = project.getAccount();
        this.userbase = userbase;
    }

    /**
     * Walks prototype to project to account, so p and its project must not be null; the result
     * passes isReviewerPermission when the project has an account.
     */
    public MPermission(MUserBase userbase, AbstractMPrototype p) {
        super();
        this.prototype = p;
        this.project = p.getProject();
        this.account = project.getAccount();
        this.userbase = userbase;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_fk")
    public MAccount getAccount() {
        return this.account;
    }

    public void setAccount(MAccount account) {
        this.account = account;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_fk")
    public AbstractMProject getProject() {
        return this.project;
    }

    public void setProject(AbstractMProject project) {
        this.project = project;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "prototype_fk")
    public AbstractMPrototype getPrototype() {
        return this.prototype;
    }

    public void setPrototype(AbstractMPrototype prototype) {
        this.prototype = prototype;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userbase_fk")
    public MUserBase getUserbase() {
        return this.userbase;
    }

    public void setUserbase(MUserBase userbase) {
        this.userbase = userbase;
    }
    
    /**
     * Flags the user's account-level permission (no project, no prototype) as admin, adding one
     * when the user has none for that account yet. It mutates the user's own permission set.
     */
    public static void makeAdmin(MUserBase user, MAccount account) {
        // Only a permission of this account with no project and no prototype is reused; project-
        // or prototype-scoped ones are left as they are. The loop stops at the first match.
        Set<MPermission> perms = user.getPermissions();
        for (MPermission perm : perms) {
            if (perm.getAccount().getId() == account.getId() && perm.getProject() == null && perm.getPrototype() == null) {
                perm.setAdmin(true);
                return;
            }
        }
        // Reached only when no account-level permission exists; the new one is added to the user's
        // set in memory here.
        MPermission p = new MPermission(user, account);
        p.setAdmin(true);
        perms.add(p);
    }
    
    /**
     * Unlike makeAdmin, any permission of the account counts, including project- or
     * prototype-scoped ones with admin set. Permissions without an account are skipped.
     */
    public static boolean isAdmin(MUserBase user, MAccount account) {
        Set<MPermission> perms = user.getPermissions();
        for (MPermission perm : perms) {
            if (perm.getAccount()!=null && perm.getAccount().getId() == account.getId() && perm.isAdmin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null column reads as false; being protected, it is reachable only from this package and
     * subclasses.
     */
    @Basic
    @Column(name = "superuser")
    @Type(type = "boolean")
    protected Boolean isSuperuser() {
        return (this.superuser == null ? false : this.superuser);
    }

    protected void setSuperuser(Boolean s) {
        this.superuser = s;
    }

    /**
     * The base class's deletion runs first, then makeTransient removes the entity through the
     * permission DAO.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();
        HibernateDAOFactory.getMPermissionDAO().makeTransient(this);
    }

    public void setAdmin(Boolean admin) {
        this.admin = admin;
    }

    /**
     * A permission whose admin was never set reads as false, which is what the static isAdmin
     * relies on.
     */
    @Basic
    @Column(name = "admin")
    @Type(type = "boolean")
    public Boolean isAdmin() {
        return (this.admin == null ? false : this.admin);
    }

    /**
     * Account-level permissions (no project) are neither editor nor reviewer, and one missing its
     * account is neither either.
     */
    @Transient
    public boolean isEditorPermission() {
        if (this.project != null && this.prototype == null && this.account != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for anything built with the prototype constructor whose project has an account.
     */
    @Transient
    public boolean isReviewerPermission() {
        if (this.project != null && this.prototype != null && this.account != null) {
            return true;
        } else {
            return false;
        }
    }
}
