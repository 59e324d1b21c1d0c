/*
 * Flat tree content for a viewer whose input is an IJavaModel: the model's Java projects are the
 * top elements, and none of them has children or a parent.
 */
package it.dorralia.smugtool.launching.views;

import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Lists the Java projects of the Java model given as input.
 */
public class JavaProjectContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		try {
			// Any input that is not an IJavaModel throws ClassCastException.
			return ((IJavaModel) inputElement).getJavaProjects();
		} catch (JavaModelException e) {
			// A model error gives the viewer an empty list instead of an exception.
			e.printStackTrace();
			return new Object[0];
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
