package it.dorralia.smugtool.launching.views;

import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.junit.util.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.TypedElementSelectionValidator;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.ui.JavaElementComparator;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * This class model the SMUG Tab inside the dialog to run the
 * mutation analysis. 
 */
public class SMUGTab extends AbstractLaunchConfigurationTab {
	/*
	 * UI widgets
	 */
	private Text javaProjectText;
	/**
	 * Opens the project dialog, which is the only way to change the read-only project field.
	 */
	private Button javaProjectSearchButton;
	/**
	 * Holds the timeout in minutes; it is converted to milliseconds in the configuration.
	 */
	private Spinner timeoutSpinner;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse
	 * .swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The top-level composite (with a GridLayout)
		Composite comp = new Composite(parent, SWT.NONE);
		// The composite becomes this tab's control before its children are built.
		setControl(comp);
		GridLayout topLayout = new GridLayout();
		// Full-width rows span 3 columns; the project row uses 2 for the text and 1 for the
		// button.
		topLayout.numColumns = 3;
		comp.setLayout(topLayout);
		// Create the Java project selection group widgets
		this.createJavaProjectSelectionGroup(comp);
		this.createSpacer(comp);
		// Create the timeout widgets
		this.createTimeOutSelectionGroup(comp);
	}

	/**
	 * Creates the group of widgets where the Java Project containing the JUnit
	 * tests for the mutation analysis is specified.
	 * 
	 * @param comp The parent composite
	 */
	private void createJavaProjectSelectionGroup(Composite comp) {
		// Label
		Label testContainerLabel = new Label(comp, SWT.WRAP);
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		testContainerLabel.setLayoutData(gd);
		// Text widget
		this.javaProjectText = new Text(comp, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 25;
		gd.horizontalSpan = 2;
		this.javaProjectText.setLayoutData(gd);
		// Any change to the text refreshes the dialog, so its apply state stays current.
		this.javaProjectText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				updateLaunchConfigurationDialog();
			}
		});
		// Bottom
		this.javaProjectSearchButton = new Button(comp, SWT.PUSH);
		this.javaProjectSearchButton.setText("Search...");
		this.javaProjectSearchButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handleJavaProjectSearchButtonSelected();
			}
		});
		this.setButtonGridData(javaProjectSearchButton);
	}
	
	/**
	 * Applies the layout data for the given button.
	 * 
	 * @param button The button
	 */
	private void setButtonGridData(Button button) {
		GridData gridData = new GridData();
		button.setLayoutData(gridData);
		LayoutUtil.setButtonDimensionHint(button);
	}

	/**
	 * Creates the spacer for the wizard.
	 * 
	 * @param comp The parent composite
	 */
	private void createSpacer(Composite comp) {
		Label label = new Label(comp, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		label.setLayoutData(gd);
	}

	/**
	 * Creates the group of widgets to specify the time out for the mutation
	 * analysis.
	 * 
	 * @param comp The parent composite
	 */
	private void createTimeOutSelectionGroup(Composite comp) {
		// Label
		Label timeoutLabel = new Label(comp, SWT.NONE);
		timeoutLabel.setText("Timeout (minutes)");
		GridData gd = new GridData();
		gd.horizontalIndent = 0;
		timeoutLabel.setLayoutData(gd);
		// Spinner widget
		this.timeoutSpinner = new Spinner(comp, SWT.BORDER);
		// The allowed range is 1 to 60 minutes, stored as 60000 to 3600000 milliseconds.
		this.timeoutSpinner.setMinimum(1);
		this.timeoutSpinner.setMaximum(60);
		this.timeoutSpinner.setIncrement(1);	
		this.timeoutSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.timeoutSpinner.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				updateLaunchConfigurationDialog();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.
	 * debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		IJavaProject javaProject = WorkspaceUtils.getCurrentJavaProject();
		if (javaProject != null) {
			configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, javaProject.getElementName());	
		} else {
			configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		}
		// Set the timeout attribute to the configuration object
		configuration.setAttribute(Constants.ATTR_TIMEOUT, 180000);
		// Set the test classes file attribute
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(new Date());
		// All generated files go in the system temporary directory, named by prefix, timestamp and
		// ".txt".
		configuration.setAttribute(Constants.ATTR_TEST_CLASSES_FILE, new StringBuilder(
				System.getProperty("java.io.tmpdir")).append(File.separator)
				.append("testclasses_").append(timestamp).append(".txt").toString());
		// Set the out file attribute
		configuration.setAttribute(Constants.ATTR_OUT_FILE, new StringBuilder(
				System.getProperty("java.io.tmpdir")).append(File.separator)
				.append("outfile_").append(timestamp).append(".txt")
				.toString());
		// Set the code coverage attribute
		configuration.setAttribute(Constants.CODE_COV,
				false);
		// Set the code coverage output file attribute
		configuration.setAttribute(Constants.ATTR_CODE_COV_OUT_FILE, new StringBuilder(
				System.getProperty("java.io.tmpdir")).append(File.separator)
				.append("covfile_").append(timestamp).append(".txt")
				.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse
	 * .debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		this.updateTabFromConfig(configuration);
	}

	/**
	 * Populate this tab with values from the configuration object.
	 * 
	 * @param configuration The configuration to map the values
	 */
	private void updateTabFromConfig(ILaunchConfiguration configuration) {
		try {
			// Set the Java Project name value to the widget
			this.javaProjectText.setText(configuration.getAttribute(
							IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,""));
			// Convert the timeout value to minutes
			int timeoutMillis = configuration.getAttribute(Constants.ATTR_TIMEOUT, 180000);
			// Set the timeout value to the widget
			this.timeoutSpinner.setSelection(timeoutMillis / 60000);
		} catch (CoreException e) {
			// On failure the error is only printed, and the widgets keep their earlier values.
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.
	 * debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Set the Java Project name value to the configuration object
		configuration.setAttribute(
				IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME,
				this.javaProjectText.getText());
		int timeoutMinutes = this.timeoutSpinner.getSelection();
		// Convert the timeout value to millis
		configuration.setAttribute(Constants.ATTR_TIMEOUT, timeoutMinutes * 60000);
		// Set the test classes file attribute
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(new Date());
		configuration.setAttribute(Constants.ATTR_TEST_CLASSES_FILE, new StringBuilder(
				System.getProperty("java.io.tmpdir")).append(File.separator)
				.append("testclasses_").append(timestamp).append(".txt").toString());
		// Set the out file attribute
		configuration.setAttribute(Constants.ATTR_OUT_FILE, new StringBuilder(
				System.getProperty("java.io.tmpdir")).append(File.separator)
				.append("outfile_").append(timestamp).append(".txt")
				.toString());
		// Set the code coverage attribute
		configuration.setAttribute(Constants.CODE_COV,
				false);
		// Set the code coverage output file attribute
		configuration.setAttribute(Constants.ATTR_CODE_COV_OUT_FILE, new StringBuilder(
				System.getProperty("java.io.tmpdir")).append(File.separator)
				.append("covfile_").append(timestamp).append(".txt")
				.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return "SMUG";
	}

	/**
	 * Opens a dialog to select the Java Project where the JUnit tests are
	 * located.
	 */
	private void handleJavaProjectSearchButtonSelected() {
		IJavaProject javaProject = chooseJavaProject();
		if (javaProject != null) {
			this.javaProjectText.setText(javaProject.getElementName());
			this.updateLaunchConfigurationDialog();
		}
	}

	/**
	 * Returns a Java Project selected from a Java Projects selection dialog.
	 * 
	 * @return the selected project, or <code>null</code> if none
	 */
	private IJavaProject chooseJavaProject() {
		Class[] acceptedClasses = new Class[] { IJavaProject.class };
		TypedElementSelectionValidator validator = new TypedElementSelectionValidator(
				acceptedClasses, false) {
			// Any selected element is accepted; the filter below already limits what can be shown.
			public boolean isSelectedValid(Object element) {
				return true;
			}
		};

		ViewerFilter filter = new TypedViewerFilter(acceptedClasses) {
			// Shows only Java projects, so no packages or files appear inside them.
			public boolean select(Viewer viewer, Object parent, Object element) {
				if (element instanceof IJavaProject) {
					return true;
				} else {
					return false;
				}
			}
		};
		// Create the project provider
		ILabelProvider labelProvider = new JavaElementLabelProvider(
				JavaElementLabelProvider.SHOW_DEFAULT);
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(), labelProvider, new JavaProjectContentProvider());
		// Compose the dialog
		dialog.setValidator(validator);
		dialog.setComparator(new JavaElementComparator());
		dialog.setTitle("Java Project Selection");
		dialog.setMessage("Choose a java project:");
		dialog.addFilter(filter);
		// The dialog lists the Java model of the workspace root.
		dialog.setInput(JavaCore.create(WorkspaceUtils.getWorkspaceRoot()));
		// Single selection, so getFirstResult is the only chosen element.
		dialog.setAllowMultiple(false);
		// Open the dialog
		if (dialog.open() == ElementTreeSelectionDialog.OK) {
			// The cast holds because the filter shows nothing but Java projects.
			return (IJavaProject) dialog.getFirstResult();
		}

		// null means the dialog was cancelled; the caller then leaves the text as it was.
		return null;
	}
}
