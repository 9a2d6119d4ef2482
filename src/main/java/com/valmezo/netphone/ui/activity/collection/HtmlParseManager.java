/*
 * Finds web addresses in collected text, makes them tappable on a TextView, and fetches page
 * metadata in the background to write back to the collection record. URL_PATTERN drives both
 * getUrls and changeShowRules, so both see the same matches. parseHtmlToCollectionThread queues
 * one job per record id on a single worker thread. Each job runs parseHtml on every address,
 * splits the text around the addresses, and passes the result to
 * CollectionManager.updateCollectionBody.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valmezo.common.jsoup.WebpageBean;
import com.valmezo.netphone.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收藏中的链接：找出文本中的网址，网址可点击，后台解析网页（标题、描述、图片）并写回收藏记录
 */
public class HtmlParseManager {

	private static final Pattern URL_PATTERN = Pattern.compile(
			"(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'*+,;=%]+");
	private static HtmlParseManager mInstance = null;
	/**
	 * One worker thread, so pages are fetched one after another, not in parallel.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/** 正在解析的收藏id，避免列表刷新时重复排队 */
	private final Set<String> mParsingIds = new HashSet<String>();

	public interface OnClickBack {
		void OnClick(String url);
	}

	public static synchronized HtmlParseManager getInstance() {
		if (mInstance == null) {
			mInstance = new HtmlParseManager();
		}
		return mInstance;
	}

	public List<String> getUrls(String text) {
		List<String> urls = new ArrayList<String>();
		// A null text is treated as empty and yields an empty list.
		Matcher m = URL_PATTERN.matcher(text == null ? "" : text);
		while (m.find()) {
			urls.add(m.group());
		}
		return urls;
	}

	/**
	 * 文本中的网址显示为链接，点击时回调该网址
	 */
	public void changeShowRules(TextView textView, final OnClickBack clickBack) {
		SpannableString span = new SpannableString(textView.getText());
		Matcher m = URL_PATTERN.matcher(span);
		while (m.find()) {
			final String url = m.group();
			// Each span captures its own url, so a tap reports the address that span covers.
			span.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (clickBack != null) {
						clickBack.OnClick(url);
					}
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public List<WebpageBean> convertWebpageBean(JSONArray array) {
		List<WebpageBean> list = new ArrayList<WebpageBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				list.add(new WebpageBean(obj));
			}
		}
		return list;
	}

	/**
	 * 后台依次解析网址，结果以 webData 写回收藏记录的正文，列表随之刷新
	 */
	public void parseHtmlToCollectionThread(final String id, final List<String> urls, final String text) {
		synchronized (mParsingIds) {
			// add returns false while the id is already queued or running, so a repeat request is
			// dropped until the finally block removes the id.
			if (!mParsingIds.add(id)) {
				return;
			}
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray webData = new JSONArray();
					int from = 0;
					for (String url : urls) {
						int start = text.indexOf(url, from);
						WebpageBean bean = parseHtml(url);
						// If an address is not found after from, its header stays unset and from
						// does not move.
						if (start >= 0) {
							bean.setHeaderStr(text.substring(from, start).trim());
							from = start + url.length();
						}
						webData.put(bean.toJson());
					}
					if (webData.length() > 0) {
						webData.getJSONObject(webData.length() - 1).put("footerStr", text.substring(from).trim());
					}
					JSONObject obj = new JSONObject();
					obj.put("txt", text);
					obj.put("webData", webData.toString());
					CollectionManager.getInstance().updateCollectionBody(id, new JSONArray().put(obj).toString());
				} catch (Exception e) {
					LogUtil.e("解析网页失败", e);
				} finally {
					synchronized (mParsingIds) {
						mParsingIds.remove(id);
					}
				}
			}
		});
	}

	private WebpageBean parseHtml(String url) {
		WebpageBean bean = new WebpageBean(url);
		try {
			Document doc = Jsoup.connect(url.startsWith("www.") ? "http://" + url : url).timeout(10000).get();
			String title = doc.select("meta[property=og:title]").attr("content");
			String desc = doc.select("meta[property=og:description]").attr("content");
			String img = doc.select("meta[property=og:image]").attr("abs:content");
			// Open Graph values win; otherwise it falls back to the title tag, the description
			// meta tag, and the first img with a src, made absolute.
			bean.setPage(title.length() > 0 ? title : doc.title(),
					desc.length() > 0 ? desc : doc.select("meta[name=description]").attr("content"),
					img.length() > 0 ? img : doc.select("img[src]").attr("abs:src"));
		} catch (Exception e) {
			LogUtil.e("获取网页失败:" + url, e);
		}
		return bean;
	}
}
