/*
 * Extracts every entry of a zip archive into an output folder, creating directories as needed and
 * overwriting existing files, and aborts on any entry whose resolved path would leave that folder.
 */
package main;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

	public void unZipIt(String zipFile, String outputFolder) throws Exception {

		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));

		Path folder = new File(outputFolder).getCanonicalFile().toPath();
		ZipEntry entry = null;
		while ((entry = zis.getNextEntry()) != null) {
			File file = new File(outputFolder, entry.getName());
			// Canonical paths resolve ".." segments, so an entry named "../x" lands outside the
			// folder and stops extraction here before anything is written for it.
			if (!file.getCanonicalFile().toPath().startsWith(folder)) {
				throw new Exception("Entry outside " + outputFolder + ": " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				Files.copy(zis, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}

		zis.close();

	}

}
