package it.dorralia.smugtool.views;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The elements of a set of test cases.
 */
public class TestCaseContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        return ((Set<?>) inputElement).toArray();
    }
}
