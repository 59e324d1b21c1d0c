package it.dorralia.runner;

/**
 * Code under test of the coverage job: the checks call add and never sub.
 */
public class Calculator {

    public int add(int a, int b) {
        return a + b;
    }

    public int sub(int a, int b) {
        return a - b;
    }
}
