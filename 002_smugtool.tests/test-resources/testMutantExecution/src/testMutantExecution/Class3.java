/*
 * Subclass of Class2 whose constructor only passes both arrays up.
 */
package testMutantExecution;

public class Class3 extends Class2 {

	public Class3(double[] xs, double[] ys) {
		super(xs, ys);
	}
}
