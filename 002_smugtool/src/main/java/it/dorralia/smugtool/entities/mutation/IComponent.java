/*
 * Common contract for mutant tree nodes: tree navigation, depth, naming, visitor dispatch, and
 * recursive queries for killing tests and for the leaf mutants killed by a given test.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.testing.TestCase;

import java.util.List;
import java.util.Set;

public interface IComponent {

	public void addChild(IComponent child);

	public void addChildren(List<IComponent> children);

	public List<IComponent> getChildren();

	public boolean hasChildren();

	public IComponent getParent();

	public void setParent(IComponent parent);

	public int getDepth();

	public String getName();

	public void accept(IComponetVisitor visitor);
	
	public Set<TestCase> getOverallKillingTestCases();
	
	public Set<AbstractMutant> searchAbstractMutantBy(TestCase testCase);
	
}
