package com.synezo.evc.gef;

/**
 * Marks a content part that goes back to the viewer's part pool, to be used again, once its
 * content is removed.
 */
public interface PooledContentPart {
}
