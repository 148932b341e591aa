package com.synezo.util.datamanage;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Short name of LookPruner's pruning of one look.
 */
public class d {

    /** The look pruned as LookPruner.pruneLook prunes it under the copy mode. */
    public static GraphicalLook a(GraphicalLook look, CopyMode copyMode) {
        return LookPruner.pruneLook(look, copyMode);
    }

    private d() {
    }

}
