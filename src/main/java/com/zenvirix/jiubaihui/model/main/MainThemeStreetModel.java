/*
 * Holds one theme street entry as three strings: an image, a name and an id. Each is exposed
 * through a plain getter and setter with no checks, and stays null until set.
 */
package com.zenvirix.jiubaihui.model.main;

public class MainThemeStreetModel {
	private String theme_street_img;
	private String theme_street_name;
	private String theme_street_id;

	public String getTheme_street_img() {
		return theme_street_img;
	}

	public void setTheme_street_img(String theme_street_img) {
		this.theme_street_img = theme_street_img;
	}

	public String getTheme_street_name() {
		return theme_street_name;
	}

	public void setTheme_street_name(String theme_street_name) {
		this.theme_street_name = theme_street_name;
	}

	public String getTheme_street_id() {
		return theme_street_id;
	}

	public void setTheme_street_id(String theme_street_id) {
		this.theme_street_id = theme_street_id;
	}
}
