/*
 * Serializes JDOM documents as pretty-printed XML to standard output, to a file or to a byte
 * array, and can rewrite a file from raw bytes by reparsing them. Each method builds its own
 * XMLOutputter and Format, so no state is shared between calls and they may be called in any
 * order. File output is UTF-8 with whitespace-only text trimmed, while the byte array and the
 * rewritten file are declared as ISO-8859-1.
 */
package com.synezo.util.xml;

import com.synezo.util.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JiMWriter{

    /**
     * Writes pretty-printed XML to System.out and leaves that stream open, since the whole process
     * shares it.
     */
    public void write(Document document) throws IOException  {
        XMLOutputter output = new XMLOutputter();
        output.setFormat(Format.getPrettyFormat());
        output.output(document, System.out);
    }

    /**
    * Close writer and file stream!!
     * @param file
     * @param document
     * @throws IOException
     */
    public void writeFile(String file, Document document) throws IOException  {
        File f = new File(file);
        // Missing parent directories are created only when the target file itself is absent; an
        // existing file is simply overwritten below.
        if(!f.exists()){
            // If the path contains File.separator, everything before the last one is treated as
            // the directory.
            int sepIndex = file.lastIndexOf(File.separator);
            if(sepIndex >= 0){
                String path= file.substring(0,sepIndex);
                File pathFile= new File(path);
                if(!pathFile.exists())
                	FileUtils.safeMkdirs(pathFile);
            }
            f.createNewFile();
        }

        // Opening the stream truncates any earlier content, so the document fully replaces the old
        // file.
        FileOutputStream archivoWriter = new FileOutputStream(f);
        Writer writer = new OutputStreamWriter(archivoWriter, "UTF-8");
        try{
            XMLOutputter output = new XMLOutputter();
            Format prettyFormat = Format.getPrettyFormat();
            // Text made only of whitespace is dropped; any other text is written exactly as held.
            prettyFormat.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
            output.setFormat(prettyFormat);
            output.output(document, writer);
        }catch (IOException e) {
            throw e;
        } finally {
        	// The writer is closed first so its buffered characters are flushed into the file
        	// stream; closing the stream first would leave them unwritten.
        	writer.close();
        	archivoWriter.close();
        }
    }


    public byte[] writeFileToByteArray(Document document) throws IOException  {
        ByteArrayOutputStream archivoWriter = new ByteArrayOutputStream();
        try{
            XMLOutputter output = new XMLOutputter();
            Format fmt = Format.getPrettyFormat();
            output.setFormat(fmt.setEncoding("ISO-8859-1"));
            output.output(document, archivoWriter);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // everything written.
            archivoWriter.close();
        }catch (IOException e) {
        	archivoWriter.close();
            throw e;
        }
        return archivoWriter.toByteArray();
    }

    /**
     * Create file from array of bytes.
     * @param fileName
     * @param dataBytes
     */
    public void writeFileFromBytes(String fileName , byte[] dataBytes) throws IOException{
        File f = new File(fileName);
        if(!f.exists())
            f.createNewFile();

        FileOutputStream fos = new FileOutputStream(f);
        try{
            fos.write(dataBytes);
            // The stream is closed before parsing so the builder reads the complete bytes back
            // from disk.
            fos.close();

            Document doc= new Document();
            SAXBuilder builder = new SAXBuilder(false);
            // External entity references are not resolved, and SAXBuilder(false) also turns off
            // DTD validation.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            doc= builder.build(fileName);

            XMLOutputter output = new XMLOutputter();
            Format fmt = Format.getPrettyFormat();
            output.setFormat(fmt.setEncoding("ISO-8859-1"));

            // rewrite the file with the formatted document
            fos = new FileOutputStream(f);
            // The reparsed document replaces the raw bytes, now pretty-printed and declared as
            // ISO-8859-1.
            output.output(doc, fos);
            fos.close();
        }catch (JDOMException e){
        	fos.close();
            throw new IOException(e);
        }catch (IOException e){
        	fos.close();
            throw e;
        }
    }
}
