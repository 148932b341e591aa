/*
 * Exercises the file helpers inside a fresh temporary folder. It covers zipping a project folder
 * and unzipping it elsewhere, and unzipping with a prefix or with an entry that climbs out of the
 * target. It also covers zipping to and from memory, copying a folder with exclusions and in
 * append mode, deep deletion, and writing base64 content into folders that don't exist yet. Every
 * fixture is built by write under dir, so no test sees another's files.
 */
package com.synezo.util.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	/**
	 * JUnit injects a new temporary folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/**
	 * Files.writeString fails when the parent folder is missing, so the parents are created first;
	 * the written path is returned for tests that need it.
	 */
	private Path write(String relative, String content) throws IOException {
		Path p = dir.resolve(relative);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, content);
	}

	@Test
	void zipsAProjectAndUnzipsItElsewhere() throws IOException {
		write("project/index.xml", "<project/>");
		write("project/images/logo.png", "png");
		write("project/images/cache.tmp", "skip");
		Files.createDirectories(dir.resolve("project/empty"));
		String zip = dir.resolve("project.zip").toString();

		// "cache.tmp" is in the exclusion list, so that file should be left out of the zip; the
		// second list is empty here.
		FileUtils.zipProject(dir.resolve("project").toString(), zip, List.of("cache.tmp"), List.of(), Deflater.BEST_SPEED);
		FileUtils.unZip(zip, dir.resolve("opened").toString());

		assertEquals("<project/>", Files.readString(dir.resolve("opened/index.xml")));
		assertEquals("png", Files.readString(dir.resolve("opened/images/logo.png")));
		assertFalse(Files.exists(dir.resolve("opened/images/cache.tmp")));
		// The empty folder must come back as a folder, so the zip has to carry directory entries
		// and not only files.
		assertTrue(Files.isDirectory(dir.resolve("opened/empty")));
	}

	@Test
	void unZipStripsAPrefixAndRefusesEntriesOutsideTheFolder() throws IOException {
		String zip = dir.resolve("in.zip").toString();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("prj/a/b.txt"));
			out.write("b".getBytes());
			out.putNextEntry(new ZipEntry("other/c.txt"));
			out.write("c".getBytes());
		}
		// With the prefix "prj/", the entry "prj/a/b.txt" lands at out/a/b.txt; "other/c.txt"
		// lacks the prefix and is extracted under its full name.
		FileUtils.unZip(zip, dir.resolve("out").toString(), "prj/");
		assertEquals("b", Files.readString(dir.resolve("out/a/b.txt")));
		assertEquals("c", Files.readString(dir.resolve("out/other/c.txt")));

		String evil = dir.resolve("evil.zip").toString();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
			// "../escaped.txt" would resolve to dir/escaped.txt, one level above dest.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write("x".getBytes());
		}
		// unZip must refuse such an entry with an IOException, and the next check shows nothing
		// was written outside before it did.
		assertThrows(IOException.class, () -> FileUtils.unZip(evil, dir.resolve("dest").toString()));
		assertFalse(Files.exists(dir.resolve("escaped.txt")));
	}

	@Test
	void zipsAndUnzipsInMemory() throws Exception {
		write("folder/x.txt", "x");
		write("folder/sub/y.txt", "y");

		// The folder's own name is kept as the top of each entry, as copy/folder/x.txt below
		// shows.
		byte[] zipped = FileUtils.ZipFromDiskToMemory(List.of(dir.resolve("folder").toString()));
		FileUtils.UnZipFromMemoryToDisk(zipped, dir.resolve("copy").toString());

		assertEquals("x", Files.readString(dir.resolve("copy/folder/x.txt")));
		assertEquals("y", Files.readString(dir.resolve("copy/folder/sub/y.txt")));
		// The two files give two entries in memory; folders are not counted here.
		assertEquals(2, FileUtils.UnZipFromMemoryToMemory(zipped).size());
	}

	@Test
	void copyDirectoryToSkipsExcludedNamesAndKeepsFilesWhenNotOverwriting() throws IOException {
		write("src/keep.txt", "new");
		write("src/add.txt", "added");
		write("src/sub/mytmp.txt", "excluded by substring");
		write("dest/keep.txt", "old");

		// "tmp" matches mytmp.txt by substring, so it is skipped; with both flags false, the
		// existing keep.txt keeps "old" while the new add.txt is copied.
		FileUtils.copyDirectoryTo(dir.resolve("src").toString(), dir.resolve("dest").toString(), List.of("tmp"), false, false);

		assertEquals("old", Files.readString(dir.resolve("dest/keep.txt")));
		assertEquals("added", Files.readString(dir.resolve("dest/add.txt")));
		assertFalse(Files.exists(dir.resolve("dest/sub/mytmp.txt")));

		// With both flags true, the source text is appended to the existing file: "old" followed
		// by "new" gives "oldnew".
		FileUtils.copyDirectoryTo(dir.resolve("src").toString(), dir.resolve("dest").toString(), new HashSet<>(), true, true);
		assertEquals("oldnew", Files.readString(dir.resolve("dest/keep.txt")));
	}

	@Test
	void deletesTreesButKeepsExcludedNamesAndTheRootWhenAsked() throws IOException {
		write("tree/a/b.txt", "b");
		write("tree/keep.me", "k");
		write("tree/c.txt", "c");

		// The root folder stays, as does the excluded "keep.me"; the subfolder a and c.txt are
		// removed.
		FileUtils.deepDeleteDirExceptRoot(dir.resolve("tree").toString(), List.of("keep.me"));
		assertEquals(List.of("keep.me"), List.of(dir.resolve("tree").toFile().list()));

		assertTrue(FileUtils.deepDeleteDir(dir.resolve("tree").toString()));
		assertFalse(Files.exists(dir.resolve("tree")));
		// A path that never existed still counts as deleted.
		assertTrue(FileUtils.deepDeleteDir(dir.resolve("never-there").toString()));
	}

	@Test
	void writesABase64ImageToANewFolder() throws IOException {
		// A few arbitrary bytes, compared byte for byte after the base64 round trip; images/new
		// does not exist before the write.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		File dest = dir.resolve("images/new/pic.png").toFile();

		FileUtils.writeFileTo(Base64.getEncoder().encodeToString(png), dest);

		assertArrayEquals(png, Files.readAllBytes(dest.toPath()));
	}
}
