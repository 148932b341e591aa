/*
 * Runs a write-then-read round trip through two file server accesses: LocalSystemServerAccess on a
 * temporary folder and FTPServerAccess against an in-process fake FTP server. Each test uploads a
 * file to a server path, checks it arrived on the server side, downloads it into a local folder
 * and compares the contents, then checks that a failing transfer throws FileServerAccessException.
 */
package com.synezo.fileserveraccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.fileserveraccess.exception.FileServerAccessException;
import com.synezo.util.crypto.tripledes.DoEncrypt;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Upload and download of a file through the file server accesses: a folder of this machine, and
 * an FTP server on the loopback address.
 */
class FileServerAccessTest {

	@TempDir
	Path dir;

	@Test
	void localServerWritesAndReadsBackFile() throws Exception {
		Path server = Files.createDirectory(dir.resolve("server"));
		File upload = Files.write(dir.resolve("page.html"), "<p>hi</p>".getBytes(StandardCharsets.UTF_8)).toFile();
		LocalSystemServerAccess access = new LocalSystemServerAccess(server.toUri());

		// The target is relative to the server root URI, and missing folders such as proto1 are
		// created on the way.
		access.writeFile(upload.getPath(), "proto1/page.html");
		assertTrue(Files.exists(server.resolve("proto1/page.html")));

		// The download target is a folder given with a trailing separator; readFile stores the
		// file under its own name only, so proto1/page.html lands as down/page.html.
		String download = dir.resolve("down") + "/";
		access.readFile("proto1/page.html", download);
		assertEquals("<p>hi</p>", Files.readString(Path.of(download, "page.html")));

		// A local source file that does not exist is reported as FileServerAccessException.
		assertThrows(FileServerAccessException.class,
				() -> access.writeFile(dir.resolve("missing.html").toString(), "proto1/missing.html"));
	}

	@Test
	void ftpServerTakesFileAndGivesItBack() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer();
		// Port 0 lets the fake server take any free port, which is read back with
		// getServerControlPort once it has started.
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("deploy", "s3cret", "/"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		// The fake file system needs its root directory before anything can be stored under it.
		fs.add(new DirectoryEntry("/"));
		ftp.setFileSystem(fs);
		ftp.start();
		try {
			URI uri = new URI("ftp://127.0.0.1:" + ftp.getServerControlPort() + "/");
			// The access is given the password in its DoEncrypt-encrypted form, not the plain one
			// the fake account holds.
			FTPServerAccess access = new FTPServerAccess(uri, "deploy", new DoEncrypt().encrypt("s3cret"));
			File upload = Files.write(dir.resolve("comments.xml"), "<c/>".getBytes(StandardCharsets.UTF_8)).toFile();

			access.writeFile(upload.getPath(), "/stored.xml");
			assertTrue(fs.exists("/stored.xml"));

			// Here the folder has no trailing separator and the file still lands inside it as
			// down/stored.xml.
			access.readFile("/stored.xml", dir.resolve("down").toString());
			assertEquals("<c/>", Files.readString(dir.resolve("down/stored.xml")));

			// a picture comes back byte for byte (its header holds a CR LF)
			File png = Files.write(dir.resolve("logo.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}).toFile();
			access.writeFile(png.getPath(), "/logo.png");
			access.readFile("/logo.png", dir.resolve("down").toString());
			// Comparing every byte shows the transfer does not rewrite line endings.
			assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(dir.resolve("down/logo.png")));

			// readFilePart on a path the server lacks throws rather than returning nothing.
			assertThrows(FileServerAccessException.class,
					() -> access.readFilePart("/absent.xml", dir.resolve("down").toString()));
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			ftp.stop();
		}
	}
}
