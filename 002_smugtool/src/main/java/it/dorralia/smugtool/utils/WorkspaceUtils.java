package it.dorralia.smugtool.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers over the workspace, its Java projects and this plug-in's launch configurations.
 */
public class WorkspaceUtils {

	/**
	 * The id of this plug-in's launch configuration type, as plugin.xml declares it.
	 */
	public static final String SMUG_LAUNCH_CONFIGURATION_TYPE = "it.dorralia.smugtool.launching.SMUGLaunchConfigurationType";

	/**
	 * Builds the project; kind is one of the IncrementalProjectBuilder kinds.
	 */
	public static void build(IJavaProject javaProject, int kind) throws CoreException {
		javaProject.getProject().build(kind, null);
	}

	/**
	 * True when an error problem marker lies anywhere in the project.
	 */
	public static boolean containsErrors(IJavaProject javaProject) throws CoreException {
		IMarker[] markers = javaProject.getProject().findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		for (IMarker marker : markers) {
			if (marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO) == IMarker.SEVERITY_ERROR) {
				return true;
			}
		}
		return false;
	}

	public static void disableAutoBuilding() throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription description = workspace.getDescription();
		description.setAutoBuilding(false);
		workspace.setDescription(description);
	}

	public static IJavaProject getJavaProject(String name) {
		return JavaCore.create(getWorkspaceRoot().getProject(name));
	}

	/**
	 * The selected project, or the Java project of the selected element; null when the selection
	 * holds neither.
	 */
	public static IJavaProject getJavaProject(ISelection selection) {
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return null;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		IJavaElement javaElement = Adapters.adapt(element, IJavaElement.class);
		if (javaElement != null) {
			return javaElement.getJavaProject();
		}
		IResource resource = Adapters.adapt(element, IResource.class);
		if (resource != null) {
			return JavaCore.create(resource.getProject());
		}
		return null;
	}

	/**
	 * The Java project of what the Package Explorer has selected, or null.
	 */
	public static IJavaProject getSelectedProjectInPackageExplorer() throws CoreException {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return null;
		}
		IJavaProject javaProject = getJavaProject(page.getSelection(JavaUI.ID_PACKAGES));
		if (javaProject == null || !javaProject.getProject().hasNature(JavaCore.NATURE_ID)) {
			return null;
		}
		return javaProject;
	}

	/**
	 * The Java project of the active selection or, failing that, of the active editor; null when
	 * there is none or when called off the UI thread.
	 */
	public static IJavaProject getCurrentJavaProject() {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return null;
		}
		IJavaProject javaProject = getJavaProject(page.getSelection());
		IEditorPart editor = page.getActiveEditor();
		if (javaProject == null && editor != null) {
			IJavaElement javaElement = Adapters.adapt(editor.getEditorInput(), IJavaElement.class);
			if (javaElement != null) {
				javaProject = javaElement.getJavaProject();
			}
		}
		return javaProject;
	}

	private static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}
		return window.getActivePage();
	}

	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * The project's folder on disk.
	 */
	public static IPath getLocation(IJavaProject javaProject) {
		return javaProject.getProject().getLocation();
	}

	/**
	 * Copies the project into the workspace under the given name; null when a project of that
	 * name already exists.
	 */
	public static IJavaProject copy(IJavaProject javaProject, String name) throws CoreException {
		IProject copy = getWorkspaceRoot().getProject(name);
		if (copy.exists()) {
			return null;
		}
		IProjectDescription description = javaProject.getProject().getDescription();
		description.setName(name);
		description.setLocation(null);
		javaProject.getProject().copy(description, true, null);
		return JavaCore.create(copy);
	}

	/**
	 * The names of this plug-in's launch configurations whose project is the given one.
	 */
	public static String[] searchSMUGConfigurations(String projectName) throws CoreException {
		List<String> names = new ArrayList<String>();
		for (ILaunchConfiguration configuration : getSMUGConfigurations()) {
			if (projectName.equals(configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""))) {
				names.add(configuration.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * This plug-in's launch configuration of the given name, or null.
	 */
	public static ILaunchConfiguration getSMUGConfiguration(String name) throws CoreException {
		for (ILaunchConfiguration configuration : getSMUGConfigurations()) {
			if (configuration.getName().equals(name)) {
				return configuration;
			}
		}
		return null;
	}

	private static ILaunchConfiguration[] getSMUGConfigurations() throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		return manager.getLaunchConfigurations(manager.getLaunchConfigurationType(SMUG_LAUNCH_CONFIGURATION_TYPE));
	}
}
