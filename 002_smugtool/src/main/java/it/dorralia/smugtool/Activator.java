package it.dorralia.smugtool;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "it.dorralia.smugtool";

	// The shared instance
	private static Activator plugin;

	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The plug-in's state location in the workspace, i.e.
	 * .metadata/.plugins/it.dorralia.smugtool. Each project keeps its mutant pool and groups in a
	 * folder of its own name below it.
	 */
	public IPath getPluginLocation() {
		return getStateLocation();
	}

}
