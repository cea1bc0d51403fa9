package cn.landevel.api.external;

/**
 * 网页通过JavaScript调用的多媒体操作，以"MultiMediaOperationApi"注册到WebView
 */
public abstract class MultiMediaOperationApi {

	public abstract void startPlayVideo(String videoUrl);

	public abstract void closeWebView();

	public abstract void startPlayAudio(String audioUrl, String name);
}
