/*
 * Content provider that narrows a workbench tree: when an element's children are package fragment
 * roots, only source roots are kept. If the children are package fragments, nothing is shown, and
 * any other children pass through unchanged.
 */
package it.dorralia.smugtool.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class CustomWorkbenchContentProvider extends WorkbenchContentProvider {

    public CustomWorkbenchContentProvider() {
    }

    @Override
    public Object[] getChildren(Object element) {
        IWorkbenchAdapter adapter = getAdapter(element);
        if (adapter != null) {
            try {
                return filterOnlyKSource(adapter.getChildren(element));
            } catch (JavaModelException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no adapter or a JavaModelException was thrown.
        return new Object[0];
    }

    public Object[] filterOnlyKSource(Object[] objects) throws JavaModelException {
        List<Object> filteredList = new ArrayList<Object>();
        // The first child that is not a package fragment root decides the result: a package
        // fragment empties it, and anything else returns the whole array unfiltered, even roots
        // already checked.
        for (Object object : objects) {
            if (object instanceof IPackageFragmentRoot) {
                IPackageFragmentRoot pkgFragmentRoot = (IPackageFragmentRoot) object;
                if (pkgFragmentRoot.getKind() == IPackageFragmentRoot.K_SOURCE) {
                    filteredList.add(pkgFragmentRoot);
                }
            } else {
                if (object instanceof IPackageFragment) {
                    return new Object[0];
                }
                return objects;
            }
        }
        return filteredList.toArray();
    }

}
