/*
 * Base for nodes of the mutant tree, keeping the parent link and a name shared by leaves and
 * composites.
 */
package it.dorralia.smugtool.entities.mutation;

import java.util.List;

public abstract class AbstractComponent implements IComponent {

	protected IComponent parent;
	protected String name;

	public AbstractComponent(IComponent parent) {
		this.parent = parent;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IComponent getParent() {
		return parent;
	}

	@Override
	public void setParent(IComponent parent) {
		this.parent = parent;
	}

	/**
	 * Counts steps up the parent chain until it reaches a node with no parent; a root gives 0 and
	 * a child of a root gives 1.
	 */
	@Override
	public int getDepth() {
		int depth = 0;
		IComponent component = this;
		while (component.getParent() != null) {
			depth++;
			component = component.getParent();
		}
		return depth;
	}

	@Override
	abstract public void addChild(IComponent child);
	
	@Override
	abstract public List<IComponent> getChildren();

}
