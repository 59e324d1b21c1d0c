/*
 * Loads all stored mutant groups of the project selected in the Package Explorer into one tree and
 * shows it in MutantView. Group files are read in index order and attached under a new root named
 * Root, and each is renamed Group_<index>. The project and the tree go into the EntityMap, which
 * is handed to the view before mutantGroupsScreen is called.
 */
package it.dorralia.smugtool.handlers;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.EntityMap;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.persistence.PersistenceException;
import it.dorralia.smugtool.utils.WorkspaceUtils;
import it.dorralia.smugtool.views.MutantView;
import it.dorralia.smugtool.views.ViewUtilis;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.ui.handlers.HandlerUtil;

public class LoadMutantGroupsHandler extends AbstractHandler {

	/**
	 * Filled on each run and handed to MutantView; a later run overwrites the same keys.
	 */
	private EntityMap entityMap = new EntityMap();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			IJavaProject currJavaProject = WorkspaceUtils.getSelectedProjectInPackageExplorer();
			if (currJavaProject == null) {
				ViewUtilis.showError("Please make sure that there are the mutant groups for the selected Java project");
				return null;
			}
			
			IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(currJavaProject.getElementName());
			IPath homeMutantGroups = homeJavaProject.append(Constants.MUTANT_GROUPS_FILE_NAME);
			if (!existMutantGroups(homeMutantGroups)) {
				ViewUtilis.showError("No mutant pool of " + currJavaProject.getElementName() + " has been found. Please make sure that there are the mutant groups for the selected Java project.");
				return null;
			}
			// The files are read as 0.xml, 1.xml and so on up to the first missing number, so other
			// entries in the folder are passed over.
			int nGroups = 0;
			// Example: with 0.xml, 1.xml and 3.xml present, nGroups stops at 2 and 3.xml is never
			// read.
			while (homeMutantGroups.append(String.valueOf(nGroups)).addFileExtension("xml").toFile().exists()) {
				nGroups++;
			}
			// The root is built with a null constructor argument and given the name Root; each
			// loaded group is then linked to it both ways, through setParent and addChild.
			CompositeMutant mutantGroups = new CompositeMutant(null);
			mutantGroups.setName("Root");
			for (int i = 0; i < nGroups; i++) {
				CompositeMutant mutantGroup = (CompositeMutant) DAOXMLIComponent.load(homeMutantGroups.append(String.valueOf(i)).addFileExtension("xml").toOSString());
				// The name set here replaces whatever name was saved in the file, so each label
				// matches its file index.
				mutantGroup.setName("Group_" + i);
				mutantGroup.setParent(mutantGroups);
				mutantGroups.addChild(mutantGroup);
			}

			//Populate entity map
			entityMap.putEntity(Constants.CURR_JAVA_PROJECT, currJavaProject);
			entityMap.putEntity(Constants.MUTANT_GROUPS, mutantGroups);

			// Retrieve mutant view, opening it when it is not open
			MutantView view = (MutantView)HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().showView(MutantView.ID);
			view.setEntityMap(entityMap);
			// Called after setEntityMap, so the view already holds the project and the group tree.
			view.mutantGroupsScreen();
		} catch (CoreException | PersistenceException e) {
			ViewUtilis.showError(e.getMessage());
		}
		return null;
	}

	/**
	 * Groups count as present when the file for index 0 exists; this is the same check the
	 * generation handler makes.
	 */
	private boolean existMutantGroups(IPath homeMutantGroups) {
		if (homeMutantGroups.append("0.xml").toFile().exists()) {
			return true;
		}
		return false;
	}

}
