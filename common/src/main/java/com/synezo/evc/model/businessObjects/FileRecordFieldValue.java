/*
 * A record field value for a file attribute that can hold an ImageFile built from its path string.
 * loadFile resolves the path against the active project and rewrites the value. The copy methods
 * carry the same ImageFile reference to the new record or field.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;

import java.io.File;
import java.io.IOException;

public class FileRecordFieldValue extends RecordFieldValue {

	ImageFile action = null;
	
	public FileRecordFieldValue(ObjectAttribute field, String value, BusinessObjectInstance record) {
		super(field, value, record);
	}

	public ImageFile getAction() {
		return action;
	}

	public void setAction(ImageFile action) {
		this.action = action;
	}
	
	@Override
	public RecordFieldValue copyForRecord(BusinessObjectInstance record) {
		FileRecordFieldValue copy = new FileRecordFieldValue(getField(), getValue(), record);
		copy.action = getAction();
		return copy;
	}
	
	@Override
	public RecordFieldValue copyForField(BusinessObjectInstance record, ObjectAttribute field) {
		FileRecordFieldValue copy = new FileRecordFieldValue(field, getValue(), record);
		copy.action = getAction();
		return copy;
	}
	
	/**
	 * Builds an ImageFile only when the value names an existing file with a supported image
	 * extension or .svg; otherwise, or on an IOException, the action is cleared. A file already in
	 * the project's images folder is referenced by name. A file elsewhere is imported into the
	 * project when load is true, or wrapped as it is otherwise.
	 */
	public void loadFile(boolean load) {
		ImageFile action = null;
		try {
			if (getValue()!=null) {
				EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
				File f = new File(getValue());
				if (f.exists()) {
					if (ImageFile.isSupportedFormat(getValue()) || getValue().endsWith(".svg")) {
						if (f.getParent().equals(((ProjectItem) project).getDescription() + File.separator + "images"))
							if (getValue().endsWith(".svg"))
								action = new SvgImageFile(getValue().substring(getValue().lastIndexOf(File.separator)+1), project.getDefaultName());
							else
								action = new ImageFile(f.getName(), project.getDefaultName());
						else {
							if (load) {
								action = new ImageFile(f, project.getDefaultName());
								setValue(action.getName());
							} else
								action = new ImageFile(f);
						}
					}
				}
			}				
		} catch (IOException e) {
			action = null;
		}
		// Runs even when nothing was built, so a failed load clears any earlier image. On success
		// the value becomes action.getFileName() in place of the original path.
		setAction(action);
		if (action != null) {
			setValue(action.getFileName());
		}
	}

	@Override
	public String getValue() {
		return super.getValue();
	}

	/** The image under the older callers' name, as the older file handler (their translators take those). */
	public com.synezo.evc.model.actions.EVCImage getImage() {
		return action == null ? null : new com.synezo.evc.model.actions.EVCImage(new File(action.getFullPath()));
	}

	public void setImage(com.synezo.evc.model.actions.EVCImage image) {
		setAction(image == null ? null : new ImageFile(image.getFile()));
	}
}
