package com.synezo.server.model.prototype;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.server.MApplicationServer;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 *
 * This is one of the model classes which the project uses for Hibernate
 * persistent classes.
 *
 * Represents a publication made for Test purposes.
 *
 */
@Entity
@Table(name = "testpublication")
public class MTest extends MModel implements Serializable {

    private static final long serialVersionUID = -3919932112247112955L;

    // /////////////////////////////////////////////////////////////////////////
    // Attributes
    // /////////////////////////////////////////////////////////////////////////

    // Prefix used to assign a name to a publication before being created.
    private static final String NAME_PREFIX = "test_";

    // Version of the prototype.
    protected MPrototype prototype;

    /**
     * Stored by constant name in a non-null column. Neither constructor sets it, so setType must
     * be called before the test is saved.
     */
    private TestToolType type;

    /**
     * script and script2 map to columns of at most 4000 characters each.
     */
    protected String script;

    protected String script2;

    protected MApplicationServer applicationServer;

    public MTest() {
    }

    public MTest(MApplicationServer appServer, MPrototype prototype) {
        this.prototype = prototype;
        this.applicationServer = appServer;
    }

    /**
     * @return the applicationServer
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "applicationserver_fk")
    public MApplicationServer getApplicationServer() {
        return applicationServer;
    }

    /**
     * @param applicationServer
     *            the applicationServer to set
     */
    public void setApplicationServer(MApplicationServer applicationServer) {
        this.applicationServer = applicationServer;
    }

    /**
     * Not mapped; "test_" plus the id, e.g. an id of 42 gives "test_42". The server appends this
     * name to its URI.
     */
    @Transient
    public String getVersionName() {
        return NAME_PREFIX + this.getId();
    }

    /**
     * @return the prototype
     */
    @OneToOne(mappedBy = "testPublication")
    public MPrototype getPrototype() {
        // The foreign key is on MPrototype's testPublication side, so setting this field alone
        // does not change the stored link.
        return prototype;
    }

    /**
     * @param prototype
     *            the prototype to set
     */
    public void setPrototype(MPrototype prototype) {
        this.prototype = prototype;
    }

    /**
     * Runs the base deletion first, then removes the row through the test DAO.
     */
    @Override
    public void deletePersistent() {
        super.deletePersistent();
        HibernateDAOFactory.getMTestDAO().makeTransient(this);
    }

    public void setType(TestToolType type) {
        this.type = type;
    }

    @Enumerated(EnumType.STRING)
    @Column(name = "type", nullable = false)
    public TestToolType getType() {
        return type;
    }

    @Basic
    @Column(name = "script", length = 4000)
    public String getScript() {
        return script;
    }

    /**
     * @param script
     *            the script to set
     */
    public void setScript(String script) {
        this.script = script;
    }

    @Basic
    @Column(name = "script2", length = 4000)
    public String getScript2() {
        return script2;
    }

    public void setScript2(String script2) {
        this.script2 = script2;
    }

}
