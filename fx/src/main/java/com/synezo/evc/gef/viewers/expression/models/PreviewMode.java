package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.gef.models.ViewerMode;

/**
 * The modes of the expression viewer's preview: IDLE shows none, PREVIEW shows the selected
 * item's preview.
 */
public enum PreviewMode implements ViewerMode {
    IDLE, PREVIEW
}
