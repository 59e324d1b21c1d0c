/*
 * Modal dialog that asks how many mutant groups to build, a maximum group size and a launch
 * configuration of the current Java project. The entity map must be set before the dialog area is
 * built, because it supplies the project whose configurations fill the combo. Pressing OK copies
 * the widget values into fields, which the getters return after the dialog closes; until then the
 * fields hold 0 and null.
 */
package it.dorralia.smugtool.views;

import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.EntityMap;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

public class MutantGroupConfDialog extends Dialog {

    private Spinner groupsNumSpinner;
    private Spinner maxGroupSizeSpinner;
    private Combo configurationCombo;

    private int maxGroupSize;
    private int groupsNum;
    private String launchConf;

    /**
     * Read in createDialogArea, so setEntityMap has to be called before the dialog is opened.
     */
    private EntityMap entityMap;


    public MutantGroupConfDialog(Shell parentShell) {
        super(parentShell);
    }

    public void setEntityMap(EntityMap entityMap) {
        this.entityMap = entityMap;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        // The same label layout data is reused for all four labels, and spinnerData for both
        // spinners and the combo.
        GridData labelData = new GridData(SWT.FILL, SWT.FILL, true, false);
        labelData.widthHint = 90;
        labelData.heightHint = 18;

        GridData spinnerData = new GridData(SWT.FILL, SWT.FILL, true, false);
        spinnerData.widthHint = 70;
        spinnerData.heightHint = 18;

        Label groupsNumLabel = new Label(area, SWT.WRAP);
        groupsNumLabel.setText("Number of groups");
        groupsNumLabel.setLayoutData(labelData);

        groupsNumSpinner = new Spinner(area, SWT.BORDER);
        // Groups range from 1 to 30 and start at 30; group size ranges from 1 to 50 and starts at
        // 15.
        groupsNumSpinner.setMinimum(1);
        groupsNumSpinner.setMaximum(30);
        groupsNumSpinner.setSelection(30);
        groupsNumSpinner.setIncrement(1);
        groupsNumSpinner.setLayoutData(spinnerData);

        Label groupSizeLabel = new Label(area, SWT.WRAP);
        groupSizeLabel.setText("Group size (max)");
        groupSizeLabel.setLayoutData(labelData);

        maxGroupSizeSpinner = new Spinner(area, SWT.BORDER);
        maxGroupSizeSpinner.setMinimum(1);
        maxGroupSizeSpinner.setMaximum(50);
        maxGroupSizeSpinner.setSelection(15);
        maxGroupSizeSpinner.setIncrement(1);
        maxGroupSizeSpinner.setLayoutData(spinnerData);

        Label confLabel = new Label(area, SWT.WRAP);
        confLabel.setText("Launch configuration");
        confLabel.setLayoutData(labelData);

        configurationCombo = new Combo(area, SWT.BORDER | SWT.READ_ONLY);
        IJavaProject javaProject = (IJavaProject) entityMap.getEntity(Constants.CURR_JAVA_PROJECT);
        String[] items = new String[0];
        try {
            items = WorkspaceUtils.searchSMUGConfigurations(javaProject.getElementName());
        } catch (CoreException e) {
            e.printStackTrace();
        }
        configurationCombo.setItems(items);
        // With no configurations the combo holds a single placeholder entry, which is selected and
        // is what getLaunchConf returns after OK.
        if (items.length == 0) configurationCombo.setItems(new String[]{Constants.NO_CONF_AVAILABLE});
        configurationCombo.select(0);
        configurationCombo.setLayoutData(spinnerData);

        // With two columns, this seventh control opens a fourth row under the combo and leaves it
        // empty.
        Label whiteSpaceLabel = new Label(area, SWT.WRAP);
        whiteSpaceLabel.setText("");
        whiteSpaceLabel.setLayoutData(labelData);

        return area;
    }

    public Point getInitialSize() {
        // Fixed size in pixels, whatever the content needs.
        return new Point(450, 195);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Mutant Group Creation View");
    }

    @Override
    protected void okPressed() {
        maxGroupSize = maxGroupSizeSpinner.getSelection();
        groupsNum = groupsNumSpinner.getSelection();
        // The combo is read-only, always has at least one item and had item 0 selected, so the
        // index is valid here.
        launchConf = configurationCombo.getItem(configurationCombo.getSelectionIndex());
        super.okPressed();
    }

    public int getMaxGroupSize() {
        return maxGroupSize;
    }

    public int getGroupsNumber() {
        return groupsNum;
    }

    public String getLaunchConf() {
        return launchConf;
    }
}
