/*
 * Turns plain text with "[name]" markers into a SpannableString in which each known name is drawn
 * as its face image at a fixed size. Unknown names stay as text.
 */
package com.velvitix.cheonghang.faces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的[表情名]换成表情图片
 */
public class TextUtil {
	/**
	 * Matches one bracket pair with no brackets inside. In "[[smile]]" only the inner "[smile]"
	 * matches.
	 */
	private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	public static CharSequence formatContent(CharSequence text, Context context) {
		if (text == null) {
			// A null input gives an empty string, so callers can set it on a view directly.
			return "";
		}
		SpannableString span = new SpannableString(text);
		HashMap<String, Integer> faces = Face.getfaces(context);
		// Faces are 20dp square. At density 3.0 that is 60 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			Integer resId = faces.get(m.group(1));
			// A name with no resource is skipped, so the bracket text stays visible.
			if (resId != null) {
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, size, size);
				// The span covers the whole marker with its brackets, so the image replaces all of
				// it.
				span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
