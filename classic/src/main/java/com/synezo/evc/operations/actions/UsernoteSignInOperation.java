/*
 * Signs a user in to Usernote and loads the returned account into the shared session. doOperation
 * passes the stored username and password to UsernoteClient.doSignIn. When the response carries a
 * UserBean, it builds a Page profile from it, puts that profile in UsernoteSession and saves the
 * picture if there is one. The raw status is kept as resultCode, and the method returns 0 only for
 * status 200.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.server.web.action.util.beans.UserBean;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Page;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class UsernoteSignInOperation extends Operation implements IUsernoteOperation {

    private String username;
    private String password;
    private int resultCode;

    public UsernoteSignInOperation(String username, String password) {
        super(null);
        this.username = username;
        this.password = password;
    }

    @Override
    public int doOperation(List<OperationParameter> list) {
        UsernoteClient client = UsernoteClient.getInstance();
        UsernoteResult res = client.doSignIn(this.username, this.password);

        // When the result data is not a UserBean, the session profile stays unchanged, but the
        // status is still recorded.
        if (res.getData() != null && res.getData() instanceof UserBean) {
            UserBean sk = (UserBean) res.getData();
            // The last constructor argument is left null, and the locked flag is then filled from
            // the bean's superuser flag.
            Page user = new Page(sk.getId(), sk.getEmail(), sk.getUsername(), sk.getName(), sk.getSurname(), null);
            user.setImageBase64(sk.getImageBase64());
            user.setLocked(sk.isSuperuser());
            user.setHasPicture(sk.isHasPicture());
            // The session profile is replaced whenever a UserBean arrives, independent of the
            // status checked below.
            UsernoteSession.getInstance().setProfile(user);
            if (user.isHasPicture()) {
                UsernoteSession.getInstance().saveUserImage(sk.getImageBase64());
            }
        }

        // The status is stored before it is mapped, so getNoteId reports 401, for example, while
        // doOperation returns 2; only 200 maps to 0.
        resultCode = res.getStatus();
        return res.getStatus() == 200 ? 0 : 2;

    }

    @Override
    public int undo() {
        return 0;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public int getNoteId() {
        return resultCode;
    }

    @Override
    public ErrorInfo getUsernote() {
        // Always null, because sign-in outcomes are reported only through the status.
        return null;
    }

    @Override
    public String getDescription() {
        String description = "";
        description = Messages2.getMessage("UsernoteTransferDialog.signing");
        return description;
    }

    @Override
    public int getType() {
        return 57;
    }

    @Override
    public void setNoteId(int id) {
        resultCode = id;
    }

    @Override
    public boolean isNoteEnabled() {
        return true;
    }
}
