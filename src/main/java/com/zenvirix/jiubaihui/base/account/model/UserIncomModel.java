/*
 * Pairs a list of UserInComeListModel entries with a total_income string. The setter stores the
 * given list reference as is, and both fields start null.
 */
package com.zenvirix.jiubaihui.base.account.model;

import java.util.ArrayList;

public class UserIncomModel {
	ArrayList<UserInComeListModel> list;
	String total_income;
	public ArrayList<UserInComeListModel> getList() {
		return list;
	}

	public void setList(ArrayList<UserInComeListModel> list) {
		this.list = list;
	}

	public String getTotal_income() {
		return total_income;
	}

	public void setTotal_income(String total_income) {
		this.total_income = total_income;
	}


}
