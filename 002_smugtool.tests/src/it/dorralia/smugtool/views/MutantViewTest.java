/*
 * Drives the Mutant view through the workbench UI. One killed AOP mutant of plus, with testPlus as
 * its killing test, is saved as group 0. The test then runs the Load Mutant Groups command and
 * reads the widgets on the display thread. find walks the shell's controls depth first, and fire
 * sends synthetic tree events. The values and any exception come back through an array.
 */
package it.dorralia.smugtool.views;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;
import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.persistence.IOUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Assert;
import org.junit.Test;

public class MutantViewTest extends AbstractTest {

	public MutantViewTest() {
		super("testMutantExecution");
	}

	/**
	 * The first control of the group with the given text.
	 */
	private static Control find(Composite composite, String groupText) {
		// This is a depth-first search; a matching Group returns its first child, and no match
		// returns null.
		for (Control control : composite.getChildren()) {
			if (control instanceof Group && ((Group) control).getText().equals(groupText)) {
				return ((Group) control).getChildren()[0];
			}
			Control found = control instanceof Composite ? find((Composite) control, groupText) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * notifyListeners only calls the listeners with this event and does not change the widget's
	 * state.
	 */
	private static void fire(Tree tree, int type, TreeItem item) {
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(type, event);
	}

	/**
	 * Runs the Load Mutant Groups command on the project selected in the Package Explorer.
	 */
	@Test
	public void testShowsGroupsAndKillingTests() throws Exception {
		AbstractMutant mutant = (AbstractMutant) generateMutantPool(Arrays.asList("AOP"),
				"testMutantExecution.Class1#plus(int,int)").getChildren().get(0);
		mutant.setStatus(IMutant.Status.KILLED);
		mutant.setKilligTests(new HashSet<TestCase>(Collections.singleton(new TestCase("testMutantExecution.TestClass1#testPlus"))));
		CompositeMutant group = new CompositeMutant(null);
		group.addChild(mutant);
		IPath homeMutantGroups = Activator.getDefault().getPluginLocation().append(projectName).append("mutant_groups");
		// The parent folder is created before the group folder.
		IOUtils.createFolder(homeMutantGroups.removeLastSegments(1), false);
		IOUtils.createFolder(homeMutantGroups, true);
		DAOXMLIComponent.save(homeMutantGroups.append("0.xml").toOSString(), group);
		// an entry that is not a group file is passed over
		IOUtils.createFolder(homeMutantGroups.append("notes"), false);

		// The lambda runs on the display thread and cannot throw checked exceptions, so its values
		// and any exception are stored here. syncExec blocks until the lambda is done.
		final Object[] result = new Object[4];
		Display.getDefault().syncExec(() -> {
			try {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// the command opens the view when it is closed
				if (page.findView(MutantView.ID) != null) {
					// Hiding the view makes the command open it.
					page.hideView(page.findView(MutantView.ID));
				}
				((IPackagesViewPart) page.showView(JavaUI.ID_PACKAGES)).selectAndReveal(javaProject);
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand("it.dorralia.smugtool.commands.loadMutantGroups", null);
				// A null from find makes the next call throw, and the catch stores that exception
				// in result[3].
				Tree tree = (Tree) find(page.getWorkbenchWindow().getShell(), "Mutant groups");
				TreeItem groupItem = tree.getItem(0);
				// The expand event is sent before the group item's first child is read.
				fire(tree, SWT.Expand, groupItem);
				TreeItem mutantItem = groupItem.getItem(0);
				// The selection is set before the event is fired, since firing alone does not
				// select the item.
				tree.setSelection(mutantItem);
				fire(tree, SWT.Selection, mutantItem);
				List tests = (List) find(page.getWorkbenchWindow().getShell(), "Killing tests");
				result[0] = tree.getItemCount() + " " + groupItem.getText();
				result[1] = mutantItem.getText();
				result[2] = Arrays.asList(tests.getItems());
			} catch (Exception e) {
				result[3] = e;
			}
		});
		// The exception is checked first, so a UI failure is reported as itself rather than as a
		// wrong label.
		Assert.assertNull(result[3]);
		// One top-level item is expected, labelled Group_ followed by the file index 0.
		Assert.assertEquals("1 Group_0", result[0]);
		Assert.assertEquals("AOP (-)", result[1]);
		// The killing test is shown as Class.method() rather than in the # form it was stored
		// with.
		Assert.assertEquals(Arrays.asList("testMutantExecution.TestClass1.testPlus()"), result[2]);
	}
}
