/*
 * Exports the stored mutant data of the project selected in the Package Explorer to a ZIP file the
 * user picks. The whole per-project folder under the plugin location is zipped, so the groups go
 * along when present, but the command refuses to run unless the pool file is there. Errors from
 * the workspace or from zipping are shown in an error dialog.
 */
package it.dorralia.smugtool.handlers;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.persistence.PersistenceException;
import it.dorralia.smugtool.persistence.ZIPUtils;
import it.dorralia.smugtool.utils.WorkspaceUtils;
import it.dorralia.smugtool.views.Console;
import it.dorralia.smugtool.views.ViewUtilis;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExportToZIPHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			IJavaProject currJavaProject = WorkspaceUtils.getSelectedProjectInPackageExplorer();
			// A null project means no usable project is selected in the Package Explorer.
			if (currJavaProject == null) {
				ViewUtilis.showError("Please make sure that there are either the mutant pool or the mutants groups for the selected Java project");
				return null;
			}
			IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName());
			if (!homeJavaProject.append(Constants.MUTANT_POOL_FILE_NAME).toFile().exists()) {
				ViewUtilis.showError("No mutant pool of " + currJavaProject.getElementName() + " has been found. Please make sure that the active editor contains a class belonging to a project having a mutant pool.");
				return null;
			}
			FileDialog dialog = new FileDialog(HandlerUtil.getActiveShell(event));
			dialog.setText("Export mutant pool and gruops (if available) of " + currJavaProject.getElementName() + " to:");
			dialog.setFilterExtensions(new String[] { "*.zip" });
			// open returns null when the user cancels, and then nothing is written.
			String zipPath = dialog.open();
			if (zipPath != null) {
				// The .zip extension is added only when missing: "backup" becomes "backup.zip",
				// while "backup.zip" is kept as is.
				ZIPUtils.zipAll(zipPath.endsWith(".zip") ? zipPath : zipPath + ".zip", homeJavaProject.toOSString());
				Console.getInstance().println("Exported mutant pool and gruops (if available) of " + currJavaProject.getElementName(), Console.MSG_INFORMATION);
			}

		} catch (CoreException ce) {
			ViewUtilis.showError(ce.getMessage());
		} catch (PersistenceException pe) {
			ViewUtilis.showError(pe.getMessage());
		}
		return null;
	}

}
