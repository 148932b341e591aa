/*
 * Downloads a prototype from the teamwork server and keeps the resulting File for getFile.
 * getDescription puts the prototype's name into the connect message, and getName and getTitle
 * return the same fixed key.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

public class TeamworkFetchPrototypeOperation extends AbstractTeamworkOperation {



    /**
     * Package-private, like file below, so other classes in this package can read both directly.
     */
    TeamworkItem prototype;

    File file;


    public TeamworkFetchPrototypeOperation( ScenarioProjectModel model, TeamworkItem prototype) {

        super( model);
        this.prototype = prototype;

    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        // Unlike the other fetch operations here, this one checks the inherited isNoteEnabled and
        // returns 2 without contacting the server when it is false.
        if (!isNoteEnabled()) {
            return 2;
        }
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.downloadPrototype( prototype);

        usernote = (ErrorInfo) pair.first;

        if (usernote == null) {
            // The downloaded File arrives as the second element. On failure resultCode is -2 and
            // file keeps its earlier value.
            file = (File) pair.second;
        } else {
            resultCode = -2;
        }

        return resultCode;
    }


    public File getFile() {
        return file;
    }

    @Override
    public String getDescription() {
        String str = "";

        String pattern = Messages2.getMessage("UsernoteTransferDialog.connect");
        MessageFormat messageFormat = new MessageFormat(pattern);

        // prototype must be non-null here, since its name fills the message pattern.
        str = messageFormat.format(new Object[]{prototype.getName()});
        return str;
    }

    @Override
    public String getName() {
        return "twConnectPrototype";
    }

    @Override
    public String getTitle() {
        return "twConnectPrototype";
    }
}
