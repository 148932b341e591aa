/*
 * Fetches a list of user records for an account from the Teamwork service and keeps the result for
 * the caller to read afterwards. The constructor flag chooses between fetching publishers and
 * fetching contacts. When the service reports no error, doOperation stores the records and returns
 * 0; otherwise it stores the error and returns -2. That status is also returned by getNoteId and
 * can be overwritten with setNoteId. undo does nothing and isValid returns false.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Record;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

/**
 * <b>Type:</b> UsernoteFetchUsersOperation <br>
 * <p>
 * This class is the implementation of a generic operation
 * </p>
 * <p>
 * for the usernote transfer functionality
 * </p>
 * .
 */
public class UsernoteFetchUsersOperation extends Operation implements IUsernoteOperation
{

  /**Generic codes returned by the operation*/
  private int status;
  
  /**Usernote error, null on success*/
  private ErrorInfo error;
  
  /**Users information*/
  private List<Record> users;
  
  /**Account info*/
  private Annotation account;
  
  /**Alternate fetch*/
  private boolean useAlternateFetch;

  /**
   * Constructor.
   */
  public UsernoteFetchUsersOperation(Annotation account, boolean useAlternateFetch)
  {
    // No model is passed to the base operation.
    super(null);
    this.account = account;
    this.useAlternateFetch = useAlternateFetch;
  }

  @Override
  public int doOperation(List<OperationParameter> params)
  {
    // Resets to 0 on every run, so a -2 from an earlier failed run does not carry over.
    this.status = 0;
    
    Pair<ErrorInfo, List<Record>> pair;
    // true fetches publishers and false fetches contacts, both for the same account.
    if (this.useAlternateFetch)
    {
      pair = TeamworkService.initJaxb().fetchPublishers(this.account);
    }
    else
    {
      pair = TeamworkService.initJaxb().fetchContacts(this.account);
    }
    
    this.error = pair.first;
    // On error, users keeps its previous value: null if no run has succeeded yet, otherwise the
    // last successful list.
    if (this.error == null)
    {
      this.users = pair.second;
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
    des = Messages2.getMessage("UsernoteTransferDialog.retrieveUsers");
    return des;
  }

  @Override
  public int getNoteId()
  {
    // Holds the value of the last doOperation, 0 or -2, unless setNoteId has changed it since.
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
   * Get method users
   * @return the users
   */
  public List<Record> getUsers()
  {
    // Null until a doOperation has succeeded.
    return this.users;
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
    // isValid returns false.
    return false;
  }

}
