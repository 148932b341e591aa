/*
 * Persists a prototype inside a legacy teamwork project and exposes its account, project and
 * storage paths through that project. Constructing it with a project links both sides in memory.
 * Deletion first undoes that link, then tears down permissions, revision updates, user roles and
 * block units, and ends with the DAO making the prototype transient.
 */
package com.synezo.server.model.teamwork.old;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.teamwork.MTWBlockUnit;
import com.synezo.server.model.teamwork.MTWRevisionUpdate;
import com.synezo.server.model.user.MAccount;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "twprototype")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MTWPrototype extends AbstractMPrototype
{
    private static final long serialVersionUID = 1L;

    private MTWProject twProject;

    public MTWPrototype()
    {
    }

    public MTWPrototype(MTWProject project)
    {
        this.twProject = project;
        // The project's set is the mappedBy side, so this only keeps memory in step; twProject is
        // what supplies the twproject_fk value.
        project.getTwPrototypes().add(this);
    }

    public void setTwProject(MTWProject twProject)
    {
        this.twProject = twProject;
    }

    /**
     * Lazy, so getPath, getAccount and deletePersistent trigger the fetch, and each throws
     * NullPointerException when no project is set.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "twproject_fk")
    public MTWProject getTwProject()
    {
        return twProject;
    }

    @Override
    @Transient
    public boolean isTWPrototype()
    {
        return true;
    }

    @Transient
    public String getPath()
    {
        // For prototype 5 under a project path of accounts/7/teamwork/42/, this gives
        // accounts/7/teamwork/42/5/, and getRevisionsPath appends revisions/.
        return getTwProject().getPath() +  getId() + "/";
    }

    @Transient
    public String getRevisionsPath()
    {
        return getPath() + "revisions/";
    }

    @Override
    @Transient
    public AbstractMProject getProject()
    {
        return twProject;
    }

    @Override
    public void deletePersistent()
    {
        super.deletePersistent();

        twProject.getTwPrototypes().remove(this);

        HibernateDAOFactory.getMPermissionDAO().deleteAllPrototypePermissions(this);

        // Loops over a snapshot of the inherited revisionUpdates and then clears the original, so
        // the prototype keeps no reference to the deleted updates.
        List<MTWRevisionUpdate> listUpdates = new ArrayList<MTWRevisionUpdate>(revisionUpdates);
        for (MTWRevisionUpdate update: listUpdates)
        {
            update.deletePersistent();
        }
        revisionUpdates.clear();

        HibernateDAOFactory.getMPrototypeUserRoleDAO().deleteAllPrototypeRoles(this);

        List<MTWBlockUnit> blocks = new ArrayList<MTWBlockUnit>();
        // Blocks are looked up through the DAO rather than from a field, and they are copied into
        // a fresh list before each one is deleted.
        blocks.addAll(HibernateDAOFactory.getMTWBlockUnitDAO().getPrototypeBlocks(this));
        for (MTWBlockUnit twBlock : blocks)
        {
            twBlock.deletePersistent();
        }

        HibernateDAOFactory.getMTWPrototypeDAO().makeTransient(this);
    }

    @Override
    @Transient
    public MAccount getAccount()
    {
        return getTwProject().getAccount();
    }
}
