/*
 * Command-line tool that sets up a workspace folder layout or bundles each source folder into one
 * output file. main reads a root path and an option, then calls create to make directories and
 * fetch a test framework archive, or calls build once per folder and target. Each build call reads
 * every file in one folder, puts an init file's lines first, and writes the joined lines to a file
 * under the root.
 */
package main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

public class Main {


	public static void main(String[] args) throws Exception { 


		long time = System.currentTimeMillis(); 

		// Two arguments are required, root path then option, so a single argument also falls
		// through to the help text.
		if (args.length <= 1) {
			args = new String[1];
			args[0] = "--help";
		}

		if (args[0].equals("--help")) {
			System.out.println("jsbuilder rootfile [option] \n  -c creates new directory stucture\n  -b builds the project\n  -t builds the project to test\n  -a builds the project and builds the project to test"); 
			return;
		} else {

			File root = new File(args[0]);

			// The options are checked one after another rather than as alternatives, and an
			// unrecognised option matches none of them, so nothing is built or created.
			if (args[1].equals("-c")) {
				create(root, time);
			} 

			if (args[1].equals("-b")) {

				System.out.println("Building project at " + root.getAbsolutePath()); 

				build(new File(root, "src/"), "bin/javascript.js"); 
				build(new File(root, "css/"), "bin/css.css"); 
				build(new File(root, "libs/"), "bin/libs.js"); 

				System.out.println("Done in " + (System.currentTimeMillis() - time) + "ms"); 

			} 

			if (args[1].equals("-t")) {

				System.out.println("Building project to test at " + root.getAbsolutePath()); 

				build(new File(root, "src/"), "jasmine/src/javascript.js"); 
				build(new File(root, "css/"), "jasmine/src/css.css"); 
				build(new File(root, "libs/"), "jasmine/src/libs.js"); 

				System.out.println("Done in " + (System.currentTimeMillis() - time) + "ms"); 

			} 

			// Combines -b and -t: each folder is read twice, once for each target.
			if (args[1].equals("-a")) {

				System.out.println("Building project and building project to test at " + root.getAbsolutePath()); 

				build(new File(root, "src/"), "bin/javascript.js"); 
				build(new File(root, "css/"), "bin/css.css"); 
				build(new File(root, "libs/"), "bin/libs.js"); 

				build(new File(root, "src/"), "jasmine/src/javascript.js"); 
				build(new File(root, "css/"), "jasmine/src/css.css"); 
				build(new File(root, "libs/"), "jasmine/src/libs.js"); 

				System.out.println("Done in " + (System.currentTimeMillis() - time) + "ms"); 

			} 

		} 


	} 

	public static void create(File root, long time) throws Exception{ 

		System.out.println("Creating a Workspace at " + root.getAbsolutePath()); 

		File jasmine = new File(root, "jasmine/"); 
		jasmine.mkdirs();

		createDirs(root, new String[]{ "src/", "css/", "bin/", "libs/"}); 

		// The archive location can be overridden with the jasmine.url system property; otherwise
		// the built-in default is downloaded in full to jasmine/jasmine.zip.
		URL website = new URL(System.getProperty("jasmine.url", "https://github.com/pivotal/jasmine/blob/master/dist/jasmine-standalone-2.0.0.zip?raw=true"));
		ReadableByteChannel rbc = Channels.newChannel(website.openStream());
		FileOutputStream fos = new FileOutputStream(jasmine.getAbsolutePath() + "/jasmine.zip");
		fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
		fos.close(); 		

		Unzip unzip = new Unzip();

		unzip.unZipIt(jasmine.getAbsolutePath() + "/jasmine.zip", jasmine.getAbsolutePath()); 

		// The archive is removed only after unZipIt returns, since it unpacks from this file into
		// the same jasmine directory.
		new File(jasmine.getAbsolutePath() + "/jasmine.zip").delete(); 

		System.out.println("Done in " + (System.currentTimeMillis() - time) + "ms");

	} 

	public static void createDirs(File root, String[] files) {

		for (int i = 0; i < files.length; i++) {
			File file = new File(root, files[i]);
			file.mkdirs(); 
		}

	} 

	@SuppressWarnings("resource")
	public static void build(File folder, String output) throws Exception {

		// Holds the last file seen whose name contains "init."; if several match, only that last
		// one is placed at the front and the others are skipped.
		File init = null; 

		ArrayList<String> lines = new ArrayList<String>(); 

		for (int i = 0; i < folder.listFiles().length; i++) {

			File file = folder.listFiles()[i]; 

			// Other files are appended in the order listFiles returns them, which the File API
			// does not guarantee to be alphabetical.
			if (!file.getName().contains("init.")){ 

				BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(Paths.get(file.getAbsolutePath())))); 

				String line = null; 
				while ((line = reader.readLine()) != null) {
					lines.add(line); 
				}

			} else {
				init = file; 
			}

		} 

		// the init file's lines are placed before all other lines
		if (init != null) {

			BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(Paths.get(init.getAbsolutePath())))); 

			ArrayList<String> initfilelines = new ArrayList<String>(); 

			String theline = null; 
			while ((theline = reader.readLine()) != null) {
				initfilelines.add(theline); 
			}

			// Reversing and then inserting each line at index 0 keeps the init file's original
			// order: lines A,B become B,A, then B goes to 0 and A goes before it, giving A,B at
			// the front.
			Collections.reverse(initfilelines);

			for (String line : initfilelines) {
				lines.add(0, line); 
			}

		}

		// The output path is resolved from the folder's parent, so "src/" with "bin/javascript.js"
		// writes root/bin/javascript.js; every line ends with "\n", whatever line ending the input
		// used.
		BufferedWriter writer = new BufferedWriter(new FileWriter(new File(folder, "../" + output))); 

		for (String line : lines) {
			writer.write(line + "\n"); 
		}

		writer.close(); 

	}

}
