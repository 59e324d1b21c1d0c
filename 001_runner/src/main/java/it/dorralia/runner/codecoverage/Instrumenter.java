/*
 * Reads class files from directories and jar files, passes each one through JaCoCo's instrumenter
 * bound to the given runtime, and collects the results in a map keyed by dotted class name for
 * Main to load from memory. Paths that are neither a directory nor named *.jar are skipped without
 * notice. A class name found again under a later path replaces the earlier entry. Read failures
 * are logged and rethrown as CodeCoverageException.
 */
package it.dorralia.runner.codecoverage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;
import org.jacoco.core.runtime.IRuntime;
import org.objectweb.asm.ClassReader;

public class Instrumenter {

    private Logger logger = Logger.getLogger(Instrumenter.class);
    private org.jacoco.core.instr.Instrumenter internalInstrumenter;

    public Instrumenter(IRuntime runtime) {
	internalInstrumenter = new org.jacoco.core.instr.Instrumenter(runtime);
    }

    public Map<String, byte[]> instrument(String[] paths)
	throws CodeCoverageException {

	Map<String, byte[]> instrumentedClasses = new HashMap<String, byte[]>();
	
	for (String path: paths) {
	    File file = new File(path);

	    if (file.isDirectory()) {
		instrumentClassesFromDirectory(file, "", instrumentedClasses);
	    } else if (file.getName().endsWith(".jar")) {
		instrumentClassesFromJarFile(file, instrumentedClasses);
	    }
	}

	return instrumentedClasses;
    }

    private void instrumentClassesFromJarFile(
	File file,
	Map<String, byte[]> instrumentedClasses) throws CodeCoverageException {

	JarFile jarFile = null;

	try {
	    jarFile = new JarFile(file);
	    Enumeration<JarEntry> allEntries = jarFile.entries();

	    while (allEntries.hasMoreElements()) {
		JarEntry jarEntry = allEntries.nextElement();
		String entryName = jarEntry.getName();

		if (!jarEntry.isDirectory() && entryName.endsWith(".class")) {
		    // The pattern is anchored at the end, so "org/x/A.class" becomes "org.x.A".
		    String className =
			jarEntry.getName().replaceFirst("\\.class$", "").replace("/", ".");
		    instrumentedClasses.put(className,
			internalInstrumenter.instrument(new ClassReader(jarFile.getInputStream(jarEntry))));
		}
	    }
	} catch (IOException ioe) {
	    logger.error(ioe);
	    throw new CodeCoverageException(ioe);
	} finally {
	    // A failure to close is only logged, so it never replaces an exception already thrown from
	    // the loop.
	    try {
		if (jarFile != null) {
		    jarFile.close();
		}
	    } catch (IOException ioe) {
		logger.error(ioe);
		ioe.printStackTrace();
	    }
	}
    }

    /**
     * packageName builds up with a leading dot: the root passes "", its subdirectory org gets
     * ".org", then ".org.x", and substring(1) drops the dot. So root/org/x/A.class becomes
     * "org.x.A", and 6 is the length of ".class".
     */
    private void instrumentClassesFromDirectory(
	File file,
	String packageName,
	Map<String, byte[]> instrumentedClasses) throws CodeCoverageException {

	if (file.exists()) {
	    File[] files = file.listFiles();

	    // listFiles returns null when the path is not a directory or cannot be listed.
	    if (files == null) {
		throw new CodeCoverageException(file.getAbsolutePath() +
		    " is not a directory");
	    }

	    for (File f: files) {
		String filename = f.getName();

		if (f.isDirectory()) {
		    instrumentClassesFromDirectory(f, packageName + "." + filename,
			instrumentedClasses);
		} else if (filename.endsWith(".class")) {
		    // classes at the root of the directory belong to the default package
		    String className = packageName.isEmpty()
			? filename.substring(0, filename.length() - 6)
			: packageName.substring(1) + "." + filename.substring(0, filename.length() - 6);

		    try {
			instrumentedClasses.put(className,
			    internalInstrumenter.instrument(new ClassReader(Files.readAllBytes(f.toPath()))));
		    } catch (IOException ioe) {
			logger.error(ioe);
			throw new CodeCoverageException(ioe);
		    }
		}
	    }
	} else {
	    logger.error(file.getAbsolutePath() + " does not exist");
	    throw new CodeCoverageException(file.getAbsolutePath() + " does not exist");
	}
    }

}
