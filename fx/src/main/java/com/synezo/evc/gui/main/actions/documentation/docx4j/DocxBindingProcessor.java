/*
 * Finishes the document that DocxProcessor.process2 saved as temp.docx in tempDir: it loads it,
 * runs OpenDoPE preprocessing and the integrity pass, applies the XML data bindings, then strips
 * the content controls, blanks placeholder text, saves to outputPath and deletes the temporary
 * file.
 */
package com.synezo.evc.gui.main.actions.documentation.docx4j;

import java.io.File;
import java.io.IOException;

import org.docx4j.model.datastorage.BindingHandler;
import org.docx4j.model.datastorage.OpenDoPEHandler;
import org.docx4j.model.datastorage.OpenDoPEIntegrity;
import org.docx4j.model.datastorage.RemovalHandler;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public class DocxBindingProcessor extends DocxProcessor {

    public DocxBindingProcessor(String baseDir, String inputPath, String outputPath, String tempDir) {
        super(baseDir, inputPath, outputPath, tempDir);
    }

    @Override
    public void finish() throws Exception {
        // If a stale output file cannot be deleted, an IOException stops the run before any
        // document work is done.
        if (new File(outputPath).exists()) if (!new File(outputPath).delete()) throw new IOException();
        File tempWordFile = new File(tempDir + File.separator + "temp.docx");
        WordprocessingMLPackage wmlp = WordprocessingMLPackage.load(tempWordFile);
        OpenDoPEHandler opel = new OpenDoPEHandler(wmlp);
        opel.preprocess();
        
        OpenDoPEIntegrity odi = new OpenDoPEIntegrity();
        odi.process(wmlp);
        
        BindingHandler.setHyperlinkStyle("Hyperlink");
        try {
            BindingHandler.applyBindings(wmlp.getMainDocumentPart());
            if (new File(outputPath).exists()) if (!new File(outputPath).delete()) throw new IOException();
        } catch (Exception e) {
            throw e;
        } finally {
        }
        RemovalHandler removalHandler = new RemovalHandler();
        // ALL with an empty tag array removes every content control, leaving only the bound
        // content.
        removalHandler.removeSDTs(wmlp, RemovalHandler.Quantifier.ALL, new String[0]);
        // Only text elements whose whole value equals the Word placeholder are emptied.
        this.replaceText(wmlp, "", "Click here to enter text.");
        wmlp.save(new java.io.File(this.outputPath));
        tempWordFile.delete();
    }
}
