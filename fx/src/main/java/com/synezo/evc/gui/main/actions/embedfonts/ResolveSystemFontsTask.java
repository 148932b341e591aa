/*
 * Walks every font style in FontRegistry and tries to swap each unresolved, non-project face for a
 * system or fallback font resolved into the given FontStorage. Afterwards it sets FontRegistry's
 * face list to the faces for which no candidate was found. A successful swap to a project face
 * marks it embedded, assigns it to the style and queues refresh events on the FX thread for the
 * owning definition. call only delegates to execute, so the task runs as a StatusTask.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.evc.model.site.translator.FontRegistry;
import com.synezo.utils.StatusTask;
import com.synezo.utils.fonts.FontDescriptor;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.utils.status.ActionStatus;
import javafx.scene.text.Font;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

/**
 * Replaces unresolved font faces with matching system fonts and collects the faces without any match.
 */
public class ResolveSystemFontsTask implements StatusTask {

    /**
     * The storage passed to resolveFace when a matched font is turned into a face.
     */
    private FontStorage projectFile;

    public ResolveSystemFontsTask(FontStorage projectFile) {
        this.projectFile = projectFile;
    }

    public ActionStatus execute() {
        // Collects the faces for which no candidate was found, each rebuilt as a plain FontFace
        // from the style's family and style.
        List<FontFace> updatedFaces = new ArrayList<>();

        for (FontStyle styleDefinition: FontRegistry.getFontStyles()) {

            // replaceWithSystemFont returns true only when neither search found a font.
            if (replaceWithSystemFont(styleDefinition)){
                updatedFaces.add(new FontFace(styleDefinition.getFontFace().getFamily(), styleDefinition.getFontFace().getStyle4()));
            }
        }

        // Set even when the list is empty; execute always returns SUCCESS.
        FontRegistry.setFontFaces(updatedFaces);
        return ActionStatus.SUCCESS;
    }

    /**
     * True means unmatched. False covers project faces, installed families, and faces whose
     * candidate was resolved, whether or not the style was changed.
     */
    private boolean replaceWithSystemFont(FontStyle styleDefinition){
        FontFace fontDefinition = styleDefinition.getFontFace();

        if (fontDefinition instanceof ProjectFontFace){
            return false;
        }
        //Properly resolved font
        if (JIMFontHelper.getInstance().isInstalled(styleDefinition.getFontFace().getFamily())){
            return false;
        }

        //Try to match as system font
        FontDescriptor fontCandidate = JIMFontHelper.getInstance().findFont(
                fontDefinition.getFamily(),
                fontDefinition.getStyle4(),
                JIMFontHelper.SearchPreciseType.PRIORITIZED,
                FontType.SYSTEM
        );

        //Replace with a fallback font
        if (fontCandidate == null){
            // The fallback's style is taken from its full name with "family " removed. For
            // example, family "Sans" and name "Sans Bold Italic" give "Bold Italic", while "Sans"
            // alone stays "Sans".
            Font fallback = JIMFontHelper.getInstance().findFallbackFont(fontDefinition.getFamily(),
                    fontDefinition.getStyle4());

            if (fallback != null){
                fontCandidate = JIMFontHelper.getInstance().findFont(
                        fallback.getFamily(),
                        fallback.getName().replace(fallback.getFamily()+" ", ""),
                        JIMFontHelper.SearchPreciseType.PRIORITIZED,
                        FontType.SYSTEM
                );
            }
        }

        //None available
        if (fontCandidate == null){
            return true;
        }

        // If resolveFace yields a face that is not a ProjectFontFace, the style keeps its old face
        // yet still counts as matched.
        FontFace updatedFontDefinition = JIMFontHelper.getInstance().resolveFace(fontCandidate, this.projectFile);

        if (updatedFontDefinition instanceof ProjectFontFace){
            ((ProjectFontFace) updatedFontDefinition).setEmbedded(true);
            styleDefinition.setFontFace(updatedFontDefinition);
            // The refresh events are queued with runLater so their listeners run on the FX thread,
            // after the face has already been assigned.
            Platform.runLater(() -> {

                if (styleDefinition != null && styleDefinition.getOwner() != null && styleDefinition.getOwner().getDefinition() != null) {
                    // A rich-text definition receives "update_text_ranges" itself, while a
                    // TextRange passes it to its owner. Any non-null definition then receives
                    // "_refresh_properties".
                    if (styleDefinition.getOwner().getDefinition() instanceof RichTextModel) {
                        styleDefinition.getOwner().getDefinition().firePropertyChange("update_text_ranges", null, null);
                    }
                    else if (styleDefinition.getOwner().getDefinition() instanceof TextRange) {
                        ((TextRange) styleDefinition.getOwner().getDefinition()).getOwner().firePropertyChange("update_text_ranges", null, null);
                    }
                    styleDefinition.getOwner().getDefinition().firePropertyChange("_refresh_properties", null, null);
                }
            });
        }

        return false;
    }

    @Override
    public ActionStatus call() {
        // Delegates to execute, so running the task as a StatusTask and calling execute do the
        // same work.
        return execute();
    }
}
