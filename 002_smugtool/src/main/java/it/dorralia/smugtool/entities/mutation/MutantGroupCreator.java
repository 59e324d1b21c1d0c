/*
 * Draws random groups of killed mutants from a shared pool. Each candidate is removed from the
 * pool and run through the tester. A killed candidate joins the group and sets aside every other
 * pool mutant of the same method, so a group holds at most one mutant per method. The set-aside
 * mutants go back into the pool after each group, but mutants that were not killed do not.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.testing.TestSuiteException;
import it.dorralia.smugtool.entities.testing.Tester;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class MutantGroupCreator {

	private CompositeMutant pool;
	private Tester tester;
	private IProgressMonitor monitor;

	public MutantGroupCreator(CompositeMutant pool, Tester tester, IProgressMonitor monitor) {
		this.pool = pool;
		this.tester = tester;
		this.monitor = monitor;
	}

	public List<CompositeMutant> createGroups(int groupsNum, int maxGroupSize)
			throws TestSuiteException, CoreException {
		List<CompositeMutant> mutantGroups = new ArrayList<CompositeMutant>();
		try {
			// Detection is switched off for the whole loop and restored in finally, even when
			// exercising a mutant throws.
			tester.disableTestClassesDetection();
			for (int i = 0; i < groupsNum; i++) {
				monitor.subTask("Creating mutant group " + i);
				CompositeMutant group = createGroupRandomly(maxGroupSize);
				// A group comes out empty when the pool runs dry before any mutant is killed; such
				// groups are dropped, so fewer than groupsNum groups can be returned.
				if (!group.getChildren().isEmpty()) {
					mutantGroups.add(group);
				}
				monitor.worked(1);
			}
			return mutantGroups;
		} finally {
			tester.enableTestClassesDetection();
		}
	}

	public CompositeMutant createGroupRandomly(int maxGroupSize)
			throws TestSuiteException {
		Random random = new Random();
		// The size ranges from 1 to maxGroupSize inclusive; e.g. maxGroupSize 3 gives 1, 2 or 3.
		// maxGroupSize must be positive, or nextInt throws.
		int size = 1 + random.nextInt(maxGroupSize);
		return createGroup(size);
	}

	public CompositeMutant createGroup(int size) throws TestSuiteException {
		CompositeMutant group = new CompositeMutant(null);
		// This is the pool's live list, so each removal below consumes the pool.
		List<IComponent> children = pool.getChildren();
		List<IComponent> incomatibleMutants = new ArrayList<IComponent>();
		AbstractMutant mutant;
		Random random = new Random();
		int count = 0;
		while (count < size && !children.isEmpty()) {
			int index = random.nextInt(children.size());
			mutant = (AbstractMutant) children.get(index);
			children.remove(index);
			this.tester.exercise(mutant);
			if (mutant.getStatus().equals(IMutant.Status.KILLED)) {
				group.addChild(mutant);
				incomatibleMutants.addAll(removeIncompatibleMutants(pool, mutant));
				count++;
			}
		}
		pool.addChildren(incomatibleMutants);
		return group;
	}

	private List<IComponent> removeIncompatibleMutants(CompositeMutant pool,
			AbstractMutant targetMutant) {
		List<IComponent> incompatibleMutants = new ArrayList<IComponent>();
		AbstractMutant mutant;
		List<IComponent> children = pool.getChildren();
		int size = children.size();
		// Walks backwards so that removing index i does not shift the entries still to be visited.
		for (int i = size - 1; i >= 0; i--) {
			mutant = (AbstractMutant) children.get(i);
			if (mutant.getMutatedMethod().equals(targetMutant.getMutatedMethod())) {
				incompatibleMutants.add(mutant);
				children.remove(i);
			}
		}
		return incompatibleMutants;
	}

}
