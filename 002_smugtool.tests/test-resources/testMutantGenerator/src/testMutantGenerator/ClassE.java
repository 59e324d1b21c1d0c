/*
 * Overrides both ClassD methods with the constants 1 and 2, and adds a third method returning 3.
 */
package testMutantGenerator;

public class ClassE extends ClassD {

	@Override
	public int overriddenNotAbstract() {
		return 1;
	}

	@Override
	public int overriddenAbstract() {
		return 2;
	}

	public int simpleMethod() {
		return 3;
	}
}
