/*
 * Fixture code for the mutation tests; they find plus's and conditionalOr's lines by their exact
 * text and tab indentation, so editing those lines breaks them.
 */
package testMutantExecution;

public class Class1 {

	public int plus(int a, int b) {
		return a + b;
	}

	public boolean conditionalAnd(boolean a, boolean b) {
		return a && b;
	}

	public boolean conditionalOr(boolean a, boolean b) {
		return a || b;
	}

	public boolean conditionalOrEquals(boolean a, int x, int y) {
		return a || x == y;
	}

	public int loop() {
		int i = 0;
		while (i < 10 && i >= 0) {
			i++;
		}
		return i;
	}
}
