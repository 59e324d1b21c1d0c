/*
 * Abstract base with one concrete and one abstract int method.
 */
package testMutantGenerator;

public abstract class ClassD {

	public int overriddenNotAbstract() {
		return 0;
	}

	public abstract int overriddenAbstract();
}
