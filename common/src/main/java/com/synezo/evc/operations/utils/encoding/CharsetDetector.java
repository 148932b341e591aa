/*
 * Guesses the character set of a file by streaming its bytes in 1024-byte buffers through the
 * chardet nsDetector, which reports its guess to a CharsetObserver.
 */
package com.synezo.evc.operations.utils.encoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.mozilla.intl.chardet.nsDetector;

public class CharsetDetector {

    public static Charset detectCharset(File f) throws IOException {
        Charset charset = null;

        FileInputStream fis = new FileInputStream(f.getAbsolutePath());

        nsDetector detector = new nsDetector(nsDetector.ALL);

        CharsetObserver observer = new CharsetObserver();
        detector.Init(observer);

        try {
        byte[] buf = new byte[1024];
        int len;
        boolean done = false;
        boolean isAscii = true;

        // Buffers are tested for ASCII until one is not; from then on DoIt is fed each buffer
        // until it returns true.
        while ((len = fis.read(buf, 0, buf.length)) != -1) {

            // Check if the stream is only ascii.
            if (isAscii)
                isAscii = detector.isAscii(buf, len);

            // DoIt if non-ascii and not done yet.
            if (!isAscii && !done)
                done = detector.DoIt(buf, len, false);
        }
        detector.DataEnd();
        } finally {
            fis.close();
        }

        // Without any notification, this is the platform default charset.
        charset = observer.getCharset();

        return charset;
    }

}
