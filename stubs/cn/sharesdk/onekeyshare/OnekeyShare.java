/*
 * Stand-in for ShareSDK's one-key share panel cn.sharesdk.onekeyshare.OnekeyShare, a social
 * sharing service that no package registry serves. Only the members this project calls: it
 * collects what is to be shared, and show() hands the text and the image to Android's own share
 * chooser (ACTION_SEND) instead of the service's panel.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

public class OnekeyShare {
	private String m_strTitle;
	private String m_strTitleUrl;
	private String m_strText;
	private String m_strImageUrl;
	private String m_strImagePath;
	private String m_strUrl;

	public OnekeyShare() {
	}

	/**
	 * The chooser needs no sign-in, so there is nothing to switch off.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		m_strTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		m_strTitleUrl = titleUrl;
	}

	public void setText(String text) {
		m_strText = text;
	}

	public void setImageUrl(String imageUrl) {
		m_strImageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		m_strImagePath = imagePath;
	}

	public void setUrl(String url) {
		m_strUrl = url;
	}

	/**
	 * Comments, the site name and its address belong to the service's own panel; the chooser has
	 * no place for them.
	 */
	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * The system chooser cannot show an extra button, so the custom logo is not shown.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
	}

	/**
	 * Shares the text (with the title and the links after it) and, when one is set, the local
	 * image as a stream; a network image is shared as its address.
	 */
	public void show(Context context) {
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { m_strTitle, m_strText, m_strTitleUrl, m_strUrl, m_strImageUrl }) {
			if (!TextUtils.isEmpty(part) && !TextUtils.isEmpty(part.trim())) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(part);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, m_strTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (!TextUtils.isEmpty(m_strImagePath)) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(m_strImagePath)));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, null);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
