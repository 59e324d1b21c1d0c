/*
 * Thread that runs all the given test classes in one JUnitCore call with a PrintingListener
 * attached, then clears its running flag and notifies on its own monitor. That notification is how
 * Main learns the run ended before the timeout.
 */
package it.dorralia.runner;

import java.util.List;

import org.junit.runner.JUnitCore;

public class Runner extends Thread {

    private List<Class<?>> classes;
    private PrintingListener listner;
    private boolean running = true;

    public Runner(List<Class<?>> classes, String outFilePath) {
        this.classes = classes;
        listner = new PrintingListener(outFilePath);
    }

    @Override
    public void run() {
        JUnitCore junitCore = new JUnitCore();
        junitCore.addListener(listner);

        junitCore.run(classes.toArray(new Class[0]));

        running = false;

        synchronized (this) {
            notify();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        listner.releaseResources();
    }

}
