/*
 * Base of the calculator's term tree. Terms take key input through process, step undo and redo
 * through back and forward, evaluate through calc over a queue of following terms, and render into
 * an Editable through write. It also holds the category names, a shared number formatter and an
 * image-span helper.
 */
package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.calculator.switchy.views.tools.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

public abstract class Term 
{
		public static final String CATEGORY_UNARY = "unary";
		public static final String CATEGORY_BINARY = "binary";
		public static final String CATEGORY_FIXED_NUMBER = "num";
		public static final String CATEGORY_EXPRESSION = "expression";
		
		/**
		 * No grouping separators, at most 15 fraction digits, no trailing zeros, and a point as the
		 * decimal separator in every locale, so the text parses back as a double.
		 */
		protected static DecimalFormat format = new DecimalFormat("###############.###############", DecimalFormatSymbols.getInstance(Locale.US)); // Format of double values.
		
		/**
		 * Splits a "category:action" string such as "binary:+" into its two parts and throws
		 * IllegalArgumentException unless there are exactly two, as with "binary" or "a:b:c".
		 */
		public boolean process(String catAndTag) 
		{
			String pair[] = catAndTag.split(":");
			if(pair.length != 2)
				throw new IllegalArgumentException();

			return this.process(pair[0], pair[1]);
		}

		public abstract boolean process(String category, String action);
		public abstract boolean back();
		public abstract boolean forward();
		
		/**
		 * previousValue is the result so far, and an implementation may poll the terms it uses as
		 * operands from the front of the queue.
		 */
		public abstract double calc(double previousValue, LinkedList<Term> queue);
		public abstract void write(Editable editable, Context context);
		
		protected static void writeAsSpan(Editable editable, Context context, int nResId, String tag) 
		{
			Drawable drawable = context.getResources().getDrawable(nResId);
			// The top edge is set 3dp down while the bottom stays at the intrinsic height, so the
			// icon is drawn 3dp shorter than its natural size.
			drawable.setBounds(0, Utility.convertDpToPixel(3f, context), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			int start = editable.length();
			editable.append(tag);
			// The span covers exactly the tag text just appended, so the Editable still holds,
			// say, "+" while showing the icon. INCLUSIVE_EXCLUSIVE lets text inserted at the
			// span's start join it.
			editable.setSpan(span, start, start + tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
}
