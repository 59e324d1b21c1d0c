/*
 * Reads command-line flags, loads the test classes named one per line in a file, and runs them
 * with JUnit on a separate Runner thread while the main thread waits up to the timeout. When
 * -codeCovPaths is given, the classes on those paths are instrumented with JaCoCo first and loaded
 * from memory, and after the run the collected execution data is written as an XML report of
 * covered lines. Exit status is 0 on completion, 1 for a test class that cannot be found, 2 when
 * the class list or report file cannot be read or opened, 3 on timeout and 4 on a coverage error.
 */
package it.dorralia.runner;

import it.dorralia.runner.codecoverage.CodeCoverageException;
import it.dorralia.runner.codecoverage.Instrumenter;
import it.dorralia.runner.codecoverage.MemoryClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.jacoco.core.analysis.Analyzer;
import org.jacoco.core.analysis.CoverageBuilder;
import org.jacoco.core.analysis.ICounter;
import org.jacoco.core.analysis.ICoverageNode;
import org.jacoco.core.analysis.ILine;
import org.jacoco.core.analysis.ISourceFileCoverage;
import org.jacoco.core.data.ExecutionDataStore;
import org.jacoco.core.data.SessionInfoStore;
import org.jacoco.core.runtime.IRuntime;
import org.jacoco.core.runtime.LoggerRuntime;
import org.jacoco.core.runtime.RuntimeData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Main {

    private static Logger logger = Logger.getLogger(Main.class);

    /**
     * Lower-cased once when the class loads; isWindows looks for "win" anywhere in it.
     */
    private static String OS = System.getProperty("os.name").toLowerCase();

    public static void main(String[] args) {
        logger.info(Arrays.toString(args));

        // A timeout of 0 makes Object.wait wait with no limit, so without -timeout the main thread
        // waits until the runner notifies.
        long timeout = 0;
        String outFilePath = null;
        String[] codeCovPaths = null;
        String testClassFile = null;
        String codeCovOutFile = null;

        // Each recognised flag consumes its value too, so i advances by 2, while an unknown token
        // advances by 1. For "-timeout 500 -x -outFile r.txt", i goes 0, 2, 3, 5. If a flag is
        // repeated, its last value wins.
        int i = 0;
        boolean found = false;
        while (i < args.length) {
            found = false;

            if (args[i].equals("-timeout")) {
                timeout = Long.parseLong(args[i + 1]);
                found = true;
            } else if (args[i].equals("-outFile")) {
                outFilePath = args[i + 1];
                found = true;
            } else if (args[i].equals("-testClassFile")) {
                testClassFile = args[i + 1];
                found = true;
            } else if (args[i].equals("-codeCovPaths")) {
                // For example "a.jar;classes" gives two paths on a Windows host, and
                // "a.jar:classes" does elsewhere.
                if (isWindows()) {
                    codeCovPaths = args[i + 1].split(";"); // javac uses ; under windows and : under unix by default
                } else {
                    codeCovPaths = args[i + 1].split("\\:"); // javac uses ; under windows and : under unix by default
                }

                found = true;
            } else if (args[i].equals("-codeCovOutFile")) {
                codeCovOutFile = args[i + 1];
                found = true;
            }

            if (found) {
                i += 2;
            } else {
                i++;
            }
        }

        if (usesCodeCoverage(codeCovPaths)) { // code coverage of test results requested
            // Instrumented classes report their probes through this runtime, so the same instance
            // goes to the Instrumenter and must be started before any instrumented class runs.
            IRuntime runtime = new LoggerRuntime();
            Instrumenter instrumenter = new Instrumenter(runtime);

            try {
                // Keys are dotted class names and values are the instrumented bytecode, read from
                // the directories and jars in codeCovPaths.
                Map<String, byte[]> instrClasses = instrumenter.instrument(codeCovPaths);
                RuntimeData data = new RuntimeData();
                try {
                    // If startup fails, no probe data could be recorded, so the run is abandoned
                    // with the coverage exit code.
                    runtime.startup(data);
                } catch (Exception e) {
                    logger.error(e);
                    runtime.shutdown();
                    System.exit(4); // exit code for coverage error
                }

                MemoryClassLoader memoryClassLoader = new MemoryClassLoader(instrClasses);
                // The memory loader serves the instrumented bytes. Setting it as the context
                // loader also lets code that loads classes through the context loader get the
                // instrumented versions.
                Thread.currentThread().setContextClassLoader(memoryClassLoader);
                // Test classes are loaded through the memory loader as well, so they link against
                // the instrumented classes.
                Runner runner = new Runner(getTestClasses(testClassFile, memoryClassLoader), outFilePath);
                runner.start();

                // Object.wait needs the runner's monitor. Runner.run calls notify on the same
                // monitor once JUnit returns, which ends the wait before the timeout.
                synchronized (runner) {
                    try {
                        runner.wait(timeout);
                    } catch (InterruptedException ie) {
                        logger.error(ie);
                    }
                }

                // A runner still marked running after the wait has timed out. Interrupting it also
                // closes the report writer, and the process exits with 3 without writing a
                // coverage report.
                if (runner.isRunning()) {
                    runner.interrupt();
                    logger.error("time out");
                    runtime.shutdown();
                    System.exit(3);
                }

                ExecutionDataStore executionData = new ExecutionDataStore();
                SessionInfoStore sessionInfo = new SessionInfoStore();
                // Copies the probe data gathered so far into the stores; false leaves the
                // runtime's data unreset.
                data.collect(executionData, sessionInfo, false);
                // The report is built by analysing the original, uninstrumented class files on the
                // same paths against this execution data.
                saveCoverageInfo(executionData, codeCovOutFile, codeCovPaths);
            } catch (CodeCoverageException cce) {
                logger.error(cce);
                runtime.shutdown();
                System.exit(4); // exit code for coverage error
            }

            runtime.shutdown();
            // System.exit ends the JVM even if tests left non-daemon threads running.
            System.exit(0);
        } else { // no test coverage requested
            // Passing null makes getTestClasses use Class.forName with the loader of Main.
            Runner runner = new Runner(getTestClasses(testClassFile, null), outFilePath);
            runner.start();

            synchronized (runner) {
                try {
                    runner.wait(timeout);
                } catch (InterruptedException ie) {
                    logger.error(ie);
                }
            }

            if (runner.isRunning()) {
                runner.interrupt();
                logger.error("time out");
                System.exit(3);
            }

            System.exit(0);
        }
    }

    private static void saveCoverageInfo(ExecutionDataStore executionData, String codeCovOutFile, String[] reportPaths)
	throws CodeCoverageException {
	try {
	    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

	    // root elements
	    Document doc = docBuilder.newDocument();
	    Element rootElem = doc.createElement("coverage");
	    doc.appendChild(rootElem);

	    CoverageBuilder coverageBuilder = new CoverageBuilder();
            Analyzer analyzer = new Analyzer(executionData, coverageBuilder);
            for (String reportPath: reportPaths) {
                // analyzeAll accepts both directories and jar files.
                analyzer.analyzeAll(new File(reportPath));
            }
            // Iterate through the source files
            final Collection<ISourceFileCoverage> files = coverageBuilder.getSourceFiles();
            for (ISourceFileCoverage file : files) {
                if (isCovered(file)) {
                    String name = file.getName();
                    // JaCoCo gives package names with slashes, e.g. "it/dorralia/runner" becomes
                    // "it.dorralia.runner".
                    String packageName = file.getPackageName().replace("/", ".");
                    // file elements
                    Element srcFileElem = doc.createElement("file");
                    rootElem.appendChild(srcFileElem);

                    // name attribute
                    srcFileElem.setAttribute("name", name);
                    srcFileElem.setAttribute("package", packageName);

                    // Lines in this range that hold no code have EMPTY status and, like
                    // NOT_COVERED lines, produce no element.
                    for (int lineNum = file.getFirstLine(); lineNum <= file.getLastLine(); lineNum++) {
                        ILine line = file.getLine(lineNum);
                        if (line.getStatus() == ICounter.FULLY_COVERED ||
                                line.getStatus() == ICounter.PARTLY_COVERED) {
                            // line elements
                            Element lineElem = doc.createElement("line");
                            srcFileElem.appendChild(lineElem);

                            // line number attribute
                            lineElem.setAttribute("num", Integer.toString(lineNum));
                        }
                    }

                }
            }

            // write the content into xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(codeCovOutFile));
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Without an indent amount, INDENT=yes may add line breaks but no spaces; this sets
            // two spaces per level.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(source, result);
	} catch (ParserConfigurationException pce) {
	    throw new CodeCoverageException(pce);
	} catch (IOException ioe) {
	    throw new CodeCoverageException(ioe);
	} catch (TransformerConfigurationException tce) {
	    throw new CodeCoverageException(tce);
	} catch (TransformerException te) {
	    throw new CodeCoverageException(te);
	}
    }

    /**
     * Partly covered lines count as covered, so a single line that ran in part is enough.
     */
    private static boolean isCovered(ICoverageNode node) {
        if (node.getLineCounter().getCoveredCount() > 0) return true;
        return false;
    }

    /**
     * Each line of testClassFile is passed unchanged, without trimming, as a fully qualified class
     * name, so a blank line or trailing spaces make the lookup fail. A failed lookup exits with 1
     * and a read failure with 2. An empty file gives an empty list.
     */
    private static List<Class<?>> getTestClasses(String testClassFile, ClassLoader classLoader) {
        List<Class<?>> testClasses = new ArrayList<Class<?>>();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(testClassFile));

            String line = reader.readLine();

            while (line != null) {
                try {
                    // A null loader marks the run without coverage.
                    if (classLoader == null) {
                        testClasses.add(Class.forName(line));
                    } else {
                        testClasses.add(classLoader.loadClass(line));
                    }
                } catch (ClassNotFoundException cnfe) {
                    logger.error(cnfe);
                    System.exit(1);
                }

                line = reader.readLine();
            }
        } catch (IOException ioe) {
            logger.error(ioe);
            System.exit(2);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    // nothing to do here
                }
            }
        }

        return testClasses;
    }

    /**
     * Coverage mode depends only on whether -codeCovPaths was given.
     */
    private static boolean usesCodeCoverage(String[] codeCovPaths) {
        if (codeCovPaths == null) return false;
        return true;
    }

    private static boolean isWindows() {
        if (OS.indexOf("win") >= 0) {
            return true;
        }
        return false;
    }

}
