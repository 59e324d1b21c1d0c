/*
 * JUnit run listener that writes one line per test to the report file, in the form
 * "Class#method;SUCCESS;millis" or "Class#method;FAILURE;millis", for example
 * "org.x.FooTest#bar;FAILURE;12". testStarted writes the name and starts the clock, testFailure
 * sets the failure flag, and testFinished writes the result and the elapsed time, then clears the
 * flag. The writer is closed when the run finishes or when Runner.interrupt calls
 * releaseResources.
 */
package it.dorralia.runner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public class PrintingListener extends RunListener {

    private Logger logger = Logger.getLogger(PrintingListener.class);
    private static final String SEPARATOR = ";";

    private PrintWriter printWriter;
    private boolean failure = false;
    private long startTime;

    public PrintingListener(String outFilePath) {
        File reportFile = new File(outFilePath);

        // Any old report is deleted, so the append-mode writer below starts an empty file. Failing
        // to open it exits with 2.
        if (reportFile.exists()) {
            reportFile.delete();
        }

        try {
            // With auto-flush on, each println flushes, so lines for finished tests are already on
            // disk if the run is cut off by a timeout.
            printWriter = new PrintWriter(new FileWriter(reportFile, true), true);
        } catch (IOException ioe) {
            releaseResources();
            logger.error(ioe);
            System.exit(2);
        }
    }

    @Override
    public void testStarted(Description description) throws Exception {
        logger.debug(description.getClassName() + "#" + description.getMethodName());
        printWriter.print(description.getClassName() + "#" + description.getMethodName() + SEPARATOR);
        startTime = System.currentTimeMillis();
        // A class-level failure reported outside a test must not mark this test.
        failure = false;
    }

    @Override
    public void testFailure(Failure failure) throws Exception {
        logger.debug("Failure: " + failure);
        this.failure = true;
    }

    /**
     * An assumption failure does not set the flag, so a test skipped this way is reported as
     * SUCCESS.
     */
    @Override
    public void testAssumptionFailure(Failure failure) {
        logger.debug("TestAssumptionFailure: " + failure);
    }

    @Override
    public void testFinished(Description description) throws Exception {
        // Wall-clock milliseconds since the matching testStarted.
        long runTime = System.currentTimeMillis() - startTime;

        if (failure) {
            printWriter.print("FAILURE;");
        } else {
            printWriter.print("SUCCESS;");
        }

        failure = false;

        printWriter.println(runTime);
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        releaseResources();
    }

    public void releaseResources() {
        if (printWriter != null) {
            printWriter.close();
        }
    }

}
