/*
 * Sets simple HTML text on a TextView, turning newlines into <br/> first because HTML parsing
 * collapses plain line breaks.
 */
package com.teldalin.phoenix.utils;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public abstract class HtmlTextUtils {
	@SuppressWarnings("deprecation")
	public static void setHtmlText(TextView textView, String htmlText) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
			textView.setText(Html.fromHtml(htmlText.replace("\n", "<br/>")));
		else
			textView.setText(Html.fromHtml(htmlText.replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY));             
	}
}
