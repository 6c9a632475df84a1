/*
 * Shows a string in a popup window built from the explain_wnd layout. The constructor inflates the
 * layout and wires the click handler, setText replaces the shown string, and showAtPos displays
 * the popup over a parent view at an x, y offset.
 */
package com.privelor.toeflwords;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ExplainPopWnd
{
	PopupWindow mPopupWindow;
	Activity mActivity;
	TextView textView;

	public ExplainPopWnd(final Activity activity)
	{
		mActivity = activity;
		
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's size comes only from the WRAP_CONTENT values
		// passed to the PopupWindow below.
		View popupView = layoutInflater.inflate(R.layout.explain_wnd, null);
		mPopupWindow = new PopupWindow(popupView, 
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		textView = popupView.findViewById(R.id.textViewExplain);

		// tapping the text closes the popup
		textView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
	public void setText(String text)
	{
		textView.setText(text);
	}
	
	public void showAtPos(View parent, int gravity, int x, int y)
	{
		// the popup is always anchored at the bottom; gravity is not used
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
	}
}
