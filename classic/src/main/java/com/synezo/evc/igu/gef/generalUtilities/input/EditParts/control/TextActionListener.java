package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control;

import java.util.EventListener;

/**
 * Told of each key action (caret moves, selection, clipboard, deletion) an EVCStyledText carries
 * out, after it has run.
 */
public interface TextActionListener extends EventListener {

    /**
     * @param action the ST action constant that ran
     */
    void textActionPerformed(int action);
}
