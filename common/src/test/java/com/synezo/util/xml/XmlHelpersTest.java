/*
 * Round-trips a small JDOM document through two writer and reader pairs: JiMWriter with Loader,
 * and XMLUtil's write, load and XPath select. The sample holds non-ASCII text, text padded with
 * spaces and an empty element, showing that the characters survive and how each writer treats
 * whitespace. It also checks classpath loading, and that Loader does not pull in external
 * entities.
 */
package com.synezo.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlHelpersTest {

	@TempDir
	Path dir;

	private static Document sample() {
		Element root = new Element("screens");
		// Non-ASCII characters check that the file's encoding survives writing and reading.
		root.addContent(new Element("screen").setAttribute("id", "1").setText("Inicio ñ €"));
		root.addContent(new Element("screen").setAttribute("id", "2").setText("  spaced  "));
		root.addContent(new Element("empty"));
		return new Document(root);
	}

	@Test
	void jimWriterWritesAFileThatLoaderReadsBack() throws Exception {
		// Neither new nor sub exists yet; writeFile has to create them.
		String path = dir.resolve("new/sub/doc.xml").toString();

		new JiMWriter().writeFile(path, sample());
		Document loaded = new Loader().loadFile(path);

		List<Element> screens = loaded.getRootElement().getChildren("screen");
		assertEquals("Inicio ñ €", screens.get(0).getText());
		// Only whitespace-only text is trimmed; text with content keeps its spaces.
		assertEquals("  spaced  ", screens.get(1).getText());
	}

	@Test
	void xmlUtilWritesLoadsAndQueriesWithXPath() throws Exception {
		File file = dir.resolve("a/b/doc.xml").toFile();

		XMLUtil.writeXMLDocument(file, sample());
		String written = Files.readString(file.toPath());
		Document loaded = XMLUtil.loadXMLDocument(file.getPath());

		// The empty element is written as a start and end tag pair, not as a self-closing tag.
		assertTrue(written.contains("<empty></empty>"));
		assertEquals("Inicio ñ €", loaded.getRootElement().getChildText("screen"));
		List<Element> found = XMLUtil.selectNodesWithXPath(loaded, "//screen[@id='2']");
		assertEquals(1, found.size());
		// The pretty format of XMLUtil trims text, unlike JiMWriter's.
		assertEquals("spaced", found.get(0).getText());
		// A null document gives an empty list rather than an exception.
		assertEquals(0, XMLUtil.selectNodesWithXPath(null, "//screen").size());
	}

	@Test
	void xmlUtilLoadsClasspathResourcesAndRejectsAnEmptyPath() throws Exception {
		ClassLoader loader = getClass().getClassLoader();

		// The leading slash is dropped, as ClassLoader resources have none.
		assertEquals("sample", XMLUtil.loadXMLDocument(loader, "/xml/sample.xml").getRootElement().getName());
		// A resource that is not found gives null.
		assertNull(XMLUtil.loadXMLDocument(loader, "/no/such/file.xml"));
		// An empty path throws a RuntimeException wrapping an IllegalArgumentException.
		RuntimeException e = assertThrows(RuntimeException.class, () -> XMLUtil.loadXMLDocument(loader, ""));
		assertInstanceOf(IllegalArgumentException.class, e.getCause());
	}

	@Test
	void loaderDoesNotReadExternalEntities() throws Exception {
		Path secret = Files.writeString(dir.resolve("secret.txt"), "TOP-SECRET");
		// The DOCTYPE declares an entity pointing at a local file; if the parser resolved it, that
		// file's text would appear inside root.
		Path doc = Files.writeString(dir.resolve("doc.xml"), "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE root [<!ENTITY ext SYSTEM \"" + secret.toUri() + "\">]>\n"
				+ "<root>&ext;</root>");

		Document loaded = new Loader().loadFile(doc.toString());

		assertFalse(new XMLOutputter().outputString(loaded).contains("TOP-SECRET"));
	}
}
