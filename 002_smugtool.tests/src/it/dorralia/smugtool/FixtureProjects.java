package it.dorralia.smugtool;

import it.dorralia.smugtool.entities.parsering.JavaProjectUtils;
import it.dorralia.smugtool.launching.DebugElementKindEventWaiter;
import it.dorralia.smugtool.launching.DebugEventWaiter;
import it.dorralia.smugtool.launching.views.SMUGTab;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

/**
 * Brings the fixture projects of test-resources into the test workspace; those with JUnit tests
 * get a launch configuration of this plug-in's type named after them.
 */
public class FixtureProjects {

	/**
	 * The runner's timeout in the fixtures' launch configurations, in milliseconds.
	 */
	public static final int TIMEOUT = 10000;

	/**
	 * Copies test-resources/name into the workspace and opens it as a project, unless the
	 * workspace already holds it.
	 */
	public static IProject open(String name) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		if (project.exists()) {
			return project;
		}
		File source = new File(FileLocator.toFileURL(
				Platform.getBundle("it.dorralia.smugtool.tests").getEntry("test-resources/" + name)).getPath());
		Path target = workspace.getRoot().getLocation().append(name).toFile().toPath();
		try (Stream<Path> files = Files.walk(source.toPath())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = target.resolve(source.toPath().relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		project.create(workspace.loadProjectDescription(
				new org.eclipse.core.runtime.Path(target.resolve(".project").toString())), null);
		project.open(null);
		if (!JavaProjectUtils.getJUnitTestClasses(JavaCore.create(project)).isEmpty()) {
			createLaunchConfiguration(name);
		}
		return project;
	}

	/**
	 * A copy of the project under the given name, unless the workspace holds it already, whose
	 * file has each even-numbered string of the replacements replaced by the one that follows it.
	 */
	public static IJavaProject copy(IJavaProject javaProject, String name, String file, String... replacements) throws Exception {
		IJavaProject copy = WorkspaceUtils.getJavaProject(name);
		if (copy.exists()) {
			return copy;
		}
		copy = WorkspaceUtils.copy(javaProject, name);
		IFile copyFile = copy.getProject().getFile(file);
		String source = new String(copyFile.getContents().readAllBytes(), StandardCharsets.UTF_8);
		for (int i = 0; i < replacements.length; i += 2) {
			source = source.replace(replacements[i], replacements[i + 1]);
		}
		copyFile.setContents(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), true, false, null);
		return copy;
	}

	/**
	 * Makes the configuration as the launch dialog does, through SMUGTab.setDefaults, with a
	 * timeout of seconds, and runs it once, as a user does, so that its test classes file exists
	 * for the runs that do not detect the test classes again.
	 */
	public static void createLaunchConfiguration(String projectName) throws Exception {
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(WorkspaceUtils.SMUG_LAUNCH_CONFIGURATION_TYPE).newInstance(null, projectName);
		new SMUGTab().setDefaults(configuration);
		configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, projectName);
		configuration.setAttribute(Constants.ATTR_TIMEOUT, TIMEOUT);
		DebugEventWaiter waiter = new DebugElementKindEventWaiter(DebugEvent.TERMINATE, IProcess.class);
		configuration.doSave().launch(ILaunchManager.RUN_MODE, null);
		waiter.waitForEvent();
	}
}
