/*
 * Clickable text span that draws its text in opaque grey (100,100,100) with an underline and, when
 * tapped, passes its text to `Main.search`.
 */
package com.velberia.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velberia.ppowerword.Main;

public class NoLineClickSpan extends ClickableSpan {
	String text;
	Main main;

	public NoLineClickSpan(String text, Main main) {
		super();
		this.text = text;
		this.main = main;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.argb(255, 100, 100, 100));
		ds.setUnderlineText(true);
	}

	@Override
	public void onClick(View widget) {
		// The text stored at construction is searched, not whatever the widget currently shows.
		main.search(text);
	}

}
