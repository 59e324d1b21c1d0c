package it.dorralia.smugtool.views;

import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.EntityMap;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Questa classe crea una ventata di dialogo per permettere all'utente di scegliere:
 * <li> Quale sara la versione precedente del progetto corrente; </li>
 * <li> Tra quale sara la cartella contentente il codice di produzione; </li>
 * <li> Quale tipo di operatori verranno utilizzati durante il mutant generation.
 */
public class MutantPoolConfDialog extends Dialog {
	
	/**
	 * Must be set through setEntityMap before the dialog opens, because createDialogArea reads the
	 * current project, the Java model and the launch configurations from it.
	 */
	private EntityMap entityMap;
	
	/**
	 * The four result fields are filled only in okPressed. They stay null if the dialog is
	 * cancelled before OK is ever pressed.
	 */
	private Object[] prevSelectedElems;
	private Object[] currSelectedElems;
	private List<String> selectedOperetors;
	private String launchConf;
	
	private ContainerCheckedTreeViewer prevTreeViewer;
	private ContainerCheckedTreeViewer currTreeViewer;
	
	private Button aopButton;
	private Button lccButton;
	private Button rocButton;
	private Button omdButton;
	private Button aocButton;
	private Button covButton; 
	private Combo configurationCombo;
	
	
	public MutantPoolConfDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public Object[] getPrevSelectedElems() {
		return this.prevSelectedElems;
	}
	
	public Object[] getCurrSelectedElems() {
		return this.currSelectedElems;
	}

	public List<String> getSelectedOperetors() {
		return this.selectedOperetors;
	}
	
	public String getLaunchConf() {
		return this.launchConf;
	}

	public void setEntityMap(EntityMap entityMap) {
		this.entityMap = entityMap;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// There are three columns: previous version, current version and the operator list. The
		// coverage group below spans all three.
		area.setLayout(new GridLayout(3, false));
		/******************************************************************************
		*** In questa sezione viene creato il Group per l'utente in modo che possa	**
		*** scegliere quale sara la versione precedente del progetto corrente. Per 	**
		*** correttezza di utilizzo, una volta che viene scelta una versione, tutte  **
		*** le altre che in precedenza sono state eventualmente selezionate, verranno**
		*** deselezionate.															**
		******************************************************************************/ 
		IJavaProject currProject = (IJavaProject) this.entityMap.getEntity(Constants.CURR_JAVA_PROJECT);
		// A copy of this GridData lays out currGroup, so both version columns share the 330 width
		// hint.
		GridData groupData = new GridData(SWT.CENTER, SWT.FILL, true, true);
		groupData.widthHint = 330;
		Group prevGroup = new Group(area, SWT.SHADOW_NONE);
		prevGroup.setText("Previous Version");
		prevGroup.setLayout(new GridLayout(1, true));
		prevGroup.setLayoutData(groupData);
		
		GridData labelData = new GridData(SWT.FILL, SWT.FILL, true, false);
		labelData.widthHint = 330;
		labelData.heightHint = 60;
		Label prevLabel = new Label(prevGroup, SWT.WRAP);
		prevLabel.setText("Previous version of " + currProject.getElementName() + " and folder/s containig production code");
		prevLabel.setLayoutData(labelData);
		
		GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeData.widthHint = 330;
		/*
		 * prevTreeViewer permette la visualizzazione della struttura dei progetti
		 * grazie al content provider CustomWorkbenchContentProvider.
		 */
		this.prevTreeViewer= new ContainerCheckedTreeViewer(prevGroup);
		this.prevTreeViewer.setContentProvider(new CustomWorkbenchContentProvider());
		this.prevTreeViewer.setLabelProvider(new WorkbenchLabelProvider());		
		/*
		 * L'input del tree e' il modello Java del workspace.
		 */
		this.prevTreeViewer.setInput(this.entityMap.getEntity(Constants.I_JAVA_MODEL));
		this.prevTreeViewer.getTree().setLayout(new GridLayout(1, true));		
		this.prevTreeViewer.getTree().setLayoutData(treeData);
		/* 
		 * Vengono aggiungi una serie di listeners in modo tale da poter tenere traccia
		 * del checkbox correntemente selezionato. Si tiene traccia dell'ultimo checkbox
		 * selezionato per evitare che l'utente abbia selezionato a multiple versioni.
		 */
		this.prevTreeViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object lastCheckedElem = event.getElement();
				// The listener ignores event.getChecked(), so it also runs on uncheck. Unchecking
				// one project therefore clears every other checked project as well. Elements that
				// are neither projects nor package fragment roots are ignored.
				if(lastCheckedElem instanceof IJavaProject){
					IJavaProject lastCheckedProject = (IJavaProject) lastCheckedElem;
					this.keepsOnlyLastCheckedElem(lastCheckedProject);
				}else if(lastCheckedElem instanceof IPackageFragmentRoot){
					IJavaProject lastCheckedProject = ((IPackageFragmentRoot)lastCheckedElem).getJavaProject();
					this.keepsOnlyLastCheckedElem(lastCheckedProject);
				}
			}

