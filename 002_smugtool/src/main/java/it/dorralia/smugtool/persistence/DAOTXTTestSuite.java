/*
 * Converts between a TestSuite and a text file. load builds one TestCase per line and adds it to a
 * new suite, and save writes one line per test case in the order getTestCases gives. Both wrap I/O
 * failures in PersistenceException; load also wraps parse failures.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.entities.testing.TestSuite;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Reads and writes test suites in the runner's format, one test per line:
 * pkg.Class#method;SUCCESS;120 or pkg.Class#method;FAILURE;120, where the last field is the run
 * time in milliseconds.
 */
public class DAOTXTTestSuite {

    private static final String SEPARATOR = ";";

    public static TestSuite load(String fileName) throws PersistenceException {
        TestSuite testSuite = new TestSuite();
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // An empty line gives one field, a name containing a semicolon gives more than
                // three, and a missing run time gives two, since split drops trailing empty
                // fields; each of these stops the load.
                String[] fields = line.split(SEPARATOR);
                if (fields.length != 3) {
                    throw new PersistenceException("Malformed test outcome: " + line);
                }
                TestCase testCase = new TestCase(fields[0]);
                // A word other than SUCCESS or FAILURE, or a run time that is not a long, throws
                // IllegalArgumentException, which is wrapped below.
                testCase.setOutcome(TestCase.Outcome.valueOf(fields[1]));
                testCase.setRunTime(Long.parseLong(fields[2]));
                testSuite.add(testCase);
            }
        } catch (IOException | IllegalArgumentException e) {
            // On any failure no suite is returned, even when earlier lines were read.
            throw new PersistenceException(e);
        }
        return testSuite;
    }

    public static void save(TestSuite testSuite, String fileName) throws PersistenceException {
        try (PrintWriter writer = new PrintWriter(new FileWriter(fileName))) {
            for (TestCase testCase : testSuite.getTestCases()) {
                // The outcome prints as its enum name, which valueOf reads back; an unset outcome
                // prints as null, and load rejects it.
                writer.println(testCase.getName() + SEPARATOR + testCase.getOutcome() + SEPARATOR + testCase.getRunTime());
            }
            // PrintWriter does not throw on write errors, so checkError is needed to detect them.
            if (writer.checkError()) {
                throw new PersistenceException("Cannot write " + fileName);
            }
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

}
