package com.synezo.evc.igu.activityscenarios.util;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * This class is for modifying the xmi files that contain information about the scenario
 */
public class ModifyXMLScenarioFile {
	/**
	 * Updates project path
	 * 
	 * @param canonicalPath
	 * @param nameFile
	 */
	public static void modifyProjectPath(String canonicalPath, String nameFile) {

		File container = new File(canonicalPath);

		File attachedFiles[] = container.listFiles();

		List<File> fileToModify = new ArrayList();

		// listFiles returns null when the path is not a readable directory. Nothing is done then.
		if (attachedFiles == null) {
			return;
		}

		for (int i = 0; i < attachedFiles.length; i++) {
			File f = attachedFiles[i];
			if (f.getName().endsWith(".activityscenarios_diagram")) {
				fileToModify.add(f);
			}
		}

		for (int j = 0; j < fileToModify.size(); j++) {
			Loader loader = new Loader();

			try {
				Document doc = loader.loadFile(canonicalPath + File.separator + fileToModify.get(j).getName());
				Element rootEl = doc.getRootElement();
				// Localizes the element we need to change
				String point = canonicalPath + File.separator;
				// Backslashes are turned into forward slashes so the directory can be used inside
				// a file: URL.
				String pathFile = point.replaceAll("\\\\", "/");
				List lChildren = rootEl.getChildren("children");

				Attribute urlMacAttribute;
				String[] urlTokensPost;
				String newUrl;
				for (int hijo = 0; hijo < lChildren.size(); hijo++) {
					Element children = (Element)lChildren.get(hijo);

					Element xmlElement = children.getChild("element");
					Attribute urlAttribute = xmlElement.getAttribute("href");

					if (urlAttribute != null) {
						// The href must contain '#'. Index 1 is read unchecked, and the resulting
						// exception is not among those caught below.
						urlTokensPost = urlAttribute.getValue().split("#");
						// Modifies the attribute to correspond to your new
						// environment
						if (GefUtilities.macPlatform) {
							// The length() - 8 drops the "_diagram" suffix, so the href points at
							// the model file beside the diagram. For example,
							// "Flow.activityscenarios_diagram" becomes "Flow.activityscenarios#"
							// followed by the fragment. On the Mac platform the href is an
							// absolute file: URL; elsewhere it is the bare file name, resolved
							// relative to the diagram.
							newUrl = "file:" + pathFile
									+ fileToModify.get(j).getName()
											.subSequence(0, fileToModify.get(j).getName().length() - 8)
									+ "#" + urlTokensPost[1];
						} else {
							newUrl = fileToModify.get(j).getName()
									.subSequence(0, fileToModify.get(j).getName().length() - 8)
									+ "#" + urlTokensPost[1];
						}
						urlAttribute.setValue(newUrl);
					}
				}

				// root page
				Element xmlElement = rootEl.getChild("element");
				// Unlike the children and edges, the root element's href is used without a null
				// check, so it must be present.
				Attribute urlAttribute = xmlElement.getAttribute("href");

				// Modifies the attribute to correspond to your new environment

				if (GefUtilities.macPlatform) {
					newUrl = "file:" + pathFile + fileToModify.get(j).getName()
							.subSequence(0, fileToModify.get(j).getName().length() - 8) + "#/";
				} else {
					newUrl = fileToModify.get(j).getName().subSequence(0, fileToModify.get(j).getName().length() - 8)
							+ "#/";
				}

				urlAttribute.setValue(newUrl);

				// Localizes the element we need to change
				List lEdges = rootEl.getChildren("edges");

				for (int hijo = 0; hijo < lEdges.size(); hijo++) {
					Element edgeMain = (Element)lEdges.get(hijo);

					// get edges
					Element edgeElement = edgeMain.getChild("element");
					Attribute urlEdgeAttribute = edgeElement.getAttribute("href");

					if (urlEdgeAttribute != null) {
						String[] urlEdgeValueTokens = urlEdgeAttribute.getValue().split("#");
						// Modifies the attribute to correspond to your new
						// environment

						String newUrlEdge;
						if (GefUtilities.macPlatform) {
							newUrlEdge = "file:" + pathFile
									+ fileToModify.get(j).getName()
											.subSequence(0, fileToModify.get(j).getName().length() - 8)
									+ "#" + urlEdgeValueTokens[1];
						} else {
							newUrlEdge = fileToModify.get(j).getName()
									.subSequence(0, fileToModify.get(j).getName().length() - 8)
									+ "#" + urlEdgeValueTokens[1];
						}

						urlEdgeAttribute.setValue(newUrlEdge);
					}

				}

				JiMWriter writer = new JiMWriter();
				// The rewritten document overwrites the diagram it was loaded from.
				writer.writeFile(canonicalPath + File.separator + fileToModify.get(j).getName(), doc);
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Changes the diagram name when it's modified.
	 * 
	 * @param oldName
	 * @param appendXmi
	 * @param currentCanonPath
	 * @param newName
	 * @throws FileNotFoundException
	 */
	public static void changeScenarioName(String oldName, String appendXmi, String currentCanonPath, String newName)
			throws FileNotFoundException {

		// get the file which name has been changed
		File container = new File(appendXmi).getParentFile();
		File attachedFiles[] = container.listFiles();
		File fileToModify = null;

		if (attachedFiles == null) {
			return;
		}

		for (int i = 0; i < attachedFiles.length; i++) {
			File f = attachedFiles[i];
			// Matching ignores case, and the first match in listing order wins.
			if (f.getName().equalsIgnoreCase(oldName + ".activityscenarios_diagram")) {
				fileToModify = f;
				break;
			}
		}

		if (fileToModify == null) {
			// This is thrown only when no diagram matches. Load and write failures are printed,
			// not thrown.
			throw new FileNotFoundException();
		}

		Loader loader = new Loader();
		try {
			// because I have to reload it,
			// I take it as currentCanonPath parameter the canonical path
			// of the file to modify
			Document doc = loader.loadFile(fileToModify.getCanonicalPath());
			Element rootEl = doc.getRootElement();
			String point = appendXmi + File.separator;
			String pathFile = point.replaceAll("\\\\", "/");
			Attribute urlAttribute;

			urlAttribute = rootEl.getAttribute("name");

			// Modifies the attribute to correspond to your new environment
			urlAttribute.setValue(newName);

			JiMWriter writer = new JiMWriter();
			writer.writeFile(fileToModify.getCanonicalPath(), doc);

		} catch (JDOMException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Converts old scenario files: each .activityscenarios file gets a random
	 * UUID as its name and the references in the associated
	 * .activityscenarios_diagram file are updated to it.
	 */
	public static void modifyOldScenarioFiles(String path) {
		File container = new File(path);
		File scenarioFiles[] = container.listFiles(new FilenameFilter() {
			public boolean accept(File dir, java.lang.String name) {
				if (name.endsWith(".activityscenarios_diagram")) {
					return true;
				}
				return false;
			}
		});

		if (scenarioFiles == null) {
			return;
		}

		// get old file name in order to find the associated .activityscenarios
		// file
		for (File file : scenarioFiles) {
			// Each diagram gets its own random UUID, which becomes the base name of both files.
			String newFileName = UUID.randomUUID().toString();
			String oldFileName = file.getName();
			String oldFileNameShortened = oldFileName.substring(0, oldFileName.lastIndexOf("."));

			File activityScenarios = new File(path + File.separator + oldFileNameShortened + ".activityscenarios");

			if (activityScenarios.exists()) {
				// The model file is renamed before the diagram references are rewritten. A diagram
				// with no matching .activityscenarios file is left untouched.
				if (activityScenarios.renameTo(new File(path + File.separator + newFileName + ".activityscenarios"))) {
					// now modify the ref in the associated .activityscenario_diagram
					// file
					setScenarioUUID(file, newFileName);
				}
			}

		}

	}

	private static void setScenarioUUID(File diagram, String newFileFileName) {

		Loader loader = new Loader();
		try {
			Document doc = loader.loadFile(diagram.getCanonicalPath());
			Element rootEl = doc.getRootElement();
			// I save the previous path in case I need to accede to other file
			// (diagram)
			String mainCurrentPath = diagram.getParentFile().getCanonicalPath();
			Attribute urlAttribute;

			String newDiagramName = newFileFileName + ".activityscenarios_diagram";
			// I modify activityscenarios
			urlAttribute = rootEl.getAttribute("name");
			// "%20" is decoded to a space, and the text from the last '.' onward is dropped. For
			// example, "My%20Flow.activityscenarios" becomes "My Flow". A name with no '.' makes
			// substring throw.
			String nameValue = urlAttribute.getValue().replace("%20", " ");
			String nameShortened = nameValue.substring(0, nameValue.lastIndexOf("."));
			urlAttribute.setValue(nameShortened);
			List lHijos = rootEl.getChildren("children");
			String[] urlTokensPost;
			String newUrl;
			for (int i = 0; i < lHijos.size(); ++i) {
				Element children = (Element)lHijos.get(i);
				Element xmlElement = children.getChild("element");

				Attribute urlActualAttribute = xmlElement.getAttribute("href");

				if (urlActualAttribute != null) {
					urlTokensPost = urlActualAttribute.getValue().split("#");
					// Modifies the attribute to correspond to your new
					// environment
					// Be careful to change the path.
					newUrl = urlTokensPost[0].replace(nameShortened, newFileFileName) + "#" + urlTokensPost[1];

					urlActualAttribute.setValue(newUrl);
				}
			}

			// root page
			Element xmlElement = rootEl.getChild("element");
			Attribute urlActualAttribute = xmlElement.getAttribute("href");

			// Modifies the attribute to correspond to your new environment

			urlTokensPost = urlActualAttribute.getValue().split("#");
			newUrl = urlTokensPost[0].replace(nameShortened, newFileFileName) + "#" + urlTokensPost[1];

			urlActualAttribute.setValue(newUrl);

			// edges
			List lEdges = rootEl.getChildren("edges");

			for (int hijo = 0; hijo < lEdges.size(); hijo++) {
				Element edgeMain = (Element)lEdges.get(hijo);

				// get edges
				Element edgeElement = edgeMain.getChild("element");
				Attribute urlEdgeAttribute = edgeElement.getAttribute("href");

				if (urlEdgeAttribute != null) {
					String[] urlEdgeValueTokens = urlEdgeAttribute.getValue().split("#");

					// Modifies the attribute to correspond to your new
					// environment

					String newUrlEdge;

					newUrlEdge = urlEdgeValueTokens[0].replace(nameShortened, newFileFileName) + "#"
							+ urlEdgeValueTokens[1];

					urlEdgeAttribute.setValue(newUrlEdge);
				}

			}

			JiMWriter writer = new JiMWriter();
			writer.writeFile(diagram.getCanonicalPath(), doc);
			// The diagram is written under its old path first and only then renamed to the UUID
			// name. Its model file was already renamed by the caller.
			diagram.renameTo(new File(mainCurrentPath + File.separator + newDiagramName));

		} catch (JDOMException e1) {
			e1.printStackTrace();
			restoreScenarioName(diagram, newFileFileName);
		} catch (IOException e1) {
			e1.printStackTrace();
			restoreScenarioName(diagram, newFileFileName);
		}
	}

	private static void restoreScenarioName(File diagram, String newFileFileName) {
		String diagramName = diagram.getName();
		File parent = diagram.getParentFile();
		new File(parent, newFileFileName + ".activityscenarios").renameTo(
				new File(parent, diagramName.substring(0, diagramName.lastIndexOf(".")) + ".activityscenarios"));
	}
}
