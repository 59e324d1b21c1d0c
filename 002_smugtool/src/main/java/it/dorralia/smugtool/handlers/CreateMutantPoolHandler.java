/*
 * Collects settings from MutantPoolConfDialog and starts MutantPoolCreation for the project picked
 * in a context menu. execute makes the project's storage folder under the plugin location and puts
 * the project and the workspace Java model into the EntityMap it hands to the dialog. After OK,
 * the dialog's previous and current selections become lists of package fragment roots, and a named
 * launch configuration becomes a Tester. The creation then runs in a progress dialog with the
 * storage folder as its home.
 */
package it.dorralia.smugtool.handlers;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.actions.MutantPoolCreation;
import it.dorralia.smugtool.entities.EntityMap;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.persistence.IOUtils;
import it.dorralia.smugtool.utils.WorkspaceUtils;
import it.dorralia.smugtool.views.Console;
import it.dorralia.smugtool.views.MutantPoolConfDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateMutantPoolHandler extends AbstractHandler {

	private EntityMap entityMap = new EntityMap();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		try {

			WorkspaceUtils.disableAutoBuilding();

			IJavaProject currJavaProject = WorkspaceUtils.getJavaProject(selection);
			IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName());
			// The folder is created before the dialog opens, so a cancelled dialog still leaves it
			// on disk.
			IOUtils.createFolder(homeJavaProject, false);
			entityMap.putEntity(Constants.CURR_JAVA_PROJECT, currJavaProject);

			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot workspaceRoot = workspace.getRoot();
			// The Java model is built from the whole workspace root, not from the selected project
			// alone.
			IJavaModel javaModel = JavaCore.create(workspaceRoot);
			entityMap.putEntity(Constants.I_JAVA_MODEL, javaModel);
			MutantPoolConfDialog dialog = new MutantPoolConfDialog(HandlerUtil.getActiveShell(event));
			dialog.setEntityMap(entityMap);
			dialog.create();
			if (dialog.open() == Window.OK) {

				List<IPackageFragmentRoot> prevPkgFragmentRoots = new ArrayList<IPackageFragmentRoot>();
				// Previous selections are filtered: only IPackageFragmentRoot entries are kept and
				// any other element type is dropped.
				for (Object prevSelectedElem : dialog.getPrevSelectedElems()) {
					if (prevSelectedElem instanceof IPackageFragmentRoot) {
						prevPkgFragmentRoots.add((IPackageFragmentRoot) prevSelectedElem);
					}
				}
				List<IPackageFragmentRoot> currPkgFragmentRoots = new ArrayList<IPackageFragmentRoot>();
				// Unlike the previous selections, these are cast without a type check, so this
				// loop relies on the dialog returning only package fragment roots here.
				for (Object currSelectedElem : dialog.getCurrSelectedElems()) {
					currPkgFragmentRoots.add((IPackageFragmentRoot) currSelectedElem);
				}
				List<String> mutantOperators = dialog.getSelectedOperetors();

				String confName = dialog.getLaunchConf();
				// The tester stays null when the dialog returns no configuration name, and the
				// creation is then started with a null tester.
				Tester tester = null;
				if (confName != null) {
					if (!confName.equals(Constants.NO_CONF_AVAILABLE)) {
						ILaunchConfiguration launchConfiguration = WorkspaceUtils.getSMUGConfiguration(confName);
						tester = new Tester(launchConfiguration);
					} else {
						// The placeholder name ends the command here, before any creation is
						// started.
						Console.getInstance().println("No launch configuration is available for " + currJavaProject.getElementName(), Console.MSG_ERROR);
						return null;
					}
				}

				ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(HandlerUtil.getActiveShell(event));
				// Forked and not cancelable; the call blocks until MutantPoolCreation finishes or
				// throws.
				progressDialog.run(true, false, new MutantPoolCreation(prevPkgFragmentRoots, currPkgFragmentRoots, mutantOperators, homeJavaProject, tester));

			}

		} catch (InvocationTargetException e) {
			// The cause of a failure in the background run is printed, not its empty wrapper.
			Console.getInstance().println(e.getTargetException().toString(), Console.MSG_ERROR);
		} catch (CoreException | InterruptedException e) {
			// CoreException and InterruptedException are reported by their own message.
			Console.getInstance().println(e.getMessage(), Console.MSG_ERROR);
		}
		return null;
	}
}
