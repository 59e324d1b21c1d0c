package it.dorralia.smugtool.launching;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.parsering.JavaProjectUtils;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

/**
 * This class is the responsible of the execution of the mutation analysis using the
 * SMUG algorithm.
 */
public class SMUGLaunchConfigurationDelegate extends
		AbstractJavaLaunchConfigurationDelegate {
	
	/**
	 * Read and lowercased once when the class loads, so isWinOS can match "win" in any case.
	 */
	private static String os = System.getProperty("os.name").toLowerCase();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse
	 * .debug.core.ILaunchConfiguration, java.lang.String,
	 * org.eclipse.debug.core.ILaunch,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {

		// The main class to execute the
		// mutation analysis is
		// the it.dorralia.runner.Main class
		String mainTypeName = "it.dorralia.runner.Main";
		// Get the launcher type (Run or Debug mode)
		IVMRunner runner = getVMRunner(configuration, mode);
		// Get the working directory
		File workingDir = verifyWorkingDirectory(configuration);
		// Stays null when verifyWorkingDirectory returns no directory, and is passed to the runner
		// as null.
		String workingDirName = null;
		if (workingDir != null) {
			// Get the absolute path of the working directory
			workingDirName = workingDir.getAbsolutePath();
		}
		// Set the environment (system variables)
		String[] envp = getEnvironment(configuration);
		// The VM arguments
		List<String> vmArguments = new ArrayList<String>();
		// The program arguments
		List<String> programArguments = new ArrayList<String>();
		// Collect the arguments (from the Arguments tab) to the
		// VM arguments and the program arguments collections
		collectExecutionArguments(configuration, vmArguments, programArguments);
		// The VM specific attributes
		Map<String, Object> vmAttributesMap = getVMSpecificAttributesMap(configuration);
		// Get the runtime classpath of the configuration; the runner jar
		// is appended below
		String[] classpath = getClasspath(configuration);
		String boundlePath = null;
		try {
			// Locates the installed plug-in bundle; the runner jar is looked up relative to it.
			boundlePath = FileLocator.getBundleFile(
					Platform.getBundle(Activator.PLUGIN_ID)).getAbsolutePath();
		} catch (IOException e) {
			// The IOException is wrapped so the launch fails with an error status from this
			// plug-in.
			throw new CoreException(new Status(IStatus.ERROR,
					Activator.PLUGIN_ID, e.getMessage()));
		}
		// Make the path of the runner
		String runnerPath = new StringBuilder(boundlePath).append(File.separator)
				.append("..").append(File.separator).append(Constants.RUNNER_JAR).toString();
		// The runner jar goes after every project entry, so project classes come first on the
		// classpath.
		classpath = addEntryToClasspath(classpath, runnerPath);
		// The container of all this values
		VMRunnerConfiguration runConfig = new VMRunnerConfiguration(
				mainTypeName, classpath);
		runConfig.setVMArguments(vmArguments
				.toArray(new String[vmArguments.size()]));
		runConfig.setProgramArguments(programArguments
				.toArray(new String[programArguments.size()]));
		runConfig.setEnvironment(envp);
		runConfig.setWorkingDirectory(workingDirName);
		runConfig.setVMSpecificAttributesMap(vmAttributesMap);
		runConfig.setBootClassPath(getBootpath(configuration));
		// Run it!!
		runner.run(runConfig, launch, monitor);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate#collectExecutionArguments
	 * (org.eclipse.debug.core.ILaunchConfiguration, java.util.List,
	 * java.util.List)
	 */
	protected void collectExecutionArguments(ILaunchConfiguration configuration,
			List<String> vmArguments, List<String> programArguments)
			throws CoreException {
		// Program arguments are not required to run the SMUG main method
		String pgmArgs = "";
		// VM arguments from the configuration
		String vmArgs = getVMArguments(configuration);
		// The program argument string is always empty; only the configured VM argument string is
		// split into separate arguments.
		ExecutionArguments execArgs = new ExecutionArguments(vmArgs, pgmArgs);
		vmArguments.addAll(Arrays.asList(execArgs.getVMArgumentsArray()));
		// The program arguments are:
		// parameter name
		programArguments.add(Constants.TIMEOUT);
		// parameter value
		programArguments.add(Integer.toString(configuration.getAttribute(
				Constants.ATTR_TIMEOUT, 0)));
		//parameter name
		programArguments.add(Constants.OUT_FILE);
		// parameter value
		programArguments.add(configuration.getAttribute(Constants.ATTR_OUT_FILE, ""));
		// parameter name
		programArguments.add(Constants.TEST_CLASSES_FILE);
		// parameter value
		String path = configuration.getAttribute(Constants.ATTR_TEST_CLASSES_FILE, "");
		// The path is an empty string when the attribute was never set.
		programArguments.add(path);
		// When the copy option is set, the test classes file is not recreated
		boolean copy = configuration.getAttribute(Constants.TEST_CLASSES_DETECTION, false);
		// Without the copy option the file is rewritten on every launch, and the launch aborts if
		// the project is missing or has no JUnit tests.
		if (!copy) {
			// Create the test classes files
			createTestClassesFile(configuration, path);
		}
		// Check the code coverage option
		boolean codeCov = configuration.getAttribute(Constants.CODE_COV, false);
		// The two coverage options are added only when coverage is enabled, each as a name
		// followed by its value.
		if (codeCov) {
			// parameter name
			programArguments.add(Constants.CODE_COV_PATHS);
			// parameter value
			String codeCovPaths = getCodeCovPaths(configuration);
			programArguments.add(codeCovPaths);
			// parameter name
			programArguments.add(Constants.CODE_COV_OUT_FILE);
			// parameter value
			programArguments.add(configuration.getAttribute(Constants.ATTR_CODE_COV_OUT_FILE, ""));
		}
	}
	
	/**
	 * Compute the path of the classes of the Java Project under test. 
	 * 
	 * @param configuration The tab configuration
	 * 
	 * @return The path of the classes of the java project under test.
	 * 
	 * @throws CoreException
	 */
	private String getCodeCovPaths(ILaunchConfiguration configuration)
			throws CoreException {
		IRuntimeClasspathEntry[] entries = JavaRuntime
				.computeUnresolvedRuntimeClasspath(configuration);
		// Resolving turns container entries into concrete locations that can be compared with the
		// project folder.
		entries = JavaRuntime.resolveRuntimeClasspath(entries, configuration);
		String projectLocation = WorkspaceUtils.getLocation(JavaRuntime.getJavaProject(configuration)).toOSString();
		// The separator follows the platform path-list convention: ";" on Windows, ":" elsewhere.
		String separator = ":";
		if(isWinOS()) {
			separator = ";";
		}
		StringBuilder buffer = new StringBuilder();
		// The set drops duplicate locations, and the buffer keeps them in first-seen order.
		Set<String> set = new HashSet<String>(entries.length);
		for (int i = 0; i < entries.length; i++) {
			// Only user class entries that are directories under the project folder count, so jars
			// and outside libraries are left out. On a Java 9 or newer JRE the user classes are
			// marked CLASS_PATH instead of USER_CLASSES.
			int property = entries[i].getClasspathProperty();
			if ((property == IRuntimeClasspathEntry.USER_CLASSES || property == IRuntimeClasspathEntry.CLASS_PATH) && isOutputLocation(projectLocation, entries[i])) {
				String location = entries[i].getLocation();
				if (!set.contains(location)) {
					set.add(location);
					buffer.append(location);
					buffer.append(separator);
				}
			}
		}
		// Removes the separator added after the last location, if any location was added.
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}

	/**
	 * Check if the entry location is a directory located inside the Java Project under test.
	 * 
	 * @param projectLocation The Java Project location
	 * @param entry The classpath entry
	 * 
	 * @return <code>true</code> if the entry location is a directory inside the Java Project under test. <code>false</code>
	 * in other case.
	 * 
	 * @throws CoreException
	 */
	private boolean isOutputLocation(String projectLocation, IRuntimeClasspathEntry entry) throws CoreException {
		String location = entry.getLocation();
		// Rejects entries without a location, and entries that are not existing directories.
		if(location != null && location.startsWith(projectLocation) && new File(location).isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * Create the test classes file.
	 * 
	 * @param configuration The tab configuration
	 * @param path The file path
	 * 
	 * @throws CoreException
	 */
	private void createTestClassesFile(ILaunchConfiguration configuration,
			String path) throws CoreException {
		IJavaProject javaProject = JavaRuntime.getJavaProject(configuration);
		if (javaProject == null) {
			// abort always throws, so the code below never runs with a null project.
			this
					.abort("The selected java project has not been found");
		}
		Set<String> testClasses = JavaProjectUtils.getJUnitTestClasses(javaProject);
		// A project without JUnit test classes ends the launch.
		if (testClasses.isEmpty()) {
			this.abort("The selected java project ("
					+ javaProject.getElementName()
					+ ") does not have JUnit test cases");
		}
		try {
			this.createFile(testClasses, path);
		} catch (IOException e) {
			this.abort(e.getMessage());
		}
	}
	
	/**
	 * Write the test classes to the file at the given path, replacing any existing file.
	 * 
	 * @param testClasses The set of test clases
	 * @param path The path of the test classes file
	 * 
	 * @throws IOException
	 */
	private void createFile(Set<String> testClasses, String path) throws IOException {
		File file = new File(path);
		// The writer below opens the file in append mode, so deleting it first keeps old lines
		// from piling up.
		if(file.exists()) {
			file.delete();
		}
		// Autoflush is on, so each println is flushed as it is written.
		PrintWriter writer = new PrintWriter(new FileWriter(file, true), true);		
		for(String testClass : testClasses) {
			writer.println(testClass);
		}
		writer.close();
	}
	
	/**
	 * Add an entry to the classpath.
	 * 
	 * @param classpath The current classpath
	 * @param entry The new entry
	 * 
	 * @return The updated classpath with the new entry.
	 */
	private String[] addEntryToClasspath(final String[] classpath, final String entry) {
		// The copy is one slot longer; for 2 entries the new array has length 3, and the entry
		// goes to index 2.
		String[] newClasspath = new String[classpath.length + 1];
		for(int i = 0; i < classpath.length; i++) {
			newClasspath[i] = classpath[i];
		}
		newClasspath[newClasspath.length - 1] = entry;
		return newClasspath;
	}
	
	/**
	 * Check if the Operation System is Windows.
	 * 
	 * @return <code>true</code> if the Operation System is Windows. <code>false</code> in other case.
	 */
	private boolean isWinOS() {
		if(os.indexOf("win") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Helper method for abort.
	 * 
	 * @param message The abort message
	 * 
	 * @throws CoreException
	 */
	protected void abort(String message) throws CoreException {
		// Always throws; it never returns normally.
		throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, message));
	}
}
