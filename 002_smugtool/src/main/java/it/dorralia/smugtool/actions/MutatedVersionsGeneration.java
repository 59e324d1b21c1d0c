/*
 * For each saved mutant group, copies the current Java project into the workspace under a new name
 * and applies that group's mutants to the copy, giving one mutated version per group. Groups are
 * read from numbered XML files in the groups directory, and copy i is named after the project with
 * the suffix _i. Before the mutants of a group are applied, they are sorted by a MutantComparator
 * bound to the copy, and each is then applied through a Mutator on its compilation unit in that
 * copy.
 */
package it.dorralia.smugtool.actions;

import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.entities.mutation.MutantComparator;
import it.dorralia.smugtool.entities.mutation.MutantException;
import it.dorralia.smugtool.entities.mutation.Mutator;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.persistence.PersistenceException;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class MutatedVersionsGeneration implements IRunnableWithProgress {

	private IJavaProject currJavaProject;
	private IPath homeMutantGroups;

	public MutatedVersionsGeneration(IJavaProject currJavaProject, IPath homeMutantGroups) {
		super();
		this.currJavaProject = currJavaProject;
		this.homeMutantGroups = homeMutantGroups;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// Groups are read as 0.xml, 1.xml and so on up to the first missing number, so other
			// entries in the directory are passed over.
			int nGroups = 0;
			// With 0.xml, 1.xml and 3.xml present, nGroups ends at 2 and 3.xml is never loaded.
			while (homeMutantGroups.append(String.valueOf(nGroups)).addFileExtension("xml").toFile().exists()) {
				nGroups++;
			}
			monitor.beginTask("Generating mutated versions...", nGroups);
			for (int i = 0; i < nGroups; i++) {
				monitor.subTask("Generating the mutated version " + i + "...");
				CompositeMutant mutantGroup = (CompositeMutant) DAOXMLIComponent.load(
						homeMutantGroups.append(String.valueOf(i)).addFileExtension("xml").toOSString());
				// For a project named demo, group 1 is copied to demo_1.
				String copyName = currJavaProject.getElementName() + "_" + i;
				IJavaProject mutatedVersion = WorkspaceUtils.copy(currJavaProject, copyName);
				// A null copy is treated as a name clash. Copies already made for earlier groups
				// stay in the workspace when this stops.
				if (mutatedVersion == null) {
					throw new InterruptedException("A project called " + copyName + " already exists in the workspace! Please rename it");
				}
				generateMutatedVersion(mutantGroup, mutatedVersion);
				monitor.worked(1);
			}
			monitor.done();
		} catch (PersistenceException | CoreException | MutantException e) {
			throw new InterruptedException(e.getMessage());
		}		
	}

	private void generateMutatedVersion(
			CompositeMutant mutantGroup, IJavaProject mutatedVersion) throws CoreException, MutantException {
		List<IComponent> mutants = mutantGroup.getChildren();
		// Mutants are applied one at a time in the order the comparator gives. Each one is applied
		// to the copy's compilation unit as left by the mutants before it.
		Collections.sort(mutants, new MutantComparator(mutatedVersion));
		for (IComponent iComponent : mutants) {
			AbstractMutant mutant = (AbstractMutant) iComponent;
			// The compilation unit is resolved in the copy rather than in the current project, so
			// edits land in the mutated version.
			ICompilationUnit compilationUnit = AbstractMutant.getCompilationUnit(mutatedVersion, mutant);
			Mutator mutator = new Mutator(compilationUnit, mutatedVersion);
			mutator.mutate(mutant);
		}		
	}

}
