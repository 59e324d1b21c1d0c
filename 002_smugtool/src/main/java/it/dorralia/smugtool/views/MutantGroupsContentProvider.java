/*
 * Feeds a JFace tree viewer from an IComponent hierarchy by asking each node for its children and
 * parent; every element passed in must be an IComponent, or the casts throw ClassCastException.
 */
package it.dorralia.smugtool.views;

import it.dorralia.smugtool.entities.mutation.IComponent;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * A tree over the mutant components; the input's children are the top elements.
 */
public class MutantGroupsContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // The input itself is never shown; its children form the top level.
        return getChildren(inputElement);
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        IComponent component = (IComponent) parentElement;
        // Leaves get an empty array, and getChildren is not called on them.
        if (!component.hasChildren()) {
            return new Object[0];
        }
        return component.getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        return ((IComponent) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        return ((IComponent) element).hasChildren();
    }
}
