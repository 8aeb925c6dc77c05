package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void noArgumentsPrintsUsage() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().startsWith("jsbuilder rootfile [option] \n  -c creates new directory stucture"));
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
		assertEquals("i1\ni2\na\n", read(new File(folder, "javascript.js")));
		assertEquals("s\n", read(new File(folder, "css.css")));
		assertEquals("l\n", read(new File(folder, "libs.js")));
	}

}
