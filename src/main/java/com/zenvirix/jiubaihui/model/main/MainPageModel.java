/*
 * Groups the parts of one main-page response: an ImageModel plus lists of adverts, modules and
 * theme streets. Each list getter returns the stored ArrayList itself rather than a copy, so edits
 * a caller makes through it show up in this model. Every field stays null until its setter runs.
 */
package com.zenvirix.jiubaihui.model.main;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.zenvirix.jiubaihui.model.BaseAdModel;

import java.util.ArrayList;

public class MainPageModel {
	/**
	 * Annotated for the library's InstanceModel handling; the only field here that carries it.
	 */
	@InstanceModel
	private ImageModel img;
	private ArrayList<BaseAdModel> advert_list;
	private ArrayList<MainModuleModel> module_list;
	private ArrayList<MainThemeStreetModel> theme_street_list;

	public ArrayList<BaseAdModel> getAdvert_list() {
		return advert_list;
	}

	public ImageModel getImg() {
		return img;
	}

	public void setImg(ImageModel img) {
		this.img = img;
	}

	public void setAdvert_list(ArrayList<BaseAdModel> advert_list) {
		this.advert_list = advert_list;
	}

	public ArrayList<MainModuleModel> getModule_list() {
		return module_list;
	}

	public void setModule_list(ArrayList<MainModuleModel> module_list) {
		this.module_list = module_list;
	}

	public ArrayList<MainThemeStreetModel> getTheme_street_list() {
		return theme_street_list;
	}

	public void setTheme_street_list(ArrayList<MainThemeStreetModel> theme_street_list) {
		this.theme_street_list = theme_street_list;
	}
}