			// Projects are compared by element name, not by identity. Every checked project with a
			// different name is unchecked, so at most one previous version stays selected. Checked
			// package fragment roots are not visited directly.
			private void keepsOnlyLastCheckedElem(IJavaProject lastCheckedProject) {
				for(Object checkedElem : prevTreeViewer.getCheckedElements()){
					if(checkedElem instanceof IJavaProject) {
						IJavaProject checkedProject = (IJavaProject) checkedElem;
						if(!checkedProject.getElementName().equals(lastCheckedProject.getElementName()))
							prevTreeViewer.setChecked(checkedElem, false);
					}
				}
			}
		});
		/*
		 * Filtraggio della visualizzazione tramite JavaModelViewerFilter a partire
		 * dal progetto correntemente in esame.
		 */
		this.prevTreeViewer.addFilter(new JavaModelViewerFilter(currProject));
		/******************************************************************************
		*** In questa sezione viene creato il Group per l'utente in modo da permettere **
		*** allo stesso di specificare quale sia la cartella che contiene il codice di **
		*** produzione di cui si vuole realizzare la pool per suo tramite. 			**
		******************************************************************************/ 
		Group currGroup = new Group(area, SWT.SHADOW_NONE);
		currGroup.setText("Current Version");
		currGroup.setLayout(new GridLayout(1, true));
		currGroup.setLayoutData(GridDataFactory.copyData(groupData));
		
		Label currLabel = new Label(currGroup, SWT.WRAP);
		currLabel.setText("Folder/s containig production code of " + currProject.getElementName());
		currLabel.setLayoutData(GridDataFactory.copyData(labelData));
		/*
		 * currTreeViewer permette la visualizzazione della sola struttura del progetto
		 * corrente.
		 */
		this.currTreeViewer = new ContainerCheckedTreeViewer(currGroup);
		this.currTreeViewer.setContentProvider(new CustomWorkbenchContentProvider());
		this.currTreeViewer.setLabelProvider(new WorkbenchLabelProvider());		
		/*
		 * L'input del tree e' il progetto corrente.
		 */
		this.currTreeViewer.setInput(currProject);
		this.currTreeViewer.getTree().setLayout(new GridLayout(1, true));
		this.currTreeViewer.getTree().setLayoutData(GridDataFactory.copyData(treeData));
		/******************************************************************************
		*** In questa sezione viene creato il Group per l'utente in modo da permettere **
		*** allo stesso di visualizzare una lista di operatori didefault che vengono 	**
		*** utilizzati per generare la pool dei mutanti. 								**
		******************************************************************************/		
		GridData mutationGroupData = new GridData(SWT.CENTER, SWT.FILL, true, true);
		mutationGroupData.widthHint = 120;
		Group mutationGroup = new Group(area, SWT.SHADOW_NONE);
		mutationGroup.setText("Mutation");
		mutationGroup.setLayout(new GridLayout(1, true));
		mutationGroup.setLayoutData(mutationGroupData);
		
		Label mutantLabel = new Label(mutationGroup, SWT.WRAP);
		mutantLabel.setText("Operators");
		mutantLabel.setLayoutData(new GridData(100, 30));
		
		// A single RowData of 40 by 18 is shared by every operator label and checkbox, so all rows
		// line up.
		RowData mutationData = new RowData(40, 18);
		/*
		 * Gli operatori utilizzati per il mutant generation sono:
		 *  1) AOP
		 */ 
		Composite aopComposite = new Composite(mutationGroup, SWT.NONE);
		aopComposite.setLayout(new RowLayout());
		Label aopLabel = new Label(aopComposite, SWT.WRAP);
		aopLabel.setText("AOP");
		aopLabel.setLayoutData(mutationData);
		this.aopButton = new Button(aopComposite, SWT.CHECK);
		// Every operator starts selected. The user opts out rather than in.
		this.aopButton.setSelection(true);
		this.aopButton.setLayoutData(mutationData);
		/*
		 * 2) LCC
		 */ 
		Composite lccComposite = new Composite(mutationGroup, SWT.NONE);
		lccComposite.setLayout(new RowLayout());
		Label lccLabel = new Label(lccComposite, SWT.WRAP);
		lccLabel.setText("LCC");
		lccLabel.setLayoutData(mutationData);
		this.lccButton = new Button(lccComposite, SWT.CHECK);
		this.lccButton.setSelection(true);
		this.lccButton.setLayoutData(mutationData);
		/*
		 * 3) ROC
		 */ 
		Composite rocComposite = new Composite(mutationGroup, SWT.NONE);
		rocComposite.setLayout(new RowLayout());
		Label rocLabel = new Label(rocComposite, SWT.WRAP);
		rocLabel.setText("ROC");
		rocLabel.setLayoutData(mutationData);
		this.rocButton = new Button(rocComposite, SWT.CHECK);
		this.rocButton.setSelection(true);
		this.rocButton.setLayoutData(mutationData);
		/*
		 * 4) OMD
		 */ 
		Composite omdComposite = new Composite(mutationGroup, SWT.NONE);
		omdComposite.setLayout(new RowLayout());
		Label omdLabel = new Label(omdComposite, SWT.WRAP);
		omdLabel.setText("OMD");
		omdLabel.setLayoutData(mutationData);
		this.omdButton = new Button(omdComposite, SWT.CHECK);
		this.omdButton.setSelection(true);
		this.omdButton.setLayoutData(mutationData);
		/*
		 * 5) AOC
		 */ 
		Composite aocComposite = new Composite(mutationGroup, SWT.NONE);
		aocComposite.setLayout(new RowLayout());
		Label aocLabel = new Label(aocComposite, SWT.WRAP);
		aocLabel.setText("AOC");
		aocLabel.setLayoutData(mutationData);
		this.aocButton = new Button(aocComposite, SWT.CHECK);
		this.aocButton.setSelection(true);
		this.aocButton.setLayoutData(mutationData);
		/******************************************************************************
		*** In questa sezione viene creato il Group per l'utente in modo da permettere **
		*** allo stesso di scegliere se implementare il Code Coverage o meno. In caso **
		*** di conferma all'utilizzo di questa pratica, si legge dal menu' sottostante **
		*** a quale launch configuration	si riferisce, nello scope di progetto, al 	**
		*** lancio dei test per le attivita' di Coverage.								**
		******************************************************************************/
		GridData covGroupData = new GridData(SWT.CENTER, SWT.FILL, true, false);
		covGroupData.heightHint = 50;
		// Spanning 3 puts the coverage group on its own row under the three column groups.
		covGroupData.horizontalSpan = 3;
		covGroupData.horizontalAlignment = SWT.FILL;
		covGroupData.verticalAlignment = SWT.TOP;
		
		Group covGroup = new Group(area, SWT.SHADOW_NONE);
		covGroup.setText("Code Coverage");
		covGroup.setLayout(new GridLayout(4, false));
		covGroup.setLayoutData(covGroupData);
		/*
		 * Attivazione della richiesta di CodeCoverage.
		 */ 
		GridData covLabData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		covLabData.widthHint = 55;
		Label covLabel = new Label(covGroup, SWT.WRAP);
		covLabel.setText("Enable");
		covLabel.setLayoutData(covLabData);
		
		GridData covButtData = new GridData(SWT.LEFT, SWT.TOP, false, false);
		covButtData.widthHint = 270;
		this.covButton = new Button(covGroup, SWT.CHECK);
		// Coverage starts enabled, which matches the combo's initial enabled state. The listener
		// below only reacts to later clicks.
		this.covButton.setSelection(true);
		this.covButton.setLayoutData(covButtData);
		this.covButton.addSelectionListener(new SelectionListener() {
					
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Lettura del valore corrente della check box referenziata
				if(((Button) e.getSource()).getSelection())
					MutantPoolConfDialog.this.configurationCombo.setEnabled(true);
				else
					MutantPoolConfDialog.this.configurationCombo.setEnabled(false);
			}
							
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});		
		/*
		 * Label afflita al Combo per la selezione della configuration.
		 */ 
		GridData confLabData = new GridData(SWT.CENTER, SWT.TOP, false, false);
		confLabData.widthHint = 150;
		Label confLabel = new Label(covGroup, SWT.WRAP);
		confLabel.setText("Launch configuration");
		confLabel.setLayoutData(confLabData);	
		/*
		 * Menu' per la lista di configurazioni definite per l'esecuzione dei test.
		 */ 
		GridData confComboData = new GridData(SWT.CENTER, SWT.TOP, false, false);
		confComboData.widthHint = 150;
		this.configurationCombo = new Combo(covGroup, SWT.BORDER|SWT.READ_ONLY);
		this.configurationCombo.setLayoutData(confComboData);
		/* 
		 * Recupera una referenza al progetto corrente.
		 */ 
		IJavaProject javaProject = (IJavaProject) this.entityMap.getEntity(Constants.CURR_JAVA_PROJECT);
		/*
		 * Estrae i launch disponibili nel progetto in esame.
		 */ 
		String[] items = new String[0];
		try {
			items = WorkspaceUtils.searchSMUGConfigurations(javaProject.getElementName());
		} catch (CoreException e) {
			e.printStackTrace();
		}
		this.configurationCombo.setItems(items);
		// An empty search result is replaced by a single placeholder entry, so the combo is never
		// empty.
		if(items.length == 0) {
			this.configurationCombo.setItems(new String[] {
				Constants.NO_CONF_AVAILABLE
			});
		}
		// Selecting index 0 means the read-only combo always has a selection, so getSelectionIndex
		// in okPressed is not -1.
		this.configurationCombo.select(0);
		
		return area;
	}
	
	@Override
	public Point getInitialSize() {
		// This is a fixed initial size of 800 by 600 pixels, independent of the content's
		// preferred size.
		return new Point(800, 600);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Mutant Pool Creation View");
	}
	
	@Override
	protected void okPressed() {
		// These are the raw checked elements of each tree, projects and package fragment roots
		// alike. Callers must sort them by type themselves.
		this.prevSelectedElems = this.prevTreeViewer.getCheckedElements();
		this.currSelectedElems = this.currTreeViewer.getCheckedElements();
		
		// The list is rebuilt on every OK, in the fixed order AOC, AOP, ROC, LCC, OMD, whatever
		// the on-screen order. It is empty when no operator is ticked.
		this.selectedOperetors = new ArrayList<>();
		if(this.aocButton.getSelection()) 
			this.selectedOperetors.add(AbstractMutant.AOC);
		if(this.aopButton.getSelection())
			this.selectedOperetors.add(AbstractMutant.AOP);
		if(this.rocButton.getSelection())
			this.selectedOperetors.add(AbstractMutant.ROC);
		if(this.lccButton.getSelection())
			this.selectedOperetors.add(AbstractMutant.LCC);
		if(this.omdButton.getSelection()) 
			this.selectedOperetors.add(AbstractMutant.OMD);
		// A null launchConf means coverage is disabled. When the combo holds only the placeholder,
		// the placeholder text itself is returned as the configuration name.
		if(this.covButton.getSelection())
			this.launchConf = this.configurationCombo.getItem(this.configurationCombo.getSelectionIndex());
		else
			this.launchConf = null;
		
		// The fields are set before calling super, so they are ready when open() returns OK.
		super.okPressed();
	}
	
}
