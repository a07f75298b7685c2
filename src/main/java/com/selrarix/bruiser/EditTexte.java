/*
 * An EditText offering only the layout-inflation constructor, adding no behaviour of its own.
 */
package com.selrarix.bruiser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// The hidden text box of layout main; the soft keyboard types into it.
public class EditTexte extends EditText 
{
	public EditTexte(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
