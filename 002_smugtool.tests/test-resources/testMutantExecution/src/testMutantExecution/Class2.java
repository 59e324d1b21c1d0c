/*
 * Keeps the two given arrays by reference, readable by subclasses and same-package code.
 */
package testMutantExecution;

public class Class2 {

	protected double[] xs;
	protected double[] ys;

	public Class2(double[] xs, double[] ys) {
		this.xs = xs;
		this.ys = ys;
	}
}
