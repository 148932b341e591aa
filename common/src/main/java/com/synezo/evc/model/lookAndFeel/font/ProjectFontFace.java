/*
 * Adds to a font face the project version it belongs to, its source type, an optional font file
 * action and four UI flags. equals and hashCode use only family, style, type and project, so faces
 * that differ just in action or flags are equal. getUniqueKey and getFontName build strings from
 * those same parts. The flags start false and change only through their setters.
 */
package com.synezo.evc.model.lookAndFeel.font;

import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.projects.ProjectVersion;

import java.util.Objects;

public class ProjectFontFace extends FontFace {
    private FontFile action;
    private ProjectVersion project;
    private FontType type;
    private boolean enabled;
    private boolean visible;
    private boolean modified;

    public ProjectFontFace(String family, String style, FontType type, ProjectVersion project, FontFile action) {
        super(family, style);
        this.action = action;
        this.project = project;
        this.type = type;
    }

    public FontFile getAction() {
        return action;
    }

    public FontType getType() {
        return type;
    }

    public ProjectVersion getProject() {
        return project;
    }

    @Override
    public ProjectFontFace copy() {
        // Carries over all four flags; the action is replaced by action.copy2() when present, and
        // the project and type references are passed on as they are.
        ProjectFontFace tmp = new ProjectFontFace(getFamily(), getStyle4(), type, project, action != null ? action.copy2() : null);
        tmp.setEnabled(this.enabled);
        tmp.setVisible(this.visible);
        tmp.setModified(this.modified);
        tmp.setEmbedded(this.embedded);
        return tmp;
    }

    public String getUniqueKey() {
        // project must be non-null, as its toString is called; e.g. family "Sans", style "Bold"
        // and type GOOGLE give "Sans-Bold_", then the project text, then "_google".
        return getFamily() + "-" + getStyle4() + "_" + project.toString() + "_" + type.getName();
    }

    @Override
    public String getFontName() {
        // A face whose action is a TTC collection keeps the bare family name. Any other face gets
        // the project text and type name appended, e.g. a SHARED "Sans" becomes "Sans_", the
        // project text and "_shared", so one family from different projects or sources gets
        // distinct names.
        if (action != null && action.isTtcCollection()) {
            return getFamily();
        }
        return getFamily() + "_" + project.toString() + "_" + type.getName();
    }

    @Override
    public int hashCode() {
        // Hashes the four fields equals compares, keeping the two consistent.
        return Objects.hash(this.getFamily(), this.type, this.getStyle4(), this.project);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the font file travels inside the project, replacing a font missing on the system. */
    private boolean embedded;

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProjectFontFace other = (ProjectFontFace) obj;
        if (Objects.equals(this.getFamily(), other.getFamily()) && getType() == other.getType()
                && Objects.equals(this.getStyle4(), other.getStyle4()) && Objects.equals(getProject(), other.getProject())) {
            return true;
        }
        return false;
    }
}
