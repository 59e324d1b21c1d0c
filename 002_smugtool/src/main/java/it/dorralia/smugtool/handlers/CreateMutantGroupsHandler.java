/*
 * Builds mutant groups from the stored mutant pool of the project picked in a context menu, and
 * writes each group as a numbered XML file. execute resolves the project and stops with an error
 * dialog when the pool file is absent from the project's folder under the plugin location.
 * Otherwise it reads the group count, the maximum group size and a launch configuration name from
 * MutantGroupConfDialog. With a real configuration it loads the pool, runs MutantGroupsCreation in
 * a progress dialog and saves the groups it returns as 0.xml, 1.xml and so on, the names the
 * generation and loading handlers later probe for.
 */
package it.dorralia.smugtool.handlers;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.actions.MutantGroupsCreation;
import it.dorralia.smugtool.entities.EntityMap;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.persistence.IOUtils;
import it.dorralia.smugtool.persistence.PersistenceException;
import it.dorralia.smugtool.utils.WorkspaceUtils;
import it.dorralia.smugtool.views.Console;
import it.dorralia.smugtool.views.MutantGroupConfDialog;
import it.dorralia.smugtool.views.ViewUtilis;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateMutantGroupsHandler extends AbstractHandler {

	/**
	 * Handed to the configuration dialog before create(), with the current project already stored
	 * under CURR_JAVA_PROJECT; the map lives as long as the handler, so each run overwrites the
	 * same key.
	 */
	private EntityMap entityMap = new EntityMap();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		try {
			WorkspaceUtils.disableAutoBuilding();

			IJavaProject currJavaProject = WorkspaceUtils.getJavaProject(selection);
			entityMap.putEntity(Constants.CURR_JAVA_PROJECT, currJavaProject);

			// Per-project storage folder: the plugin location plus the project's element name, so
			// project MyProj is stored under <plugin location>/MyProj.
			IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName());
			if (!existsMutantPool(homeJavaProject)) {
				ViewUtilis.showError("Mutant pool of " + currJavaProject.getElementName() + " has not been found! Please make sure to create the mutant pool before");
				return null;
			}

			IPath homeMutantGroups = homeJavaProject.append(Constants.MUTANT_GROUPS_FILE_NAME);
			// The groups folder is made before the dialog opens, so it is on disk even if the user
			// then cancels.
			IOUtils.createFolder(homeMutantGroups, true);

			MutantGroupConfDialog dialog = new MutantGroupConfDialog(HandlerUtil.getActiveShell(event));
			dialog.setEntityMap(entityMap);
			dialog.create();
			if (dialog.open() != Window.OK) {
				return null;
			}
			// These values are read only after the dialog closed with OK.
			int maxGroupSize = dialog.getMaxGroupSize();
			int groupsNum = dialog.getGroupsNumber();
			String confName = dialog.getLaunchConf();

			// The dialog offers this placeholder when the project has no launch configuration.
			if (!confName.equals(Constants.NO_CONF_AVAILABLE)) {

				ILaunchConfiguration launchConfiguration = WorkspaceUtils.getSMUGConfiguration(confName);
				Tester tester = new Tester(launchConfiguration);
				// The pool is read from the same path that existsMutantPool checked above.
				CompositeMutant pool = (CompositeMutant) DAOXMLIComponent.load(Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName()).append(Constants.MUTANT_POOL_FILE_NAME).toOSString());
				ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(HandlerUtil.getActiveShell(event));
				MutantGroupsCreation creation = new MutantGroupsCreation(tester, groupsNum, maxGroupSize, pool);
				// Runs the creation on a separate thread (first argument true) without a cancel
				// button (second false); run blocks until the work ends, so getMutantGroups below
				// is read only afterwards, and failures inside arrive here as
				// InvocationTargetException.
				progressDialog.run(true, false, creation);
				List<CompositeMutant> mutantGroups = creation.getMutantGroups();
				for (int i = 0; i < mutantGroups.size(); i++) {
					// The list index names the file: with three groups the files are 0.xml, 1.xml
					// and 2.xml inside the groups folder.
					DAOXMLIComponent.save(homeMutantGroups.append(String.valueOf(i)).addFileExtension("xml").toOSString(), mutantGroups.get(i));
				}
				Console.getInstance().println(mutantGroups.size() + " mutant groups have been created", Console.MSG_INFORMATION);
				Console.getInstance().show();
			} else {
				Console.getInstance().println("No launch configuration is available for " + currJavaProject.getElementName(), Console.MSG_ERROR);
			}
		} catch (CoreException | InterruptedException | InvocationTargetException | PersistenceException e) {
			Console.getInstance().println(e.getMessage(), Console.MSG_ERROR);
		}
		return null;
	}

	/**
	 * True when the pool file is present in the given project folder; only its existence is
	 * checked, not whether it loads.
	 */
	private boolean existsMutantPool(IPath homeJavaProject) {
		if (homeJavaProject.append(Constants.MUTANT_POOL_FILE_NAME).toFile().exists()) {
			return true;
		}
		return false;
	}

}
