/*
 * Renders the bare view group's Index and Canvas templates from map-and-list attributes, has
 * OutputEngine write them, and reads the files back. loadGroup gives each test a fresh group whose
 * listener records template errors; index builds an Index aimed at a path, since a page's target
 * file is its own output attribute rather than an argument to write. The tests cover writing into
 * folders that don't exist yet, the optimized mode's single-line output, and the error kinds when
 * a parent path is a plain file.
 */
package com.synezo.generator.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;
import org.stringtemplate.v4.misc.STMessage;

/**
 * The template-system engine: the bare view group, loaded as GenericController loads it, renders
 * the index and a screen page from the attributes ViewController sets ("output", "index",
 * "canvas"; maps stand in for ModelIndex/ModelCanvas/ModelComponent until the model lands), and
 * OutputEngine writes each page to the file its template names.
 */
class OutputEngineTest {

    /**
     * A fresh temp folder per test.
     */
    @TempDir
    Path tmp;

    private final List<String> templateErrors = new ArrayList<>();
    private STGroup group;

    @BeforeEach
    void loadGroup() {
        // A fresh group per test, so templateErrors only holds messages from this test's lookups
        // and renders.
        group = new STGroupFile("com/synezo/generator/context/view/ViewBare.stg", '$', '$');
        group.setListener(new STErrorListener() {
            public void compileTimeError(STMessage msg) { templateErrors.add(msg.toString()); }
            public void runTimeError(STMessage msg) { templateErrors.add(msg.toString()); }
            public void IOError(STMessage msg) { templateErrors.add(msg.toString()); }
            public void internalError(STMessage msg) { templateErrors.add(msg.toString()); }
        });
    }

    /**
     * output is the file to write; initialCanvas screens/s1 is later read back as the redirect url
     * html/screens/s1.html.
     */
    private ST index(String output) {
        ST index = group.getInstanceOf("Index");
        index.add("output", output);
        index.add("index", Map.of("initialCanvas", "screens/s1", "title", "Shop"));
        return index;
    }

    @Test
    void writesTheIndexAndAScreenPageIntoMissingFolders() throws Exception {
        // A string ending in a slash; export and html/screens don't exist yet, so writing must
        // create them.
        String out = tmp.resolve("export").toString() + "/";
        ST canvas = group.getInstanceOf("Canvas");
        canvas.add("output", out + "html/screens/s1.html");
        // canvas holds the page's title and root div data, include.style for stylesheet links, and
        // components.components for the child widgets, each naming the template that renders it.
        canvas.add("canvas", Map.of(
                "identifier", "s-s1", "classes", "screen s-s1", "name", "Home", "title", "Shop - Home",
                "include", Map.of("style", List.of("../../resources/screens/s1-1.css"), "script", List.of()),
                "components", Map.of("components", List.of(
                        Map.of("template", "Label", "identifier", "s-welcome", "classes", "label", "text", "Welcome"),
                        Map.of("template", "Text", "identifier", "s-user", "classes", "text", "property", "user", "value", "bob")))));

        // false turns off the optimized output checked in the next test; one engine writes both
        // pages.
        OutputEngine engine = new OutputEngine(false);
        engine.write(index(out + "index.html"));
        engine.write(canvas);

        assertEquals(List.of(), templateErrors);
        String indexHtml = Files.readString(tmp.resolve("export/index.html"));
        assertTrue(indexHtml.contains("url=html/screens/s1.html"), indexHtml);
        String page = Files.readString(tmp.resolve("export/html/screens/s1.html"));
        assertTrue(page.contains("<title>Shop - Home</title>"), page);
        assertTrue(page.contains("href=\"../../resources/screens/s1-1.css\""), page);
        assertTrue(page.contains("<div id=\"s-s1\" class=\"screen s-s1\" name=\"Home\">"), page);
        assertTrue(page.contains("<div id=\"s-welcome\" class=\"label\"><span>Welcome</span></div>"), page);
        // The Text widget's property becomes the input's name and its value the value.
        assertTrue(page.contains("<input type=\"text\" name=\"user\" value=\"bob\"/>"), page);
    }

    @Test
    void optimizedOutputDropsLineBreaksAndIndentation() throws Exception {
        Path file = tmp.resolve("index.html");
        // true asks for optimized output; the file sits straight in the existing temp folder.
        new OutputEngine(true).write(index(file.toString()));

        String html = Files.readString(file);
        assertFalse(html.contains("\n"), html);
        // The page starts with no break between tags, so line breaks were dropped rather than
        // turned into spaces.
        assertTrue(html.startsWith("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/>"), html);
    }

    @Test
    void aPageThatCannotBeCreatedReportsAccessDeniedAndPathError() throws Exception {
        // A plain file named export, so index.html is asked for beneath a file.
        Path blocker = Files.createFile(tmp.resolve("export"));

        GeneratorException e = assertThrows(GeneratorException.class,
                () -> new OutputEngine(false).write(index(blocker.resolve("index.html").toString())));

        // Copied into a list so the order is compared as well.
        assertEquals(List.of(GeneratorException.ExceptionType.ACCESS_DENIED, GeneratorException.ExceptionType.PATH_ERROR),
                new ArrayList<>(e.getErrorTypes()));
    }
}
