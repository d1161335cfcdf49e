/*
 * Holds the details of a merchant application: the back and face images of an ID card, the ID
 * number, merchant_tel and true_name. All five fields are Strings with plain accessors that store
 * and return values unchanged. No field is validated, and each is null until its setter runs.
 */
package com.zenvirix.jiubaihui.model.merchant;

public class ApplyMerChantInfo {
	private String id_card_back;
	private String id_card_face;
	private String id_num;
	private String merchant_tel;
	private String true_name;

	public String getId_card_back() {
		return id_card_back;
	}

	public void setId_card_back(String id_card_back) {
		this.id_card_back = id_card_back;
	}

	public String getId_card_face() {
		return id_card_face;
	}

	public void setId_card_face(String id_card_face) {
		this.id_card_face = id_card_face;
	}

	public String getId_num() {
		return id_num;
	}

	public void setId_num(String id_num) {
		this.id_num = id_num;
	}

	public String getMerchant_tel() {
		return merchant_tel;
	}

	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
}
