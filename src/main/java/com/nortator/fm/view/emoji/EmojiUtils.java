/*
 * Turns a message into a SpannableString in which each bracketed token equal to an entry in names
 * is drawn as the icon at the same index, scaled to 35 dp. Tokens are found by the same regex the
 * selector uses; unknown tokens and all other text stay plain.
 */
package com.nortator.fm.view.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nortator.fm.utils.DisplayUtils;
import com.nortator.fm.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {
	
	private static final String TAG = EmojiUtils.class.getSimpleName();

	public static SpannableString parseEmoji(Context ctx,String msg,int[] icons,String[] names){
		Logger.logMsg(TAG, "进来的内容为=" + msg);
		SpannableString spannableString = new SpannableString(msg);
		// Null arrays skip matching and return the message unstyled.
		if(names!=null && icons!=null){
			Logger.logMsg(TAG, "names=" + names.length + ",icons=" + icons.length);
			Pattern p = Pattern.compile("\\[[\u4e00-\u9fa5]{1,}\\]|\\[[a-z]{1,}\\]", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(msg);
			while(m.find()){
				String text = m.group();
				Logger.logMsg(TAG, "表情=" + text);
				int index = -1;
				// Linear search; the first equal name wins.
				for(int i=0;i<names.length;i++){
					String name = names[i];
					if(text.equals(name)){
						index = i;
						break;
					}
				}
				// An index past the end of icons leaves the token as text, so names may be longer
				// than icons.
				if(index!=-1 && index<icons.length){
					int resId = icons[index];
					Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
					int wh = DisplayUtils.Dp2Px(ctx, 35);
					Bitmap newBmp = Bitmap.createScaledBitmap(bitmap, wh, wh, true);
					ImageSpan imageSpan = new ImageSpan(ctx,newBmp);
					// Equal to m.end(): "[smile]" found at 3 is spanned from 3 to 10.
					int end = m.start() + text.length();
					spannableString.setSpan(imageSpan, m.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}
}
