/*
 * Viewer filter that hides one Java project, matched by element name, and lets every other element
 * through.
 */
package it.dorralia.smugtool.views;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class JavaModelViewerFilter extends ViewerFilter {

    private IJavaProject projectToSkip;

    public JavaModelViewerFilter(IJavaProject projectToSkip) {
        this.projectToSkip = projectToSkip;
    }

    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof IJavaProject) {
            // Comparing names hides any project with the same name; projectToSkip must be non-null
            // once a project is checked.
            if (((IJavaProject) element).getElementName().equals(projectToSkip.getElementName())) {
                return false;
            }
        }
        return true;
    }
}
