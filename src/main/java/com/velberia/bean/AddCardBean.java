package com.velberia.bean;

/**
 * One row of the card chooser: a result card, its id (the N of the setting dicshowN) and whether it
 * is shown.
 */
public class AddCardBean {
	private int id;
	private String cardName;
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
