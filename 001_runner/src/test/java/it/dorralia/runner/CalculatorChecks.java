package it.dorralia.runner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Run by Main, not by surefire: one passing and one failing test.
 */
public class CalculatorChecks {

    @Test
    public void passes() {
        assertEquals(3, new Calculator().add(1, 2));
    }

    @Test
    public void fails() {
        assertEquals(0, new Calculator().add(1, 2));
    }
}
