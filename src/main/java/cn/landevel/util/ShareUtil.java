/*
 * Shares a single image, given as a local file path or a web URL, through the OnekeyShare panel.
 * shareImage leaves the title, link and text empty and hands off to showShare, which fills each
 * share field on one new OnekeyShare, adds one custom logo entry and then shows the panel.
 */
package cn.landevel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.landevel.R;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtil {

  /**
   * 
   * @param context
   * @param imgPath 图片路径
   * @param isLocal true为本地图片，false则为网络路径
   */
  public static void shareImage(Context context, String imgPath, boolean isLocal) {
    // Because titleUrl is empty, the url and siteUrl fields are empty too, and the empty text is
    // replaced by a single space.
    showShare(context, "", "", "", imgPath, isLocal);
  }

  private static void showShare(Context context, String title,
      String titleUrl, String text, String imgPath,boolean isLocal) {
    OnekeyShare oks = new OnekeyShare();
    // 关闭sso授权
    oks.disableSSOWhenAuthorize();

    // title标题
    oks.setTitle(title);
    // titleUrl是标题的网络链接
    oks.setTitleUrl(titleUrl);
    // text是分享文本，为空时用空格代替
    if (TextUtils.isEmpty(text)) {
      oks.setText(" ");
    } else {
      oks.setText(text);
    }
    if (!isLocal) {
      // imageUrl是网络图片路径
      oks.setImageUrl(imgPath);
    } else {
      // imagePath是本地的图片路径
      oks.setImagePath(imgPath);
    }
    // url是分享链接
    oks.setUrl(titleUrl);

    // comment是对分享内容的评论
    oks.setComment(text);
    // site是分享此内容的网站名称
    oks.setSite(context.getString(R.string.app_name));
    // siteUrl是分享此内容的网站地址
    oks.setSiteUrl(titleUrl);

    // The logo bitmap is decoded from the drawable resource again on every share.
    Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(),
        R.drawable.active_classroom_click);
    String label = "课程空间";
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    };
    // Adds an extra entry to the share panel with this logo and label; its click listener's body
    // is empty.
    oks.setCustomerLogo(enableLogo, label, listener);

    oks.show(context);
  }
}
