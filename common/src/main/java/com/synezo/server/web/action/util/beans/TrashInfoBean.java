/*
 * Holds the name and trashed date of an item in the trash for XML output and serialization, copied
 * from an MTrashInfo. folderName is filled from the model's project name, and getPrettyTrashedDate
 * wraps the stored date in a PrettyDate for display.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.prototype.MTrashInfo;
import com.synezo.util.prettydate.PrettyDate;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD)
public class TrashInfoBean extends BaseBean {

    /** Serial UID */
    private static final long serialVersionUID = -8009036487191952090L;

    /**
     * Folder name
     */
    @XmlElement private String folderName;

    /**
     * Trashed date
     */
    @XmlElement private Date trashedDate;

    /**************************************************************************************/
    /* Constructors                                                                       */
    /**************************************************************************************/

    /**
     * Empty constructor
     */
    public TrashInfoBean(){


    }


    /**
     * Creates a trash info bean from source bean
     * @param trashInfo source bean
     */
    public TrashInfoBean(MTrashInfo trashInfo){

        // Unlike TestBean, a null source here throws NullPointerException rather than leaving the
        // fields empty, since both getters are called on it directly.
        this.folderName  = trashInfo.getProjectName();
        this.trashedDate = trashInfo.getTrashedDate();

    }

    /**************************************************************************************/
    /* Getters and setters                                                                */
    /**************************************************************************************/

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Date getTrashedDate() {
        return trashedDate;
    }

    public void setTrashedDate(Date trashedDate) {
        this.trashedDate = trashedDate;
    }

    /**
     * Builds a new PrettyDate from the current trashedDate on every call, so it follows later
     * setTrashedDate calls; having no backing field, it is not written to the XML under FIELD
     * access.
     */
    public PrettyDate getPrettyTrashedDate() {
        return new PrettyDate(this.trashedDate);
    }

}
