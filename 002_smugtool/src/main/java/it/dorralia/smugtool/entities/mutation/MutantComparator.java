/*
 * Orders leaf mutants by the path of their compilation unit, then by descending start position
 * within one file.
 */
package it.dorralia.smugtool.entities.mutation;

import java.util.Comparator;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

public class MutantComparator implements Comparator<IComponent> {

	private IJavaProject mutatedVersion;

	public MutantComparator(IJavaProject mutatedVersion) {
		this.mutatedVersion = mutatedVersion;
	}

	@Override
	public int compare(IComponent component1, IComponent component2) {
		// Both components must be AbstractMutant instances, or the casts throw ClassCastException.
		AbstractMutant mutant1 = (AbstractMutant) component1;
		AbstractMutant mutant2 = (AbstractMutant) component2;
		int value = 0;
		try {
			ICompilationUnit unit1 = AbstractMutant.getCompilationUnit(
					mutatedVersion, mutant1);
			ICompilationUnit unit2 = AbstractMutant.getCompilationUnit(
					mutatedVersion, mutant2);
			value = unit1.getPath().toOSString()
					.compareTo(unit2.getPath().toOSString());
			if (value == 0) {
				// Later start positions sort first, so applying one file's mutants in this order
				// edits text from the end backwards and leaves the earlier offsets unchanged.
				if (mutant1.getStartPos() > mutant2.getStartPos()) {
					value = -1;
				} else if (mutant1.getStartPos() < mutant2.getStartPos()) {
					value = 1;
				} else {
					value = 0;
				}
			}
		} catch (JavaModelException e) {
			// If a lookup fails, the trace is printed and 0 is returned, so the pair counts as
			// equal.
			e.printStackTrace();
		}
		return value;
	}

}
