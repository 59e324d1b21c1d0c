package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.jdt.ProblemRequestor;
import it.dorralia.smugtool.jdt.StandardWorkingCopyOwner;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.WorkingCopyOwner;
import org.eclipse.jdt.core.dom.AST;

/**
 * An object used for mutate the source code of the compilation unit
 *
 */
public class Mutator {
	private ICompilationUnit compilationUnit;
	/**
	 * Holds the source captured by the latest mutate call. undo restores it and then clears it, so
	 * a second mutate before undo replaces what undo would restore.
	 */
	private String originalBuffer;
	private IJavaProject javaProject;

	public Mutator(ICompilationUnit compilationUnit, IJavaProject javaProject) {
		this.compilationUnit =  compilationUnit;
		this.javaProject = javaProject;
	}

	/**
	 * 
	 * @param mutant
	 * @return true if is a valid mutant, false otherwise (compilation problems)
	 * @throws MutantException 
	 */
	public boolean mutate(IMutant mutant) throws MutantException {
		try{
			originalBuffer = compilationUnit.getSource(); //needed to undo mutation
			WorkingCopyOwner owner =new StandardWorkingCopyOwner();
			ICompilationUnit workingCopy = compilationUnit.getWorkingCopy(owner, null);

			//apply mutation and commit it to the disk
			String mutatedSource = mutant.apply(originalBuffer);
			workingCopy.getBuffer().setContents(mutatedSource);
			// Problem detection is forced so that the owner's problem requestor collects this
			// unit's compile errors, which are read below.
			workingCopy.reconcile(AST.JLS4, true, null, null);
			// Committed before building so that the build compiles the mutated source.
			workingCopy.commitWorkingCopy(true, null);
			workingCopy.discardWorkingCopy();
			
			System.out.println("  - Building the mutated project");	
			WorkspaceUtils.build(javaProject, IncrementalProjectBuilder.INCREMENTAL_BUILD);

			// For OMD, validity is decided by the whole project's build errors, which cover other
			// units too, not only the problems reported for this unit.
			if(mutant instanceof OMD){
				//discard mutants that generate errors
				if(WorkspaceUtils.containsErrors(javaProject))
					return false;
				else return true;
				
			}
			
			//remove mutants that fail the build
			ProblemRequestor problemRequestor = (ProblemRequestor)owner.getProblemRequestor(null);
			if(!problemRequestor.containsErrors())
				return true;
			return false;
			
		}catch(CoreException e){
			throw new MutantException(e);
		}
	}
	
	/**
	 * undo the last modifications to the compilation unit
	 * @throws MutantException 
	 */
	public void undo() throws MutantException{
		try{
			// Does nothing when mutate has not run, or when the last mutation was already undone.
			if(originalBuffer != null){
				WorkingCopyOwner owner =new StandardWorkingCopyOwner();
				ICompilationUnit workingCopy = compilationUnit.getWorkingCopy(owner, null);
				workingCopy.getBuffer().setContents(originalBuffer);
				workingCopy.reconcile(ICompilationUnit.NO_AST, true, null, null);
				workingCopy.commitWorkingCopy(true, null);
				workingCopy.discardWorkingCopy();
				// Rebuilt so that the compiled classes match the restored source.
				WorkspaceUtils.build(javaProject, IncrementalProjectBuilder.INCREMENTAL_BUILD);
				originalBuffer = null;
			}
		}catch(CoreException e){
			throw new MutantException(e);
		}
	}
	
			
}
