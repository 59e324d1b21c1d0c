/*
 * Public methods that call private ones with varied argument lists: none, two strings, a string
 * and an int, three ints, and six mixed values.
 */
package testMutantGenerator;

public class ClassF {

	private String text = "abc";

	public void methodInvocationTwoSame() {
		twoSame("a","b");
	}

	private void twoSame(String a, String b) {
	}

	public void methodInvocationTwoDifferentArgs() {
		mixed("a", 1);
	}

	public void methodInvocationNoArgs() {
		nothing();
	}

	public void methodInvocationWorstCaseMethod() {
		// The int literal 5 widens to the long parameter l.
		worstCase("s1", 1, "s2", "s3", 3, 5);
	}

	public int methodInvocationThreeSame() {
		return sumOfThreeValues(1, 2, 3);
	}

	private void mixed(String s, int i) {
	}

	private void nothing() {
	}

	private void worstCase(String s1, int i1, String s2, String s3, int i2, long l) {
	}

	private int sumOfThreeValues(int a, int b, int c) {
		return a + b + c;
	}
}
