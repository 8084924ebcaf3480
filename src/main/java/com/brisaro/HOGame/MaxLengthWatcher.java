package com.brisaro.HOGame;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * This class can be used as an inputfilter for EditTexts. Only the maximum
 * number of characters will be allowed, the rest will be omitted.
 * 
 */
public class MaxLengthWatcher implements TextWatcher {
	/** Maximum number of characters. Default: 60 */
	private int								maxLength	= 0;

	/** Length of the text around the change. */
	private int								previousLength;

	private int								selectionEnd;

	/** The EditText instance to place the filtered values in. */
	private EditText						editText;
	
	private String									filteredChars;

	/**
	 * The constructor where a maximum number of characters can be specified.
	 * 
	 * @param maxLength
	 */
	public MaxLengthWatcher(EditText editText, String filteredChars, int maxLength) {
		super();
		previousLength = 0;
		selectionEnd = 0;
		this.editText = editText;
		this.filteredChars = filteredChars;
		// A non-positive limit falls back to 60 characters.
		this.maxLength = maxLength < 1 ? 60 : maxLength;
	}

	/**
	 * Drops every character that appears anywhere in filteredChars; order of the rest is kept. An
	 * empty filter returns the source unchanged.
	 */
	public String removeChars(String source)
	{
		boolean found = false;
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < source.length(); i++)
        {
            // Checks if the character in the index i is in the list of
            // character to be removed.
            found = false;
            for (int j = 0; j < filteredChars.length(); j++)
            {
                if (filteredChars.charAt(j) == source.charAt(i))
                {
                    found = true;
                    break;
                }
            }

            // Checks if the character should be included or not.
            if (!found)
                stringBuffer.append(source.charAt(i));
        }

        return stringBuffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		// previousLength is reset to the field length at the end of onTextChanged, so this trims
		// whenever the text grew past maxLength.
		if (previousLength > maxLength) {
			selectionEnd = editText.getSelectionEnd();
			Logger.log("maxLength: " + maxLength);
			Logger.log("selectionEnd: " + selectionEnd);
			// Deletes from maxLength up to the cursor, which assumes the cursor sits at or past
			// maxLength.
			editable.delete(maxLength, selectionEnd);			
			// Android 4.0 and later reset the text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				editText.setText(editable.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 *      int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// DO NOTHING JUST OVERRIDE
	}

	/**
	 * Removes listed single characters and any surrogate pair whose high half is 55356 or 55357
	 * with a low half in the checked range; an unpaired high surrogate is kept.
	 */
	public String removeEmoji(String string) {
	    String result = "";
	    char[] charArray = string.toCharArray();

	    for (int i = 0; i < charArray.length; i++) {
	        if ( !(charArray[i] >= 57344 && charArray[i] <= 63743) &&
	             !(charArray[i] >= 9723 && charArray[i] <= 9726) &&
	             !(charArray[i] >= 9800 && charArray[i] <= 9811) &&
	             !(charArray[i] >= 9824 && charArray[i] <= 9832) &&
	             !(charArray[i] >= 9888 && charArray[i] <= 9978) &&
	             !(charArray[i] >= 9994 && charArray[i] <= 10084) &&
	             charArray[i] != 8482 &&
	             charArray[i] != 9664 &&
	             charArray[i] != 9786 &&
	             charArray[i] != 9851 &&
	             charArray[i] != 9855 &&
	             charArray[i] != 9875 &&
	             charArray[i] != 9757 &&
	             charArray[i] != 9728 &&
	             charArray[i] != 9203 &&
	             charArray[i] != 25525 
	             ) {

	            if (charArray[i] == 55356) {
	                if (i < charArray.length - 1 && charArray[i + 1] >= 56576 && charArray[i + 1] <= Character.MAX_LOW_SURROGATE) {
	                    // Skipping the low surrogate drops the whole pair.
	                    i++;
	                } else {
	                    result += charArray[i];
	                }
	            } else if (charArray[i] == 55357) {
	                if (i < charArray.length - 1 && charArray[i + 1] >= Character.MIN_LOW_SURROGATE && charArray[i + 1] <= Character.MAX_LOW_SURROGATE) {
	                    i++;
	                } else {
	                    result += charArray[i];
	                }
	            } else {
	                result += charArray[i];
	            }

	        }
	    }

	    return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 *      int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Overwritten below; only the final field length matters to afterTextChanged.
		previousLength = before + count;
		
		String text = editText.getText().toString();
		String filterText = removeChars(text);
		if(!text.equals(filterText)) {
			// setText re-enters this watcher; the second pass finds nothing to change, which stops
			// the recursion.
			editText.setText(filterText);
		}
		
		String txt = editText.getText().toString();
		String fTxt = removeEmoji(txt);
		if(!txt.equals(fTxt))
		{
			editText.setText(fTxt);
		}
		
		// Every edit moves the cursor to the end, including edits made mid-text.
		editText.setSelection(editText.length());
		previousLength = editText.length();
	}

}
