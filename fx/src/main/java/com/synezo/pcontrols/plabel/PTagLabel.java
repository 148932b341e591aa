package com.synezo.pcontrols.plabel;

import com.synezo.pcontrols.ptag.TagLabel;

/**
 * A tag shown among labels: the controls' TagLabel, in the plabel package where the screens look
 * for it.
 */
public class PTagLabel extends TagLabel {
}
