/*
 * Inner node of the mutant tree holding an ordered list of children. Killing-test and mutant
 * searches recurse through the children and merge their results into fresh sets.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.testing.TestCase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompositeMutant extends AbstractComponent {

	private List<IComponent> children;

	/**
	 * Only the parent link is set; the parent's child list is not updated here.
	 */
	public CompositeMutant(IComponent parent) {
		super(parent);
		children = new ArrayList<IComponent>();
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString(){
		// Each child line gets '|-' plus one '-' per level of depth, so a depth-1 composite
		// indents with '|--'; nested composites print their own lines through toString.
		String s = "CompositeMutant\n";
		String prefix = "|-";
		for (int i = 0; i < getDepth(); i++) {
			prefix += "-";
		}
		for (int i = 0; i < getChildren().size(); i++) {
			s += prefix + getChildren().get(i);
			if (i != getChildren().size() - 1) {
				s += "\n";
			}
		}
		return s;
	}

	@Override
	public void addChild(IComponent child) {
		children.add(child);
	}
	
	@Override
	public void addChildren(List<IComponent> children) {
		this.children.addAll(children);
	}

	/**
	 * Returns the live list, so callers that remove from it, as MutantGroupCreator does, change
	 * this composite.
	 */
	@Override
	public List<IComponent> getChildren() {
		return children;
	}

	@Override
	public boolean hasChildren() {
		if (children.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public void accept(IComponetVisitor visitor) {
		visitor.visitCompositeMutant(this);
	}

	@Override
	public Set<TestCase> getOverallKillingTestCases() {
		Set<TestCase> testCases = new HashSet<TestCase>();
		for (IComponent iComponent : children) {
			testCases.addAll(iComponent.getOverallKillingTestCases());
		}
		return testCases;
	}

	@Override
	public Set<AbstractMutant> searchAbstractMutantBy(TestCase testCase) {
		Set<AbstractMutant> mutants = new HashSet<AbstractMutant>();
		for (IComponent iComponent : children) {
			mutants.addAll(iComponent.searchAbstractMutantBy(testCase));
		}
		return mutants;
	}
	
}
