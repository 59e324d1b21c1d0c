/*
 * Shared string constants for the plugin: keys for stored values, file names for the mutant pool,
 * mutant groups, test report and test suite, and option names with matching attribute keys.
 */
package it.dorralia.smugtool;

import java.io.File;

import org.eclipse.jdt.core.IJavaModel;

public class Constants {

	public static final String CURR_JAVA_PROJECT = "CURR_JAVA_PROJECT";
	public static final String PREV_JAVA_PROJECT = "PREV_JAVA_PROJECT";
	public static final String MUTANT_GROUPS = "MUTANT_GROUPS";
	/**
	 * The key is the fully qualified name of the JDT IJavaModel interface rather than a literal.
	 */
	public static final String I_JAVA_MODEL = IJavaModel.class.getName();
	
	public static final String MUTANT_POOL_FILE_NAME = "mutant_pool.xml";
	public static final String MUTANT_GROUPS_FILE_NAME = "mutant_groups";
	public static final String TEST_REPORT_FILE = "test-report.txt";
	public static final String TEST_SUITE_FILE = "test-suite.txt";
	
	/**
	 * Relative path built with the platform separator, so it contains "/" on Unix-like systems and
	 * "\" on Windows.
	 */
	public static final String RUNNER_JAR = "it.dorralia.smugtool_resources" + File.separator + "runner.jar";
	/**
	 * Option names carry a leading dash, and each is paired below with an ATTR_ key of the same
	 * stem.
	 */
	public static final String TIMEOUT = "-timeout";
	public static final String TEST_CLASSES_FILE = "-testClassFile";		
	public static final String OUT_FILE = "-outFile";
	
	public static final String CODE_COV_PATHS = "-codeCovPaths";
	public static final String CODE_COV_OUT_FILE = "-codeCovOutFile";
	
	public static final String ATTR_TIMEOUT = "ATTR_TIMEOUT";
	public static final String ATTR_TEST_CLASSES_FILE = "ATTR_TEST_CLASSES_FILE";
	public static final String ATTR_OUT_FILE = "ATTR_OUT_FILE";
	public static final String ATTR_CODE_COV_PATHS = "ATTR_CODE_COV_PATHS";
	public static final String ATTR_CODE_COV_OUT_FILE = "ATTR_CODE_COV_OUT_FILE";
	
	/**
	 * The constant's name and its string value differ, so code that looks up this key by its text
	 * must use "COPY_ATTRS".
	 */
	public static final String TEST_CLASSES_DETECTION = "COPY_ATTRS";
	public static final String CODE_COV = "CODE_COV";
	
	public static final String NO_CONF_AVAILABLE = "No configuration available";
	
}
