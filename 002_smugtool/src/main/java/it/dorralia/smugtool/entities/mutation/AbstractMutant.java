/*
 * Base for a single leaf mutation: a text replacement of length characters at startPos in the
 * source of one method's file, together with its run status and the tests that killed it. Leaves
 * refuse children, so composites hold these as the end points of the tree. Subclasses add only
 * their operator name, visitor dispatch and toString. Equality ignores status and killing tests.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.testing.TestCase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Abstract implementation of a basic mutation to apply on a method's source
 */
public abstract class AbstractMutant extends AbstractComponent implements IMutant, IComponent {

	/**
	 * Operator names returned by getName in the matching subclasses.
	 */
	public static final String AOC = "AOC";
	public static final String AOP = "AOP";
	public static final String LCC = "LCC";
	public static final String OMD = "OMD";
	public static final String ROC = "ROC";

	protected Set<TestCase> killingTests;
	protected MethodBean mutatedMethod;
	protected int startPos;
	protected int length;
	protected String replacement;
	protected Status status;
	
	/**
	 * Starts with no killing tests and status NONE; the parent is stored, but the mutant is not
	 * added to that parent's children here.
	 */
	public AbstractMutant(MethodBean mutatedMethod, int startPos, int length, String mutatedContent, IComponent parent) {
		super(parent);
		this.killingTests = new HashSet<TestCase>();
		this.mutatedMethod = mutatedMethod;
		this.startPos = startPos;
		this.length = length;
		this.replacement = mutatedContent;
		this.status = IMutant.Status.NONE;
	}

	@Override
	public void addChild(IComponent child) {
		throw new UnsupportedOperationException("Adding a child is an unsupported operation");
	}
	
	@Override
	public void addChildren(List<IComponent> children) {
		throw new UnsupportedOperationException("Adding a child is an unsupported operation");
	}

	/**
	 * Returns null rather than an empty list, so callers walking children should check hasChildren
	 * first.
	 */
	@Override
	public List<IComponent> getChildren() {
		return null;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}
	
	@Override
	public Status getStatus() {
		return status;
	}
	
	@Override
	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public int getStartPos() {
		return startPos;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public String getReplacement() {
		return this.replacement;
	}
	
	@Override
	public void setKilligTests(Set<TestCase> killingTests) {
		this.killingTests = killingTests;
	}
	
	@Override
	public Set<TestCase> getKillingTests() {
		return this.killingTests;
	}
	
	@Override
	public MethodBean getMutatedMethod() {
		return mutatedMethod;
	}

	/**
	 * Apply the mutation to the source file content
	 * 
	 * @param sourceFileContent
	 * @return new source file content with mutation applied
	 */
	@Override
	public String apply(String sourceFileContent) {
		// Replaces the characters from startPos up to but not including startPos+length; e.g. on
		// 'a + b' with startPos 2, length 1 and replacement '-', the result is 'a - b'. startPos
		// must not exceed the content length, or StringBuilder throws
		// StringIndexOutOfBoundsException.
		StringBuilder source = new StringBuilder(sourceFileContent);
		source.replace(startPos, startPos + length, replacement);
		return source.toString();
	}

	@Override
	public Set<TestCase> getOverallKillingTestCases() {
		//The JUnit suite warning is not a real killing test
		killingTests.remove(new TestCase("junit.framework.TestSuite$1#warning"));
		return killingTests;
	}

	@Override
	public Set<AbstractMutant> searchAbstractMutantBy(TestCase testCase) {
		Set<AbstractMutant> mutants = new HashSet<AbstractMutant>();
		// Returns a one-element set when testCase killed this mutant and an empty set otherwise,
		// which the composite merges recursively.
		if (killingTests.contains(testCase)) {
			mutants.add(this);
		}
		return mutants;
	}
	
	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, so equal mutants hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + length;
		result = prime * result
				+ ((mutatedMethod == null) ? 0 : mutatedMethod.hashCode());
		result = prime * result
				+ ((replacement == null) ? 0 : replacement.hashCode());
		result = prime * result + startPos;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes keeps mutants of different operators apart, even with identical
		// positions and replacement.
		if (getClass() != obj.getClass())
			return false;
		AbstractMutant other = (AbstractMutant) obj;
		if (length != other.length)
			return false;
		if (mutatedMethod == null) {
			if (other.mutatedMethod != null)
				return false;
		} else if (!mutatedMethod.equals(other.mutatedMethod))
			return false;
		if (replacement == null) {
			if (other.replacement != null)
				return false;
		} else if (!replacement.equals(other.replacement))
			return false;
		if (startPos != other.startPos)
			return false;
		return true;
	}
	
	public static ICompilationUnit getCompilationUnit(IJavaProject javaProject, AbstractMutant mutant) 
			throws JavaModelException {
		// Looks up the top-level class of the declaring class, because a nested type lives in the
		// same compilation unit as its top-level type.
		IType type = javaProject.findType(mutant.getMutatedMethod().getDeclaringClass().getTopLevelClassFullyQualifiedName());
		return type.getCompilationUnit();
	}

}
