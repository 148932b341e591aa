package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.businessObjects.style.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Field type: A file (for example an image) stored in the project; the value is its path.
 */
public class FileAttributeType extends AttributeType {

	private static FileAttributeType instance = null;

	private FileAttributeType() {
		super("File", 9);
	}

	public static FileAttributeType getInstance() {
		if (instance == null) {
			instance = new FileAttributeType();
		}
		return instance;
	}

	@Override
	public List<Style> getStyles() {
		List<Style> styles = new ArrayList<Style>();
		styles.add(InputFile.getInstance());
		return styles;
	}
}
