package it.dorralia.runner;

import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Run by Main, not by surefire: the class setup fails, so JUnit reports a failure for the class and
 * runs none of its tests.
 */
public class BrokenSetupChecks {

    @BeforeClass
    public static void setUp() {
        fail();
    }

    @Test
    public void never() {
    }
}
