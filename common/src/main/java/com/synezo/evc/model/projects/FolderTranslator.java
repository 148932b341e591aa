/*
 * Reads and writes one XML file per folder in the project's screens/folders directory, named after
 * the folder's uuid. Loading takes the name, code, parentCode and folderPosition children of the
 * root element, builds a Folder and registers it in TranslatorsUtilities under its parent code and
 * position, so that FolderManagerModel can link it later. Saving writes the same four children,
 * taking the position from the folder's current index among its siblings.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;

public class FolderTranslator {

	private static final String foldersPath = File.separator + "screens"
			+ File.separator + "folders";

	public static Folder loadFolder(String path, TranslatorsUtilities utils)
			throws Exception {
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();

		Document foldersDocument = loader.loadFile(path);
		Element folder = foldersDocument.getRootElement();

		return readFolder(folder, utils);
	}

	/**
	 * A null file loads nothing and yields null.
	 */
	public static Folder loadFolder(File toLoad, TranslatorsUtilities utils)
			throws Exception {

		if (toLoad != null)
			return loadFolder(toLoad.getPath(), utils);

		return null;

	}

	private static Folder readFolder(Element folderElement,
			TranslatorsUtilities utils) {

		String name = folderElement.getChildText("name");
		String code = folderElement.getChildText("code");
		String parentCode = folderElement.getChildText("parentCode");
		// getChildText returns null for a missing child, and Integer.parseInt then throws
		// NumberFormatException, so a file without folderPosition fails to load.
		String position = folderElement.getChildText("folderPosition");

		Folder aFolder = new Folder(name);
		aFolder.setUuid(code);
		// the place the screen tree's reload sorts the folder by, as the kept FolderStore reads it
		aFolder.setPosition(Integer.parseInt(position));

		// Registration is what places the folder in the tree; the Folder object alone is not
		// linked to any parent here.
		utils.addNode(aFolder, parentCode, Integer.parseInt(position));
		return aFolder;
	}

	public static void saveFolder(EVCProjectModel project, Folder folder)
			throws Exception {

		Element e = getFolderElement(folder);

		// The file name depends only on the uuid, so saving the same folder again overwrites its
		// file; for example, uuid abc gives abc.xml.
		String fileName = folder.getUuid() + ".xml";
		Document foldersXml = new Document(e);

		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();

		File f = new File(project.getPath() + foldersPath);
		if (!f.exists()) {
			File folderDir = new File(project.getPath() + foldersPath);
			// mkdir creates only the last directory level, so the screens directory must already
			// exist.
			folderDir.mkdir();
			f.createNewFile();
		}

		writer.writeFile(project.getPath() + foldersPath + File.separator
				+ fileName, foldersXml);
	}

	/**
	 * readFolder looks up children by name, so the order in which they are written here does not
	 * matter when the file is read.
	 */
	private static Element getFolderElement(AbstractFolder folder) {

		Element folderElement = new Element("folder");

		Element parentCode = new Element("parentCode");
		parentCode.setText(folder.getParentUuid());
		folderElement.addContent(parentCode);

		Element position = new Element("folderPosition");
		// the folder's index among its siblings (getPosition is the place it was read at)
		position.setText(Integer.toString(folder.getIndex()));
		folderElement.addContent(position);

		Element code = new Element("code");
		code.setText(folder.getUuid());
		folderElement.addContent(code);

		Element folderName = new Element("name");
		folderName.setText(folder.getName());
		folderElement.addContent(folderName);

		return folderElement;
	}

}
