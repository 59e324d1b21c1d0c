/*
 * Search requestor that keeps only the most recent match reported by the JDT search engine and
 * exposes it as an IMember.
 */
package it.dorralia.smugtool.searching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchRequestor;

public class Requestor extends SearchRequestor {
    private IMember result;

    @Override
    public void acceptSearchMatch(SearchMatch match) throws CoreException {
        // Each match overwrites the previous one; the field stays null if no match arrives.
        result = (IMember) match.getElement();
    }

    public IMember getResult() {
        return result;
    }
}
