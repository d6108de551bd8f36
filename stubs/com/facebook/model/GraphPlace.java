/** Stand-in for the Facebook SDK 3 place model: a place with a name. */
package com.facebook.model;

/**
 * A class here, while in the SDK it is an interface.
 */
public class GraphPlace {

	private final String name;

	public GraphPlace(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
