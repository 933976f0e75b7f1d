/*
 * Returns value as a SpannableString in which each match of key gets the base_girl_color colour
 * and a size span of 1.0, which leaves the text size as it is.
 */
package com.dalmerex.meet.common;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.dalmerex.meet.R;
import com.dalmerex.meet.ui.application.MeetApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
	public static int defaultColor = Color.WHITE;

	/**
	 * key is matched as literal text, ignoring case; a null value gives empty text. Errors are
	 * caught and return the unstyled text, and an empty key highlights nothing.
	 */
	public static SpannableString highlight(String key, String value) {
		SpannableString info = new SpannableString(value == null ? "" : value);
		try {
			// Pattern.quote makes regex characters literal, so key "a.b" matches only "a.b", not
			// "axb".
			Pattern p = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
			Matcher matcher = p.matcher(info);
			while (matcher.find()) {
				// The colour is looked up from the application resources for each match.
				info.setSpan(
						new ForegroundColorSpan(MeetApplication.getAppContext().getResources()
								.getColor(R.color.base_girl_color)),
						matcher.start(),
						matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Both overrides only call super, so this acts as a plain RelativeSizeSpan(1.0f);
				// exclusive flags leave text typed at a match's edges unstyled.
				info.setSpan(new RelativeSizeSpan(1.0f) {
					@Override
					public void updateDrawState(TextPaint tp) {
						super.updateDrawState(tp);
					}

					@Override
					public void updateMeasureState(TextPaint tp) {
						super.updateMeasureState(tp);
					}
				}, matcher.start(),
						matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
