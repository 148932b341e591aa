/*
 * Describes one font face by family, style, owning project, file path and type, and orders faces
 * for sorting; GoogleFontDescriptor extends it and writes the package-visible file path directly.
 */
package com.synezo.utils.fonts;

import com.synezo.evc.model.lookAndFeel.font.FontType;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;

public class FontDescriptor implements Comparable<FontDescriptor>{

	String family;
	String style;
	ProjectItem project;
	String filePath;
    FontType fontType;


	public FontDescriptor(String family, String style, ProjectItem project, String filePath, FontType fontType) {
		super();
		this.family = family;
		this.style = style;
		this.project = project;
		this.filePath = filePath;
        this.fontType = fontType;
	}

	public String getFamily() {
		return family;
	}

	public String getStyle() {
		return style;
	}

	public ProjectItem getProject() {
		return project;
	}
	
	public String getFilePath(){
		return filePath;
	}

    public FontType getFontType() {
        return fontType;
    }

	@Override
	public int compareTo(FontDescriptor o) {
		// Families sort in reverse lexical order (Roboto before Arial), then styles ascending;
		// equal styles fall back to project name only when both projects are set, otherwise they
		// compare equal. Family and style must be non-null.
		if(!o.getFamily().equals(getFamily()))
			return o.getFamily().compareTo(getFamily());
		int lastCompare=getStyle().compareTo(o.getStyle());
		if(lastCompare==0){
			if(project==null || o.getProject()==null) return lastCompare;
			else return project.getName().compareTo(o.getProject().getName());
		}
		else return lastCompare;
	}

	@Override
	public String toString(){
		 return family+" "+style+(project==null? "":"["+project.toString()+"]")+"["+fontType.toString().toLowerCase()+"]";
	}
	
	
}
