package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Notebook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

/**
 * <b>Type:</b> UsernoteFetchProjectsOperation <br>
 * <p>
 * This class is the implementation of a generic operation
 * </p>
 * <p>
 * for the usernote transfer functionality
 * </p>
 * .
 */
public class UsernoteFetchProjectsOperation extends Operation implements IUsernoteOperation
{

  /**Generic codes returned by the operation*/
  private int status;
  
  /**Usernote error, null on success*/
  private ErrorInfo error;
  
  /**Notebooks information*/
  private List<Notebook> projects;
  
  /**Account info*/
  private Annotation account;

  /**
   * Constructor.
   */
  public UsernoteFetchProjectsOperation(Annotation account)
  {
    // The operation has no model target; the account chooses whose projects are fetched.
    super(null);
    this.account = account;
  }

  @Override
  public int doOperation(List<OperationParameter> params)
  {
    // Reset on each run, so a run after a failure can report success again.
    this.status = 0;
    
    Pair<ErrorInfo, List<Notebook>> pair = TeamworkService.initJaxb().fetchProjects(this.account);
    
    // On error, status becomes -2 and projects keep their previous value, which is null if no run
    // has succeeded.
    this.error = pair.first;
    if (this.error == null)
    {
      this.projects = pair.second;
    }
    else
    {
      this.status = -2;
    }
    
    return this.status;
  }

  @Override
  public int undo()
  {
    // Undo does nothing, because fetching changes no model.
    return 0;
  }

  @Override
  public int getType()
  {
    return 57;
  }

  @Override
  public String getDescription()
  {
    String des = "";
    des = Messages2.getMessage("UsernoteTransferDialog.retrieveProjects");
    return des;
  }

  /**
   * The note id is the status code, and setNoteId overwrites it.
   */
  @Override
  public int getNoteId()
  {
    return this.status;
  }
  
  /**
   * Get method usernote error
   * @return the error
   */
  @Override
  public ErrorInfo getUsernote()
  {
    return this.error;
  }

  @Override
  public void setNoteId(int id)
  {
    this.status = id;
  }

  @Override
  public boolean isNoteEnabled()
  {
    return true;
  }
  
  /**
   * Get method projects
   * @return the projects
   */
  public List<Notebook> getProjects()
  {
    return this.projects;
  }

  @Override
  public AbstractModel getFocusModelRedo()
  {
    return null;
  }

  @Override
  public AbstractModel getFocusModelUndo()
  {
    return null;
  }

  @Override
  public boolean isValid()
  {
    return false;
  }

}
