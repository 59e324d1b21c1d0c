package it.dorralia.runner.codecoverage;

import java.util.Map;

/**
 * Defines the classes held in memory (binary class name to instrumented bytes) the first time they
 * are asked for, so the instrumented bytes replace the originals. Every other name goes to the
 * parent loader.
 */
public class MemoryClassLoader extends ClassLoader {

    private Map<String, byte[]> definitions;

    public MemoryClassLoader(Map<String, byte[]> definitions) {
	this.definitions = definitions;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
	synchronized (getClassLoadingLock(name)) {
	    byte[] bytes = definitions.get(name);
	    if (bytes == null) {
		return super.loadClass(name, resolve);
	    }
	    Class<?> c = findLoadedClass(name);
	    if (c == null) {
		c = defineClass(name, bytes, 0, bytes.length);
	    }
	    if (resolve) {
		resolveClass(c);
	    }
	    return c;
	}
    }

}
