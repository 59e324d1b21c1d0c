/*
 * Supplies plain and styled labels for mutant tree elements. A mutant shows as its name followed
 * by its replacement in parentheses, and in the styled form the part in parentheses is drawn grey.
 * Any other element is treated as an IComponent and shows its name. No images, listeners or
 * property-based refresh are provided.
 */
package it.dorralia.smugtool.views;

import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;

public class MutantGroupsLabelProvider implements ILabelProvider,
        DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    public MutantGroupsLabelProvider() {
    }

    public void addListener(ILabelProviderListener listener) {

    }

    public void dispose() {

    }

    /**
     * False means a property change never triggers a label refresh.
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void removeListener(ILabelProviderListener listener) {

    }

    public Image getImage(Object element) {
        return null;
    }

    public String getText(Object element) {
        if (element instanceof AbstractMutant) {
            AbstractMutant mutant = (AbstractMutant) element;
            String name = mutant.getName();
            String replacement = mutant.getReplacement();
            return name + " (" + replacement + ")";
        } else {
            // Non-mutant elements are cast directly, so an element that is not an IComponent
            // throws ClassCastException.
            IComponent component = (IComponent) element;
            return component.getName();
        }
    }

    public StyledString getStyledText(Object element) {
        if (element instanceof AbstractMutant) {
            AbstractMutant mutant = (AbstractMutant) element;
            String name = mutant.getName();
            String replacement = mutant.getReplacement();
            StyledString styledString = new StyledString(name + " (" + replacement + ")");
            // Styling starts after the name and the space and covers the replacement plus both
            // parentheses: for name "M1" and replacement "x" the text "M1 (x)" gets offset 3 and
            // length 3, greying "(x)".
            styledString.setStyle(name.length() + 1, replacement.length() + 2, new GreyStyle());
            return styledString;
        } else {
            return new StyledString(((IComponent) element).getName());
        }
    }

    /**
     * Changes only the foreground, leaving font and background to the viewer.
     */
    private static class GreyStyle extends StyledString.Styler {

        // one colour for every styled label
        private static final Color GREY = new Color(null, new RGB(155, 155, 155));

        @Override
        public void applyStyles(TextStyle textStyle) {
            textStyle.foreground = GREY;
        }
    }


}
