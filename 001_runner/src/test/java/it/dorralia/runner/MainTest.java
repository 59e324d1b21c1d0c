/*
 * Tests Main by starting it in a child JVM and feeding it a file of test class names. Each test
 * then reads back what the child wrote to the output file, and the coverage XML when coverage is
 * asked for. The helpers write the class-name file, build the java command and return the child's
 * exit code. Four things are checked: one result line per test, the exit codes for a missing
 * class, a missing file and a timeout, the executed lines of Calculator, and coverage of classes
 * that are reachable only through -codeCovPaths.
 */
package it.dorralia.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Main as a separate JVM, as the plug-in launches it, on the sample classes beside this test.
 */
public class MainTest {

    /**
     * Each test gets a fresh folder that is deleted after it, so the repeated names out.txt and
     * coverage.xml never clash between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the binary class names one per line in UTF-8 into a new temporary file, which is the
     * file passed as -testClassFile.
     */
    private File testClassFile(String... classNames) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), Arrays.asList(classNames), StandardCharsets.UTF_8);
        return file;
    }

    /**
     * Prefers the class path that surefire records in surefire.test.class.path and falls back to
     * java.class.path outside surefire, so the child sees the test classes and JUnit.
     */
    private static String classPath() {
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    private int runMain(String... args) throws Exception {
        return runMainOn(classPath(), args);
    }

    /**
     * Runs the java binary under this JVM's java.home with Main as the main class and the given
     * arguments after it. inheritIO sends the child's output to this console, and waitFor blocks
     * with no time limit until the child exits, then returns its exit code.
     */
    private int runMainOn(String classPath, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
                Main.class.getName()));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    private List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void writesOneLinePerTest() throws Exception {
        // BrokenSetupChecks fails in its class setup, so only CalculatorChecks contributes lines.
        // The exit code is still 0 although one test fails.
        File out = new File(tmp.getRoot(), "out.txt");
        // the failed class setup writes no line and does not mark the next class's first test
        assertEquals(0, runMain("-testClassFile", testClassFile(BrokenSetupChecks.class.getName(),
                CalculatorChecks.class.getName()).getPath(), "-outFile", out.getPath()));
        List<String> lines = lines(out);
        String all = String.join("\n", lines);
        // Passing the whole text as the message shows the file's content when the assertion fails.
        assertEquals(all, 2, lines.size());
        // (?s) lets .* span line breaks, so each pattern may match anywhere and the order of the
        // two lines is not fixed. A line is the class name, #, the method, ;, the status, ; and
        // one or more digits.
        assertTrue(all, all.matches("(?s).*it\\.dorralia\\.runner\\.CalculatorChecks#passes;SUCCESS;\\d+.*"));
        assertTrue(all, all.matches("(?s).*it\\.dorralia\\.runner\\.CalculatorChecks#fails;FAILURE;\\d+.*"));
    }

    @Test
    public void exitsWithErrorCodes() throws Exception {
        File out = new File(tmp.getRoot(), "out.txt");
        // The expected codes are 1 for a listed class that cannot be found, 2 for a class-name
        // file that does not exist, and 3 when the 3000 ms timeout runs out. SlowChecks runs
        // a_quick first because of NAME_ASCENDING, and b_slow sleeps for 60 s.
        assertEquals(1, runMain("-testClassFile", testClassFile("it.dorralia.runner.Missing").getPath(),
                "-outFile", out.getPath()));
        assertEquals(2, runMain("-testClassFile", new File(tmp.getRoot(), "none.txt").getPath(),
                "-outFile", out.getPath()));
        assertEquals(3, runMain("-testClassFile", testClassFile(SlowChecks.class.getName()).getPath(),
                "-outFile", out.getPath(), "-timeout", "3000"));
        // the finished test keeps its line
        assertTrue(lines(out).get(0).matches("it\\.dorralia\\.runner\\.SlowChecks#a_quick;SUCCESS;\\d+"));
    }

    @Test
    public void writesExecutedLinesUnderCoverage() throws Exception {
        File out = new File(tmp.getRoot(), "out.txt");
        File coverage = new File(tmp.getRoot(), "coverage.xml");
        // Resolves the class folder that Calculator was loaded from via its code source; it is
        // passed as the only coverage path.
        String classes = new File(Calculator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        assertEquals(0, runMain("-testClassFile", testClassFile(CalculatorChecks.class.getName()).getPath(),
                "-outFile", out.getPath(), "-codeCovPaths", classes, "-codeCovOutFile", coverage.getPath()));
        assertEquals(2, lines(out).size());

        // The path is relative to the working directory, which must be the runner module's folder.
        List<String> source = lines(new File("src/test/java/it/dorralia/runner/Calculator.java"));
        int addLine = source.indexOf("        return a + b;") + 1;
        int subLine = source.indexOf("        return a - b;") + 1;
        String xml = new String(Files.readAllBytes(coverage.toPath()), StandardCharsets.UTF_8);
        // Cuts the XML down to the Calculator.java element, so a line number from another file
        // cannot match. A missing start tag makes substring throw.
        String file = xml.substring(xml.indexOf("<file name=\"Calculator.java\" package=\"it.dorralia.runner\">"));
        file = file.substring(0, file.indexOf("</file>"));
        assertTrue(xml, file.contains("<line num=\"" + addLine + "\"/>"));
        assertFalse(xml, file.contains("<line num=\"" + subLine + "\"/>"));
    }

    /**
     * Calculator goes into a jar and CalculatorChecks into a separate folder, and the test class
     * folder is removed from the child's class path. Both classes can then be loaded only through
     * the -codeCovPaths entries, which are joined with File.pathSeparator.
     */
    @Test
    public void instrumentsClassesOffTheRunnersClassPath() throws Exception {
        File testClasses = new File(Calculator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String entry = "it/dorralia/runner/";
        // Calculator in a jar and its checks in a class folder, neither on the runner's class path
        File jar = tmp.newFile("calculator.jar");
        try (JarOutputStream jarOut = new JarOutputStream(new FileOutputStream(jar))) {
            jarOut.putNextEntry(new JarEntry(entry + "Calculator.class"));
            Files.copy(new File(testClasses, entry + "Calculator.class").toPath(), jarOut);
        }
        File folder = tmp.newFolder("checks");
        new File(folder, entry).mkdirs();
        Files.copy(new File(testClasses, entry + "CalculatorChecks.class").toPath(),
                new File(folder, entry + "CalculatorChecks.class").toPath());
        List<String> classPath = new ArrayList<String>(Arrays.asList(classPath().split(File.pathSeparator)));
        classPath.remove(testClasses.getPath());

        File out = new File(tmp.getRoot(), "out.txt");
        File coverage = new File(tmp.getRoot(), "coverage.xml");
        assertEquals(0, runMainOn(String.join(File.pathSeparator, classPath),
                "-testClassFile", testClassFile(CalculatorChecks.class.getName()).getPath(), "-outFile", out.getPath(),
                "-codeCovPaths", jar.getPath() + File.pathSeparator + folder.getPath(), "-codeCovOutFile", coverage.getPath()));
        // Two result lines show that the child loaded both the checks and Calculator from the
        // coverage paths.
        assertEquals(2, lines(out).size());
        // each source file once, though the paths are analyzed one after the other
        String xml = new String(Files.readAllBytes(coverage.toPath()), StandardCharsets.UTF_8);
        String file = "<file name=\"Calculator.java\" package=\"it.dorralia.runner\">";
        assertTrue(xml, xml.contains(file));
        // With the contains check above ruling out -1, equal first and last positions mean the
        // element occurs exactly once.
        assertEquals(xml, xml.indexOf(file), xml.lastIndexOf(file));
    }
}
