package it.dorralia.runner;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Run by Main, not by surefire: a quick test, then one that runs past any short timeout.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlowChecks {

    @Test
    public void a_quick() {
    }

    @Test
    public void b_slow() throws InterruptedException {
        Thread.sleep(60000);
    }
}
