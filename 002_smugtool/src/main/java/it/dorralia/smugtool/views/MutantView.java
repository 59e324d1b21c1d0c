package it.dorralia.smugtool.views;

import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.EntityMap;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.searching.JDTSearcher;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Create the view.
 */
public class MutantView extends ViewPart {

	public static final String ID = "it.dorralia.smugtool.views.MutantView"; 

	private TreeViewer treeViewer;
	private Label projectLabel;
	/**
	 * This must be set before mutantGroupsScreen or any double-click handler runs. All of them
	 * read CURR_JAVA_PROJECT from it.
	 */
	private EntityMap entityMap;
	
	public MutantView() { }
	
	public void setEntityMap(EntityMap entityMap) {
		this.entityMap = entityMap;
	}
	
	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Layout principale di questa viewpart
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, true));
		
		// Viene ridefinito il colore di sfondo del layout principale di questa viewpart in 
		// bianco in modo da risultare alla pari con lo sfondo di tutti gli altri controllo 
		// utilizzati.
		Device device = Display.getCurrent();
		// The colour is RGB 255, 255, 255, i.e. white.
		Color white = device.getSystemColor(SWT.COLOR_WHITE);
		container.setBackground(white);
		
		// Label per il nome del progetto per cui è stata generata la pool di mutanti
		this.projectLabel = new Label(container, SWT.WRAP);
		GridData projectLabelData = new GridData(SWT.FILL, SWT.FILL, true, false);
		projectLabelData.heightHint = 25;
		projectLabelData.horizontalSpan = 2;
		this.projectLabel.setLayoutData(projectLabelData);
		// This placeholder text stays until mutantGroupsScreen replaces it with the project name.
		this.projectLabel.setText("No project selected");
		
		// Vengono creati i gruppi di visualizzazione dei mutanti e dei test che uccidono l'elemento 
		// selezionato nella treeViewer
		GridData groupLabelData = new GridData (SWT.FILL, SWT.FILL, true, true);
		Group mutantGroupsGroup = new Group(container, SWT.SHADOW_IN);
		mutantGroupsGroup.setText("Mutant groups");
		mutantGroupsGroup.setLayoutData(groupLabelData);
		mutantGroupsGroup.setLayout(new GridLayout(1, true));
		
		Group testGroup = new Group(container, SWT.SHADOW_IN);
		testGroup.setText("Killing tests");		
		testGroup.setLayoutData(GridDataFactory.copyData(groupLabelData));
		testGroup.setLayout(new GridLayout(1, true));
		
		// Permette la visualizzazione gei mutanti
		this.treeViewer = new TreeViewer(mutantGroupsGroup);
		// A copy of this GridData lays out the test list, so both panes fill their groups the same
		// way.
		GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.treeViewer.getTree().setLayoutData(viewerData);
		this.treeViewer.setContentProvider(new MutantGroupsContentProvider());
		this.treeViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new MutantGroupsLabelProvider()));
		// viene aggiunto un listener onDoubleClick al tree viewer; nel caso in cui l'elemento
		// selezionato fosse un "AbstractMutant", allora viene recuperato l' "ICompilationUnit" 
		// ad esso correlato e aperto in una nuova scheda editor all'interno della quale viene 
		// selezionata la porzione di codice del mutante (tramite il suo startPos ed il suo length). 
		this.treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				if(!structuredSelection.isEmpty()) {
					Object selection = structuredSelection.getFirstElement();
					if (selection instanceof AbstractMutant) {
						AbstractMutant mutant = (AbstractMutant) selection;
						IJavaProject javaProject = (IJavaProject) MutantView.this.entityMap.getEntity(Constants.CURR_JAVA_PROJECT);
						try {
							ICompilationUnit compilationUnit = AbstractMutant.getCompilationUnit(javaProject, mutant);
							IEditorPart javaEditor = JavaUI.openInEditor(compilationUnit);
							// The cast assumes openInEditor returned a text editor for the
							// compilation unit.
							ITextEditor textEditor = (ITextEditor) javaEditor;
							// The mutant's startPos and length are character offsets into the
							// compilation unit. For example, startPos 120 and length 5 select
							// characters 120 to 124.
							textEditor.selectAndReveal(mutant.getStartPos(), mutant.getLength());
						} catch (JavaModelException | PartInitException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});		
		// Permette la visualizzazione dei test che uccidono il mutante correntemente selezionato 
		// nella treeViewer
		ListViewer listViewer = new ListViewer(testGroup);
		listViewer.getList().setLayoutData(GridDataFactory.copyData(viewerData));
		listViewer.setContentProvider(new TestCaseContentProvider());
		listViewer.setLabelProvider(new TestCaseLabelProvider());
		// Grazie al TestCase selezionato, all'interno del progetto corrente, viene ricercato il rispettivo 
		// JUnit test. Una volta che questo viene fatto, si apre una schermata editor nella
		// quale viene mostrata la porzione di documento appartenente al test case.
		listViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				if(!structuredSelection.isEmpty()) {
					// The cast relies on the list holding only TestCase elements, as supplied
					// through setInput from the killing-test sets.
					TestCase testCase = (TestCase) structuredSelection.getFirstElement();
					IJavaProject javaProject = (IJavaProject) MutantView.this.entityMap.getEntity(Constants.CURR_JAVA_PROJECT);
					try {
						IMember result = JDTSearcher.searchTestCases(javaProject, testCase);
						// When no matching JUnit member is found, nothing is opened.
						if(result != null) {
							IEditorPart javaEditor = JavaUI.openInEditor(result.getCompilationUnit());
							JavaUI.revealInEditor(javaEditor, (IJavaElement) result);
						}
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Permette di aggiornare la vista della lista dei test case che uccidono l'elemento
		// cliccato nella treeViewer
		this.treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				if(!structuredSelection.isEmpty()) {
					Object selection = structuredSelection.getFirstElement();
					Set<TestCase> killingTests = null;
					// CompositeMutant is tested first to use its overall killing tests. Any other
					// selected element is cast to AbstractMutant. An empty selection clears the
					// list.
					if (selection instanceof CompositeMutant)
						killingTests = ((CompositeMutant)selection).getOverallKillingTestCases();
					else
						killingTests = ((AbstractMutant)selection).getKillingTests();
					listViewer.setInput(killingTests);
				} else
					listViewer.setInput(new HashSet<TestCase>());
			}
		});
	}
	
	@Override
	public void setFocus() { } 
	
	/**
	 * This requires CURR_JAVA_PROJECT and MUTANT_GROUPS to be present in the entity map. The tree
	 * is handed whatever object is stored under MUTANT_GROUPS.
	 */
	public void mutantGroupsScreen() {
		IJavaProject currJavaProject = (IJavaProject) this.entityMap.getEntity(Constants.CURR_JAVA_PROJECT);
	
		this.projectLabel.setText(currJavaProject.getElementName());
		
		this.treeViewer.setInput(this.entityMap.getEntity(Constants.MUTANT_GROUPS));
	}
	
}
