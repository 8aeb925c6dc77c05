/*
 * Tests Main's command-line options against temporary project trees. With no option it should
 * print usage. The -b, -t and -a options should join the sources into bin, jasmine/src or both.
 * The -c option should create the folder layout and unpack a zip whose location the test passes
 * through the jasmine.url property.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void noArgumentsOrNoOptionPrintsUsage() throws Exception {
		// Both an empty array and a lone root argument without an option must print the same usage
		// text.
		for (String[] args : new String[][]{ {}, { "app" } }) {
			PrintStream out = System.out;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			System.setOut(new PrintStream(buffer));
			try {
				Main.main(args);
			} finally {
				// Restoring System.out in finally keeps later output visible even if main throws.
				System.setOut(out);
			}
			assertTrue(buffer.toString().startsWith("jsbuilder rootfile [option] \n  -c creates new directory stucture"));
		}
	}

	@Test
	public void buildJoinsFilesWithInitFirst() throws Exception {
		File root = project("bin");
		Main.main(new String[]{ root.getPath(), "-b" });
		assertBuilt(new File(root, "bin"));
	}

	@Test
	public void buildToTestWritesJasmineSrc() throws Exception {
		File root = project("jasmine/src");
		Main.main(new String[]{ root.getPath(), "-t" });
		assertBuilt(new File(root, "jasmine/src"));
	}

	@Test
	public void buildAllWritesBoth() throws Exception {
		File root = project("bin");
		new File(root, "jasmine/src").mkdirs();
		Main.main(new String[]{ root.getPath(), "-a" });
		assertBuilt(new File(root, "bin"));
		assertBuilt(new File(root, "jasmine/src"));
	}

	@Test
	public void createMakesFoldersAndUnpacksDownload() throws Exception {
		File zip = tmp.newFile("download.zip");
		// The archive holds an empty "lib/" directory entry and a nested file, covering both
		// directory creation and missing parent folders.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("lib/"));
		out.putNextEntry(new ZipEntry("spec/deep/a.js"));
		out.write("spec\n".getBytes());
		out.close();
		File root = new File(tmp.getRoot(), "app");
		System.setProperty("jasmine.url", zip.toURI().toString());
		try {
			Main.main(new String[]{ root.getPath(), "-c" });
		} finally {
			// Clearing the property keeps the file URI from reaching other tests in the same JVM.
			System.clearProperty("jasmine.url");
		}
		for (String dir : new String[]{ "src", "css", "bin", "libs", "jasmine/lib" }) {
			assertTrue(dir, new File(root, dir).isDirectory());
		}
		// The nested entry lands under jasmine, and the downloaded jasmine.zip must not remain
		// there afterwards.
		assertEquals("spec\n", read(new File(root, "jasmine/spec/deep/a.js")));
		assertFalse(new File(root, "jasmine/jasmine.zip").exists());
	}

	/**
	 * Each project gets one file in src, css and libs, and init.js has two lines so the output
	 * order can be checked.
	 */
	private File project(String output) throws Exception {
		File root = tmp.newFolder("app");
		new File(root, output).mkdirs();
		write(new File(root, "src/a.js"), "a\n");
		write(new File(root, "src/init.js"), "i1\ni2\n");
		write(new File(root, "css/s.css"), "s\n");
		write(new File(root, "libs/l.js"), "l\n");
		return root;
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	private void assertBuilt(File folder) throws Exception {
		// The expected text puts init.js before a.js, even though a.js sorts first by name.
		assertEquals("i1\ni2\na\n", read(new File(folder, "javascript.js")));
		assertEquals("s\n", read(new File(folder, "css.css")));
		assertEquals("l\n", read(new File(folder, "libs.js")));
	}

}
