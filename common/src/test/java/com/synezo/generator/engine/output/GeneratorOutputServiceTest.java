/*
 * Writes small pages through GeneratorOutputService with two output strategies and compares the
 * resulting text. page builds an inline '$'-delimited template whose line breaks, indentation and
 * HTML comment make the compressed output's effect visible.
 */
package com.synezo.generator.engine.output;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.stringtemplate.v4.ST;

/**
 * The output strategies the context controllers hand to GeneratorOutputService: compressed HTML
 * for the requirements and review pages, appending output for the files several controllers add
 * to.
 */
class GeneratorOutputServiceTest {

    @TempDir
    Path tmp;

    private static ST page(String body) {
        ST st = new ST("<html>\n  <!-- generated -->\n  <body>$body$</body>\n</html>", '$', '$');
        st.add("body", body);
        return st;
    }

    @Test
    void compressedHtmlDropsCommentsAndRunsOfSpaces() throws Exception {
        Path file = tmp.resolve("review/requirements.html");
        CompressedHtmlOutput out = new CompressedHtmlOutput(false, true);

        // The review folder doesn't exist yet and is created by the write.
        new GeneratorOutputService().write(file.toString(), page("R1   -   Login"), out);

        // The comment is removed and each whitespace run folds to one space: "<html>\n  <!--
        // generated -->\n  <body>" becomes "<html> <body>", and "R1   -   Login" becomes "R1 -
        // Login".
        assertEquals("<html> <body>R1 - Login</body> </html>", Files.readString(file));
        // render gives the same compressed text without writing a file.
        assertEquals("<html> <body>x</body> </html>", new GeneratorOutputService().render(page("x"), out));
    }

    @Test
    void appendingOutputKeepsWhatEarlierWritesLeft() throws Exception {
        Path file = tmp.resolve("resources/links.js");
        GeneratorOutputService service = new GeneratorOutputService();
        SynchronizedFileOutput out = new SynchronizedFileOutput(false, true);

        // These templates use the default delimiters and hold none, so they render as literal
        // text; the second write to the same path appends, giving a;b;.
        service.write(file.toString(), new ST("a;"), out);
        service.write(file.toString(), new ST("b;"), out);

        assertEquals("a;b;", Files.readString(file));
    }
}
