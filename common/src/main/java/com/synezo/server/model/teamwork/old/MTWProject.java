/*
 * Persists a legacy teamwork project that belongs to one account and owns a set of prototypes. Its
 * storage path is built from the account's path, a fixed teamwork folder and the project id, and
 * each prototype's path extends it. Deletion removes the prototypes first, then the project's
 * permissions, then unlinks the project from its account, and finally makes the entity transient.
 */
package com.synezo.server.model.teamwork.old;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.user.MAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

@Entity
@Table(name = "twproject")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MTWProject extends AbstractMProject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private MAccount account;
    /**
     * Inverse side of the prototype relation, kept in step in memory by MTWPrototype's constructor
     * and its deletePersistent.
     */
    private Set<MTWPrototype> twPrototypes = new HashSet<MTWPrototype>();

    public MTWProject()
    {
    }

    public MTWProject(MAccount account)
    {
        setAccount(account);
    }

    public void setAccount(MAccount account)
    {
        this.account = account;
    }

    /**
     * Loaded eagerly, so getPath and deletePersistent can dereference the account directly; a null
     * account makes both throw NullPointerException.
     */
    @Override
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "account_fk")
    public MAccount getAccount()
    {
        return account;
    }

    public void setTwPrototypes(Set<MTWPrototype> twPrototypes)
    {
        this.twPrototypes = twPrototypes;
    }

    @OneToMany(mappedBy = "twProject")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @OptimisticLock(excluded = true)
    public Set<MTWPrototype> getTwPrototypes()
    {
        return twPrototypes;
    }

    @Override
    @Transient
    public boolean isTWProject()
    {
        return true;
    }

    /**
     * With an account path of accounts/7/ and id 42, this yields accounts/7/teamwork/42/; no
     * separator is inserted between the account path and the teamwork folder.
     */
    @Transient
    public String getPath()
    {
        return getAccount().getPath() + getTeamworkFolder() + "/" + getId() + "/";
    }

    @Transient
    public String getTeamworkFolder()
    {
        return "teamwork";
    }

    @Override
    public void deletePersistent()
    {
        super.deletePersistent();

        // Iterate over a copy: each prototype removes itself from twPrototypes while being deleted.
        List<MTWPrototype> protosToRemove = new ArrayList<MTWPrototype>();
        protosToRemove.addAll(twPrototypes);
        for (MTWPrototype p : protosToRemove)
        {
            p.deletePersistent();
        }
        // Project permissions are removed only after every prototype has been deleted, and each
        // prototype's own deletion has already cleared its prototype-level permissions.
        HibernateDAOFactory.getMPermissionDAO().deleteAllProjectPermissions(this);
        account.removeTwProject(this);

        HibernateDAOFactory.getMTWProjectDAO().makeTransient(this);
    }
}
