package it.dorralia.smugtool.views;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.entities.testing.TestCase;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class TestCaseLabelProvider extends LabelProvider {
		
	public TestCaseLabelProvider() {}
		
	@Override
	public Image getImage(Object element) {
		// Recupero dell'icona relativa al test
		Bundle bundle = Activator.getDefault().getBundle();
		// The icon is read from the plug-in bundle entry icons/test.png. A new Image is created on
		// every call.
		URL url = bundle.getEntry("icons/test.png");
		ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
		return imageDescriptor.createImage();
	}

	@Override
	public String getText(Object element) {
		// Nome del TestCase nella forma Classe.metodo()
		return ((TestCase)element).getName().replace("#", ".") + "()";
	}
	
}
