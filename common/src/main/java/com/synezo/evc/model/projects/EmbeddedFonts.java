/*
 * Gives the project's font settings a fixed teamwork identity: key fonts, display name Embed Fonts
 * and unit type EMBED_FONTS. As a ProjectElement it can also be flagged as a whole by change sets.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.List;

/**
 * Teamwork item for the project embedded fonts
 */
public class EmbeddedFonts implements TeamworkItem, ProjectElement
{
    private EVCProjectModel model;

    public EmbeddedFonts(EVCProjectModel model) {
        this.model = model;
    }

    @Override
    public String getKey() {
        return "fonts";
    }

    @Override
    public String getName() {
        return "Embed Fonts";
    }

    /**
     * Returns a new empty list whatever isGui is, so this item contributes no files.
     */
    @Override
    public List<StoredFile<?>> getFiles(boolean isGui) {
        return new ArrayList<>();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.EMBED_FONTS;
    }

    /**
     * Merging ignores both child lists and always yields a new empty list.
     */
    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> myChildren, List<TeamworkItem> otherChildren) {
        return new ArrayList<>();
    }
}
