package it.dorralia.smugtool.views;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.entities.testing.TestCase;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class TestCaseLabelProvider extends LabelProvider {
	
	private Image image;
		
	public TestCaseLabelProvider() {}
		
	@Override
	public Image getImage(Object element) {
		// The icon is read from the plug-in bundle entry icons/test.png on the first call, and
		// every later call returns the same Image, disposed with this provider.
		if (image == null) {
			// Recupero dell'icona relativa al test
			Bundle bundle = Activator.getDefault().getBundle();
			URL url = bundle.getEntry("icons/test.png");
			ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(url);
			image = imageDescriptor.createImage();
		}
		return image;
	}

	@Override
	public void dispose() {
		if (image != null) {
			image.dispose();
		}
		super.dispose();
	}

	@Override
	public String getText(Object element) {
		// Nome del TestCase nella forma Classe.metodo()
		return ((TestCase)element).getName().replace("#", ".") + "()";
	}
	
}
