/*
 * JUnit 4 tests that check fixed expected results of the Class1 methods, and that Class3 keeps the
 * xs array it receives.
 */
package testMutantExecution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestClass1 {

	private Class1 class1 = new Class1();

	@Test
	public void testPlus() {
		assertEquals(5, class1.plus(3, 2));
	}

	@Test
	public void testConditionalAnd() {
		assertFalse(class1.conditionalAnd(true, false));
	}

	@Test
	public void testConditionalOrEquals() {
		assertTrue(class1.conditionalOrEquals(false, 1, 1));
	}

	@Test
	public void testLoop() {
		assertEquals(10, class1.loop());
	}

	@Test
	public void testClass3() {
		// The protected field is read directly, which compiles because this test shares the
		// package with Class2.
		assertEquals(1, new Class3(new double[] { 1 }, new double[] { 2 }).xs.length);
	}
}
