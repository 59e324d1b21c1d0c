/*
 * Finds the declaration of a test method inside one Java project using the JDT search engine. The
 * test case name is turned into an exact method-declaration pattern, the search is scoped to the
 * project, and a Requestor collects the match, which is returned as the member.
 */
package it.dorralia.smugtool.searching;

import it.dorralia.smugtool.entities.testing.TestCase;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;

public class JDTSearcher {

    public static IMember searchTestCases(IJavaProject javaProject, TestCase testCase) throws CoreException {
        // Both '$' and '#' become dots and "()" is appended, so a name such as "a.B$C#m" becomes
        // the pattern "a.B.C.m()", which asks for a method with an empty parameter list.
        String stringPattern = testCase.getName().replace("$", ".").replace("#", ".") + "()";
        SearchPattern pattern = SearchPattern.createPattern(stringPattern, IJavaSearchConstants.METHOD,
                IJavaSearchConstants.DECLARATIONS, SearchPattern.R_EXACT_MATCH);
        IJavaSearchScope scope = SearchEngine.createJavaSearchScope(new IJavaElement[]{javaProject});
        Requestor requestor = new Requestor();
        SearchEngine searchEngine = new SearchEngine();
        searchEngine.search(pattern, new SearchParticipant[]{SearchEngine.getDefaultSearchParticipant()}, scope, requestor, null);
        // Null when nothing matched; with several matches, the one the requestor saw last.
        return requestor.getResult();
    }

}
