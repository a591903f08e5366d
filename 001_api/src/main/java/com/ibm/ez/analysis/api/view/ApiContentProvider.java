package com.ibm.ez.analysis.api.view;

import com.ibm.ez.analysis.api.model.Node;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the API tree: the input is the State's list of APIs (may be null), the children of
 * a node are its services.
 */
public class ApiContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return inputElement instanceof List ? ((List<?>) inputElement).toArray() : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		List<Node> children = ((Node) parentElement).getChildren();
		return children != null ? children.toArray() : new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return ((Node) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		List<Node> children = ((Node) element).getChildren();
		return children != null && !children.isEmpty();
	}
}
