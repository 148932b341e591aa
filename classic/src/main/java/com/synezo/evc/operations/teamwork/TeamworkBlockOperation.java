/*
 * Locks a set of units on the teamwork server and then records them locally. doOperation sends the
 * requested references to TeamworkService.blockUnits and keeps the list the server returns for
 * getFetchedBlocks. On success it marks each requested reference selected, adds it to the model's
 * TeamworkManager and writes the manager's blocks to its blocks path. getDescription joins the
 * requested paths into a localized message.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TeamworkBlockOperation extends AbstractTeamworkOperation {

    /**
     * Filled by addAll in the constructor, so adding or removing entries in the caller's list
     * afterwards does not change which units are sent. The reference objects themselves are
     * shared, and doOperation marks them selected.
     */
    private List<UnitReference> blocks = new ArrayList<UnitReference>();

    /**
     * Second element of the server reply, stored on failure as well, so a caller can read it after
     * a -2 result. It stays null until doOperation runs, or if the reply carries no list.
     */
    private List<UnitReference> fetchedBlocks;


    public TeamworkBlockOperation(ScenarioProjectModel model, List<UnitReference> blocks) {

        super(model);
        this.blocks.addAll(blocks);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {

        resultCode = 0;
        if (!isNoteEnabled()) {
            return 2;
        }
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.blockUnits(blocks, model);

        // On failure the method returns -2 while resultCode holds the error's own code, and
        // nothing is added to the local manager.
        if (pair.getFirst() != null) {
            usernote = (ErrorInfo) pair.getFirst();
            resultCode = usernote.getCode();
            fetchedBlocks = (List<UnitReference>) pair.getSecond();
            return -2;
        } else if (pair.getSecond() != null) {
            fetchedBlocks = (List<UnitReference>) pair.getSecond();
        }


        // Runs only after the server accepted the request, and adds the requested references, not
        // the list the server sent back.
        for (final UnitReference ref : blocks) {
            TeamworkManager twm = model.getTeamworkManager();
            ref.setSelected(true);
            twm.addEntry(ref);
        }

        try {

            // If this save throws, the method returns 2, but the entries already added to the
            // manager stay in it.
            PrototypeIO.savePrototypeBlocks(model.getTeamworkManager().getBlocksPath(), model.getTeamworkManager());
        } catch (IOException e) {
            GefUtilities.prototyperLogger.error("Could not save TW necessary files");
            return 2;
        }
        return 0;
    }

    @Override
    public String getDescription() {


        String resultSet = "";
        String pattern = Messages2.getMessage("UsernoteTransferDialog.block");
        MessageFormat messageFormat = new MessageFormat(pattern);


        String blockNames = "";
        for (int i = 0; i < blocks.size(); i++) {
            UnitReference block = blocks.get(i);
            blockNames += block.getPath();

            // A separator follows every path except the last. For example, paths a, b and c give
            // "a, b, c", and a single path gives no separator.
            if ((i == 0 && blocks.size() > 1) || (i < blocks.size() - 1)) {
                blockNames += ", ";
            }

        }

        resultSet = messageFormat.format(new Object[]{blockNames});

        return resultSet;
    }

    @Override
    public String getName() {
        return "twBlock";
    }

    @Override
    public String getTitle() {
        return "twBlock";
    }

    public List<UnitReference> getFetchedBlocks() {
        return fetchedBlocks;
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }
}
