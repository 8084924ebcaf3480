/*
 * Attaches a MaxLengthWatcher with the filter "<>" and a limit of 8 to a new field, and sets the
 * text in one call.
 */
package com.brisaro.HOGame;

import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Typing into a field that MaxLengthWatcher guards.
 */
public class MaxLengthWatcherTest extends GameTest
{
	@Test
	public void dropsFilteredCharactersAndEmojiAndKeepsMaxLength()
	{
		EditText field = new EditText(app);
		field.addTextChangedListener(new MaxLengthWatcher(field, "<>", 8));
		// Dropping <, >, the two emoji and nothing else leaves abcdefghij, ten characters, which
		// the limit cuts to eight.
		field.setText("ab<c>d\uD83D\uDE00e\u2600fghij");
		assertEquals("abcdefgh", field.getText().toString());
	}
}
