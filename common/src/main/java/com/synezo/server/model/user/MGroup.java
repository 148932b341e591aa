/*
 * A user base that names a set of member users and may belong to an account. With single-table
 * inheritance, grouptable stores this class and any subclasses in one table. isGroup answers true
 * so code holding an MUserBase can tell a group from a user.
 */
package com.synezo.server.model.user;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

@Entity
@Table(name = "grouptable")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class MGroup extends MUserBase implements Serializable {

    private static final long serialVersionUID = -1287205144360439013L;

    /**
     * Starts empty so a new group can take members before it is persisted; on load Hibernate
     * supplies its own collection through setUsers.
     */
    protected Set<MUser> users = new HashSet<>();
    private MAccount account;

    public MGroup() {}
    
    public MGroup(String username) {
        super(username);
    }

    public MGroup(String username, MAccount account) {
        super(username);
        this.account = account;
    }
    
    /**
     * Membership rows live in group_user (group_id, user_id). Excluding them from optimistic
     * locking means adding or removing members does not bump the group's version.
     */
    @ManyToMany(targetEntity = MUser.class, fetch = FetchType.LAZY)
    @JoinTable(name = "group_user", joinColumns = @JoinColumn(name = "group_id"), inverseJoinColumns = @JoinColumn(name = "user_id"))
    @OptimisticLock(excluded = true)
    public Set<MUser> getUsers() {
        return users;
    }

    public void setUsers(Set<MUser> users) {
        this.users = users;
    }
    
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "account_fk")
    public MAccount getAccount() {
        return account;
    }

    public void setAccount(MAccount account) {
        this.account = account;
    }
    
    /**
     * Computed rather than stored, so no column is mapped for it.
     */
    @Transient
    @Override
    public boolean isGroup() {
        return true;
    }
}
