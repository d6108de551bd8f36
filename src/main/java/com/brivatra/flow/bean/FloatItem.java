package com.brivatra.flow.bean;

import java.io.Serializable;

/**
 * Data of the popup options. the class is used when creating the
 * FloatingBarMenu.
 */
public class FloatItem implements Serializable {

	/**
	 * text and image are resource names that FloatBar resolves through ResUtil. url is not read in
	 * FloatBar.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The title of the options, shown in the FloatingBarMenu.
	 */
	public String text;

	/**
	 * The url of the options.
	 */
	public String url;

	/**
	 * The image id of the options.
	 */
	public String image;

}
