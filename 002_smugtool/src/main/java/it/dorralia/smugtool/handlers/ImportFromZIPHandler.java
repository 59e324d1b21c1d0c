/*
 * Replaces the stored mutant data of the project selected in the Package Explorer with the
 * contents of a ZIP file the user picks. The archive is extracted into the plugin location itself,
 * not into the project folder. During extraction the existing project folder is kept aside as a
 * copy with an .old extension, and it is restored if extraction throws PersistenceException.
 */
package it.dorralia.smugtool.handlers;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.persistence.IOUtils;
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

public class ImportFromZIPHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			IJavaProject currJavaProject = WorkspaceUtils.getSelectedProjectInPackageExplorer();
			if (currJavaProject == null) {
				ViewUtilis.showError("Please make sure that there is a Java project selected");
				return null;
			}
			FileDialog dialog = new FileDialog(HandlerUtil.getActiveShell(event));
			dialog.setText("Import mutants of " + currJavaProject.getElementName() + " from:");
			dialog.setFilterExtensions(new String[] { "*.zip" });
			String zipPath = dialog.open();
			// A cancelled file dialog returns null and leaves the stored data untouched.
			if (zipPath != null) {
				IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName());
				// The old folder is moved aside first, so an import replaces the stored data instead
				// of merging into it. If extraction then fails, the old folder is put back.
				IPath oldHomeJavaProject = homeJavaProject.addFileExtension("old");
				// Any .old folder left from an earlier run is removed first so the rename below
				// has a free target; for project MyProj the folder MyProj becomes MyProj.old.
				IOUtils.deleteFolder(oldHomeJavaProject);
				homeJavaProject.toFile().renameTo(oldHomeJavaProject.toFile());
				try {
					ZIPUtils.unzipAll(zipPath, Activator.getDefault().getPluginLocation().toOSString());
				} catch (PersistenceException pe) {
					// Whatever was partly extracted is deleted before the saved folder is renamed
					// back, and the error is rethrown so the outer catch shows it.
					IOUtils.deleteFolder(homeJavaProject);
					oldHomeJavaProject.toFile().renameTo(homeJavaProject.toFile());
					throw pe;
				}
				// After a successful extraction the saved copy is no longer needed.
				IOUtils.deleteFolder(oldHomeJavaProject);
				Console.getInstance().println("Imported mutants of " + currJavaProject.getElementName(), Console.MSG_INFORMATION);
			}

		} catch (CoreException ce) {
			ViewUtilis.showError(ce.getMessage());
		} catch (PersistenceException pe) {
			ViewUtilis.showError(pe.getMessage());
		}
		return null;
	}

}
