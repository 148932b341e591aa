/*
 * Styled label that adds the PRoundedLabel style class beside PLabel.
 */
package com.synezo.pcontrols.plabel;

public class RoundedLabel extends StyledLabel {

    private static final String ID = "PRoundedLabel";

    public RoundedLabel() {
        super();
        getStyleClass().add(ID);
    }
}
