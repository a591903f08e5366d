package com.ibm.ez.analysis.api.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * An API or a service of the tree. A node made with a parent becomes that parent's child.
 */
public class Node implements ApiInterface, Comparable<Node> {

	private final Node parent;
	private final String name;
	private final Type type;

	/**
	 * Kept as given, so that nodes made from one service map share it.
	 */
	private Map<String, Object> info;

	/**
	 * Null until a child is added.
	 */
	private List<Node> children;

	public Node(Node parent, String name, Type type, Map<String, Object> info) {
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.info = info;
		if (parent != null) {
			if (parent.children == null) {
				parent.children = new ArrayList<>();
			}
			parent.children.add(this);
		}
	}

	public void addInfo(String key, Object value) {
		if (info == null) {
			info = new HashMap<>();
		}
		info.put(key, value);
	}

	public Node getParent() {
		return parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public Map<String, Object> getInfo() {
		return info;
	}

	/**
	 * Orders by name.
	 */
	@Override
	public int compareTo(Node o) {
		return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(name, o.name);
	}

	/**
	 * Equal when type, name and info are equal; parent and children are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Node)) {
			return false;
		}
		Node n = (Node) obj;
		return type == n.type && Objects.equals(name, n.name) && Objects.equals(info, n.info);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, name, info);
	}

	@Override
	public String toString() {
		return type + " " + name; //$NON-NLS-1$
	}
}
