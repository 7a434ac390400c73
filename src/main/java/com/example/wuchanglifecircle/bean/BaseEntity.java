/*
 * Gives subclasses Serializable support and an _id string with accessor methods.
 */
package com.example.wuchanglifecircle.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String _id;
	

	/**
	 * Returns _id, not any id field that a subclass declares for itself.
	 */
	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

}
