/*
 * Round-trips a small folder tree through ZipUtil, and unzips an archive whose entry names a path
 * outside the target. Each test works in a JUnit temporary folder that is removed afterwards.
 */
package com.elrilia.launcherlab.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Theme packages are zipped and unzipped through ZipUtil (XPackageZipPackageTool). */
public class ZipUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipThenUnzipRestoresTheFolderTree() throws Exception {
		// A tree with one nested file and one top-level file, so that both depths are covered.
		File src = tmp.newFolder("theme");
		new File(src, "img").mkdirs();
		Files.write(new File(src, "img/bg.png").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(src, "xscreen.xml").toPath(), "<x/>".getBytes(StandardCharsets.UTF_8));
		File zip = new File(tmp.getRoot(), "theme.zip");

		ZipUtil.zip(src.getPath(), zip.getPath());
		File out = new File(tmp.getRoot(), "out");
		ZipUtil.unzip(zip.getPath(), out.getPath());

		// The unzipped paths start with theme/, so the archive's entries carry the source folder's
		// own name.
		assertEquals("<x/>", new String(Files.readAllBytes(new File(out, "theme/xscreen.xml").toPath()), StandardCharsets.UTF_8));
		assertEquals(3, Files.readAllBytes(new File(out, "theme/img/bg.png").toPath()).length);
	}

	@Test
	public void unzipSkipsEntriesThatClimbOutOfTheTarget() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// "../escaped.txt" resolves to the temporary root, a sibling of out, which is the
			// place checked below.
			z.putNextEntry(new ZipEntry("../escaped.txt"));
			z.write(1);
			z.closeEntry();
			z.putNextEntry(new ZipEntry("kept.txt"));
			z.write(2);
			z.closeEntry();
		}
		File out = new File(tmp.getRoot(), "out");
		ZipUtil.unzip(zip.getPath(), out.getPath());

		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
		// The well-formed entry after the skipped one must still be written.
		assertEquals(1, Files.readAllBytes(new File(out, "kept.txt").toPath()).length);
	}
}
