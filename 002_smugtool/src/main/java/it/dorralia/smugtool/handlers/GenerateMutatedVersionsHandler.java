/*
 * Generates mutated versions of the project picked in a context menu from its stored mutant
 * groups. execute resolves the groups folder under the plugin location and stops with an error
 * dialog when no groups are found. Otherwise it runs MutatedVersionsGeneration on a separate
 * thread in a progress dialog without a cancel button. Any failure is shown in an error dialog.
 */
package it.dorralia.smugtool.handlers;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.actions.MutatedVersionsGeneration;
import it.dorralia.smugtool.utils.WorkspaceUtils;
import it.dorralia.smugtool.views.ViewUtilis;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class GenerateMutatedVersionsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		try {
			WorkspaceUtils.disableAutoBuilding();

			IJavaProject currJavaProject = WorkspaceUtils.getJavaProject(selection);
			IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName());
			IPath homeMutantGroups = homeJavaProject.append(Constants.MUTANT_GROUPS_FILE_NAME);
			// Generation needs the XML group files written by the group creation command.
			if (!existMutantGroups(homeMutantGroups)) {
				ViewUtilis.showError("Mutant groups of " + currJavaProject.getElementName() + " have not been found! Please make sure to create mutant groups before");
				return null;
			}

			ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(HandlerUtil.getActiveShell(event));
			// run blocks until the generation ends; an exception thrown inside it arrives wrapped
			// in InvocationTargetException.
			progressDialog.run(true, false, new MutatedVersionsGeneration(currJavaProject, homeMutantGroups));

		} catch (CoreException | InterruptedException | InvocationTargetException e) {
			ViewUtilis.showError(e.getMessage());
		}
		return null;
	}

	/**
	 * Groups count as present when the file for index 0 exists, matching the 0-based names the
	 * creation command writes; no other file in the folder is checked.
	 */
	private boolean existMutantGroups(IPath homeMutantGroups) {
		if (homeMutantGroups.append("0.xml").toFile().exists()) {
			return true;
		}
		return false;
	}

}
