package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import java.util.List;

import org.eclipse.gef.EditPartViewer;

/**
 * A component that hosts viewers
 */
public interface DndParticipant {
    /**
     * @return The {@link EditPartViewer viewers} hosted by this participant
     */
    List<EditPartViewer> getViewers();

    void show();

    void hide();
}
