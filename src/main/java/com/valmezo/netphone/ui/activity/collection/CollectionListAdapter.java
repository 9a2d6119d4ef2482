/*
 * Turns a list of CollectionBean records into list rows, each drawn with one of six layouts picked
 * by the bean's type code. setData swaps in the records, reports the new count through the
 * callback and refreshes the list. getView inflates a layout once per row, tagged with a
 * ViewHolder, then hands the bean to a per-type handle method. Each handle method first runs
 * InitCommon for the shared header and click listeners, then fills its own views. Link records
 * either render link previews cached in the JSON body or pass the URLs to HtmlParseManager for
 * background parsing, while every click or long click goes back through
 * CollectionDataListCallBack.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmezo.common.jsoup.WebpageBean;
import com.valmezo.netphone.NetPhoneApplication;
import com.valmezo.netphone.bean.GalnefenFileInfo;
import com.valmezo.netphone.bean.CollectionBean;
import com.valmezo.netphone.component.XCRoundImageViewByXfermode;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionListAdapter extends BaseAdapter  {
	
	
	/**
	 * Receives all user actions from the rows; onDataSizeChanged is called by setData with the new
	 * count before the list is redrawn.
	 */
	public interface CollectionDataListCallBack{
		public void onShortClick(CollectionBean bean);
		public void onLongClickUrl(String url,CollectionBean bean);
		public void onShortClickUrl(String url,CollectionBean bean);
		public void onLongClick(CollectionBean bean);
		public void onAudioClick(CollectionBean bean,View icon);
		public void onDataSizeChanged(int total);
	}
	
	//0:文本；1图片；2视频;3音频;4文件，5;URL
	private static final int COLLECTION_TYPE_TXT = 0;
	/**
	 * These are row-layout indices, not the bean's own type codes; getItemViewType maps codes 8,
	 * 2, 3, 7, 21 and 20 onto them, and the six values 0 to 5 match getViewTypeCount.
	 */
	private static final int COLLECTION_TYPE_IMAGE = 1;
	private static final int COLLECTION_TYPE_VIDEO = 2;
	private static final int COLLECTION_TYPE_VOICE = 3;
	private static final int COLLECTION_TYPE_FILE = 4;
	private static final int COLLECTION_TYPE_URL = 5;
	
	/**
	 * Used for inflation, Glide requests and date formatting.
	 */
	private Context mContext;
	/**
	 * Created once in the constructor and never reassigned; setData only replaces its contents.
	 */
	private List<CollectionBean> mBeans;
	/**
	 * Built lazily by getLayoutInflater; read it through that method, not directly.
	 */
	private LayoutInflater layoutInflater;
	private CollectionDataListCallBack mCallBack;
	
	/**
	 * Fetches the inflater from the context's system services on first use and caches it for every
	 * later inflation.
	 */
	private LayoutInflater getLayoutInflater(){
		if(layoutInflater == null){
			layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return layoutInflater;
	}
	
	/**
	 * The callback may be null; every place that fires it checks for null first.
	 */
	public CollectionListAdapter(Context context, CollectionDataListCallBack callback) {
		mCallBack = callback;
		mContext = context;
		mBeans = new ArrayList<CollectionBean>();
	}
	
	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not seen; beans must not be null, since addAll would throw.
	 */
	public void setData(List<CollectionBean> beans) {
		if (mBeans != null) {
			mBeans.clear();
		}
		mBeans.addAll(beans);
		if(mCallBack != null){
			mCallBack.onDataSizeChanged(getCount());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBeans == null ? 0 : mBeans.size();
	}

	@Override
	public CollectionBean getItem(int position) {
		// Positions at or past the end return null instead of throwing, which is what
		// getItemViewType relies on for its null check.
		return mBeans == null || mBeans.size() <= position ? null : mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across a setData call.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		//0:文本；1图片；2视频;3音频;4文件，5:URL
		return 6;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Stays -1 for a missing bean or an unmapped type code; for example a bean of type 20
		// yields 5 (URL) and type 7 yields 3 (voice).
		int type = -1;
		CollectionBean bean = getItem(position);
		if(bean == null){
			LogUtil.d("bean==null");
			return type;
		}
		switch (bean.getType()) {
		case 8:
			type = COLLECTION_TYPE_TXT;
			break;
		case 2:
			type = COLLECTION_TYPE_IMAGE;
			break;
		case 21:
			type = COLLECTION_TYPE_FILE;
			break;
		case 3:
			type = COLLECTION_TYPE_VIDEO;
			break;
		case 20:
			type = COLLECTION_TYPE_URL;
			break;
		case 7:
			type = COLLECTION_TYPE_VOICE;
			break;
		}
		return type;
	}
	
	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled view is reused as is, carrying the
		// ViewHolder tag set by the initType method that built it.
		final CollectionBean bean = mBeans.get(position);
		if (convertView == null) {
			convertView = createViewByCollectionBean(bean);
			if (convertView == null) {
				LogUtil.d("未知类型，无法显示");
				// A bean with an unmapped type gets a blank view with no tag or background, so
				// nothing below runs for it.
				return new View(mContext);
			}
			// Applied only at inflation; recycled rows keep the background they already have.
			convertView.setBackgroundResource(R.drawable.collect_list_item_bg);
		}
		// The tag was set by the matching initType method, so only the fields of that layout are
		// non-null.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		switch (bean.getType()) {
		case 8:
			handleTextCollectionRecord(bean, holder,convertView);
			break;
		case 2:
			handleImageCollectionRecord(bean, holder,convertView);
			break;
		case 3:
			handleVideoCollectionRecord(bean, holder,convertView);
			break;
		case 7:
			handleAudioCollectionRecord(bean, holder,convertView);
			break;
		case 21:
			handleFileCollectionRecord(bean, holder,convertView);
			break;
		case 20:
			handleUrlCollectionRecord(bean, holder,convertView);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * 查询消息并开线程解析
	 * @param bean
	 * @param holder
	 */
	private void handleUrlCollectionRecord(final CollectionBean bean, final ViewHolder holder,View view){
		// Only the first element of the JSON body is read; the text is cleared first so a recycled
		// row never shows the previous bean's text if parsing fails.
		InitCommon(bean, holder, view);
		holder.collectionTxt.setText("");
		try {
			JSONArray arrayTxt = new JSONArray(bean.getBody());
			if (arrayTxt != null && arrayTxt.length() > 0) {
				JSONObject obj = arrayTxt.optJSONObject(0);
				String text = obj.optString("txt");
				holder.collectionTxt.setText(text);
				// URL extraction scans at most the first 3000 characters, while the full text is
				// still displayed; a 4000-character message has its last 1000 characters ignored
				// for links.
				String mRexText = text;
				if(mRexText.length() > 3000){
					mRexText = mRexText.substring(0, 3000);
				}
				List<String> listStr = HtmlParseManager.getInstance().getUrls(mRexText);
				// Visibility is reset on every bind because a recycled row may still show previews
				// from an earlier bean.
				holder.urlLayout.setVisibility(View.GONE);
				holder.collectionTxt.setVisibility(View.VISIBLE);
				//控件1，长按
				holder.collectionTxt.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(mCallBack != null){
							mCallBack.onLongClick(bean);
						}
						return true;
					}
				});
				//控件1，短按
				HtmlParseManager.getInstance().changeShowRules(holder.collectionTxt, new  HtmlParseManager.OnClickBack() {
					
					@Override
					public void OnClick(String url) {
						//url打开
						if(mCallBack != null){
							mCallBack.onShortClickUrl(url,bean);
						}
					}
				});
				
				if(listStr.size() == 0){//没有解析出网页
					LogUtil.d("链接类型,没有链接");
				}else{
					// Records whose operator number equals the logged-in number stay as plain
					// linked text with no preview cards.
					if(bean.getOperatorNube().equals(NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.LOGIN_NUBENUMBER, ""))){
						LogUtil.d("操作者是自己时，不解析链接");
					}else{
						// Clearing first keeps a recycled row from piling up preview cards from
						// earlier binds.
						holder.urlLayout.removeAllViews();
						// webData holds already-parsed page data; when present it is rendered
						// directly, otherwise the row stays as plain text and parsing is queued.
						String webDataStr = obj.optString("webData");
						if(!TextUtils.isEmpty(webDataStr)){
							LogUtil.d("pageData不为空，直接取出来显示");
							JSONArray pageData = new JSONArray(webDataStr);
							List<WebpageBean>  mList = HtmlParseManager.getInstance().convertWebpageBean(pageData);
							WebpageBean mWebpageBean = null;
							for(int i = 0;i<mList.size();i++){
								mWebpageBean = mList.get(i);
								// Copied into a final local so each card's listeners open their
								// own URL.
								final String urlStr = mWebpageBean.getSrcUrl();
								//网页之前的text
								View mTextItemView = getBeginTextItem(mWebpageBean.getHeaderStr());
								if(mTextItemView != null){
									holder.urlLayout.addView(mTextItemView);
								}
								//显示网页
								View mHtmlView = getHtmlView();
								mHtmlView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(mCallBack != null){
											mCallBack.onShortClickUrl(urlStr,bean);
										}
									}
								});
								mHtmlView.setOnLongClickListener(new View.OnLongClickListener() {
									
									@Override
									public boolean onLongClick(View v) {
										if(mCallBack != null){
											mCallBack.onLongClickUrl(urlStr,bean);
										}
										return true;
									}
								});
								HtmlViewHolder mHtmlViewHolder = (HtmlViewHolder) mHtmlView.getTag();
								// The divider shows under every card but the last; with 3 pages,
								// cards 0 and 1 show it and card 2 hides it.
								mHtmlViewHolder.line.setVisibility(i<mList.size() -1 ?View.VISIBLE:View.GONE);
								
								// A valid page gets a title, description and rounded image card;
								// otherwise the raw URL is shown as a clickable link.
								if(mWebpageBean.isValid()){
									mHtmlViewHolder.urlView.setVisibility(View.GONE);
									mHtmlViewHolder.picTxt.setVisibility(View.VISIBLE);
									mHtmlViewHolder.titleView.setText(mWebpageBean.getTitle());
									mHtmlViewHolder.dscrView.setText(mWebpageBean.getDescription());
									mHtmlViewHolder.imgView.setType(2);
									mHtmlViewHolder.imgView.setRoundBorderRadius(10);
									loadImage(mWebpageBean.getImgUrl(), R.drawable.default_link_pic, mHtmlViewHolder.imgView);
							
								}else{
								
									mHtmlViewHolder.picTxt.setVisibility(View.GONE);
									mHtmlViewHolder.urlView.setVisibility(View.VISIBLE);
									mHtmlViewHolder.urlView.setText(urlStr);
									HtmlParseManager.getInstance().changeShowRules(mHtmlViewHolder.urlView, new  HtmlParseManager.OnClickBack() {
				
										@Override
										public void OnClick(String url) {
											LogUtil.d("mUrl="+url);
											//url打开
											if(mCallBack != null){
												mCallBack.onShortClickUrl(url,bean);
											}
										}
									});
				
								}
								holder.urlLayout.addView(mHtmlView);
							}
							//网页之后的text
							View mTextItemView = getEndTextItem(mWebpageBean.getFooterStr());
							if(mTextItemView != null){
								holder.urlLayout.addView(mTextItemView);
							}
							// The plain text is hidden only after all preview views have been
							// added.
							holder.collectionTxt.setVisibility(View.GONE);
							holder.urlLayout.setVisibility(View.VISIBLE);
						}else{//如果web为空，开线程解析完显示
								LogUtil.d("webData为空，将urls加入任务队列解析");
								// The bean id, the URL list and the full text are handed to
								// HtmlParseManager; this bind draws nothing further for the links.
								HtmlParseManager.getInstance().parseHtmlToCollectionThread(bean.getId(), listStr, text);
						}
					}
				}
			}

		} catch (Exception e) {
			// Any JSON or parsing error is logged and the row keeps whatever state was reached
			// before it.
			LogUtil.e("JSONArray Exception", e);
		}
	}


	/**
	 * Inflates a fresh link card on every call, since cards are rebuilt on each bind rather than
	 * recycled; the HtmlViewHolder tag gives callers its subviews.
	 */
	private View getHtmlView(){
		View mHtmlView = getLayoutInflater().inflate(R.layout.link_item, null);
		HtmlViewHolder mHtmlViewHolder = new HtmlViewHolder();
		mHtmlViewHolder.urlView = (TextView) mHtmlView.findViewById(R.id.link_addr);
		mHtmlViewHolder.picTxt = (View) mHtmlView.findViewById(R.id.pic_txt);
		mHtmlViewHolder.titleView = (TextView) mHtmlView.findViewById(R.id.msg_title);
		mHtmlViewHolder.dscrView = (TextView) mHtmlView.findViewById(R.id.msg_abstract);
		// This image view's id comes from the cn.obvolor.jmeetingsdk R class, unlike the other ids
		// here.
		mHtmlViewHolder.imgView = (XCRoundImageViewByXfermode) mHtmlView.findViewById(cn.obvolor.jmeetingsdk.R.id.img);
		mHtmlViewHolder.line = (View) mHtmlView.findViewById(R.id.divider_line);
		mHtmlView.setTag(mHtmlViewHolder);
		return mHtmlView;
	}
	
	/**
	 * Inflates a fresh text block tagged with a TextItemHolder; getBeginTextItem and
	 * getEndTextItem choose which divider to show.
	 */
	private View getTextItem(){
		View mTextItemView = getLayoutInflater().inflate(R.layout.text_item, null);
		TextItemHolder holder = new TextItemHolder();
		holder.txtView = (TextView) mTextItemView.findViewById(R.id.tv_chatcontent);
		holder.topLine = (View) mTextItemView.findViewById(R.id.line_top);
		holder.bottomLine = (View) mTextItemView.findViewById(R.id.line_bottom);
		mTextItemView.setTag(holder);
		return mTextItemView;
	}
	
	/**
	 * picTxt wraps the title, description and image, and is shown or hidden opposite urlView.
	 */
	class HtmlViewHolder{
		TextView urlView;
		
		//地址所解析的内容
		View picTxt;
		TextView titleView;
		TextView dscrView;
		XCRoundImageViewByXfermode imgView;
		
		View line;
	}
	class TextItemHolder{
		TextView txtView;
		View topLine;
		View bottomLine;
	}
	
	/**
	 * Returns null for empty text so the caller adds nothing; the bottom divider separates the
	 * leading text from the first card.
	 */
	private View getBeginTextItem(String text){
		View mTextItemView = null;
		LogUtil.d("显示链接之前的text="+text);
		if(TextUtils.isEmpty(text)){
			return mTextItemView;
		}
		mTextItemView = getTextItem();
		TextItemHolder holder = (TextItemHolder) mTextItemView.getTag();
	
		holder.txtView.setText(text);
		holder.topLine.setVisibility(View.GONE);
		holder.bottomLine.setVisibility(View.VISIBLE);
		
		
		return mTextItemView;
	}
	
	/**
	 * Mirror of getBeginTextItem with the top divider shown, separating the last card from the
	 * trailing text.
	 */
	private View getEndTextItem(String text){
		View mTextItemView = null;
		LogUtil.d("显示完链接之后的text="+text);
		if(TextUtils.isEmpty(text)){
			return mTextItemView;
		}
		mTextItemView = getTextItem();
		TextItemHolder holder = (TextItemHolder) mTextItemView.getTag();
	
		holder.txtView.setText(text);
		holder.topLine.setVisibility(View.VISIBLE);
		holder.bottomLine.setVisibility(View.GONE);
		
		
		return mTextItemView;
	}
	

	
	//文本类型收藏记录
	private void handleTextCollectionRecord(CollectionBean bean, final ViewHolder holder,View view){
		InitCommon(bean, holder, view);
		holder.collectionTxt.setText("");
		try {
			JSONArray arrayTxt = new JSONArray(bean.getBody());
			if (arrayTxt != null && arrayTxt.length() > 0) {
				JSONObject obj = arrayTxt.optJSONObject(0);
				String text = obj.optString("txt");
				// List rows show at most 300 characters; a 500-character text is cut to its first
				// 300.
				if(!TextUtils.isEmpty(text)&&text.length() > 300){
					text = text.substring(0, 300);
				}
				holder.collectionTxt.setText(text);
			}
		} catch (Exception e) {
			LogUtil.e("JSONArray Exception", e);
		}
	}
	
	//图片类型收藏记录
	private void handleImageCollectionRecord(CollectionBean bean, final ViewHolder holder,View view){
		InitCommon(bean, holder, view);
		// Only the first file supplies the thumbnail; the list size drives the count badge.
		List<GalnefenFileInfo> list = GalnefenFileInfo.parseJsonArrary(bean.getBody(), true);
		int mSize = 0;
		// An empty info object keeps the showImage call below valid when the body has no files.
		GalnefenFileInfo mFileInfo = new GalnefenFileInfo();//必须赋值，因为下面引用了
		if(list != null && list.size() > 0){
			mFileInfo = list.get(0);
			mSize = list.size();
		}
		
		showImage(mFileInfo.getLocalPath(),mFileInfo.getThumbUrl(),mFileInfo.getRemoteUrl(), R.drawable.collect_empty_img, holder.showSingleImage);
		// The badge appears only for several images; 3 images shows "3", while 1 image or an empty
		// body hides it.
		if(mSize > 1){
			holder.picNumTv.setVisibility(View.VISIBLE);
			holder.picNumTv.setText(mSize+"");
		}else{
			holder.picNumTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Picks one source in order: a valid local file, else the thumbnail URL if not empty, else the
	 * remote URL; loadImage falls back to the default drawable on failure.
	 */
	private void showImage(String localPath,String thumbUrl,String remotePath,int default_image,ImageView imageView){
		String mLocalPath = localPath;
		boolean isLocalFileOk = CollectionManager.getInstance().isValidImgFilePath(mLocalPath);
		if(isLocalFileOk){
			LogUtil.d("load local image:"+mLocalPath);
			loadImage(mLocalPath,default_image,imageView);
		}else{
			if(!TextUtils.isEmpty(thumbUrl)){
                LogUtil.d("load thumbUrl image:"+thumbUrl);
                loadImage(thumbUrl,default_image,imageView);
			}else{
				LogUtil.d("load remoteUrl image:"+remotePath);
				loadImage(remotePath,default_image,imageView);
			}
			
		}
	}
	//视频类型收藏记录
	private void handleVideoCollectionRecord(CollectionBean bean, final ViewHolder holder,View view){
		InitCommon(bean, holder, view);
		// The video row shows only a preview image, found in the same order as for images.
		GalnefenFileInfo info = GalnefenFileInfo.parseJsonStr(bean.getBody(), true);
		showImage(info.getLocalPath(),info.getThumbUrl(),info.getRemoteUrl(), R.drawable.collect_empty_img, holder.showSingleImage);
	}
	
	//音频类型收藏记录
	private void handleAudioCollectionRecord(final CollectionBean bean, final ViewHolder holder,View view){
		InitCommon(bean, holder, view);
		
		GalnefenFileInfo info = GalnefenFileInfo.parseJsonStr(bean.getBody(), true);
		// The duration is shown with a '' suffix, so 12 shows as 12''.
		String length = String.valueOf(info.getDuration());
		holder.audioLength.setText(length+"''");
		
		holder.audioBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCallBack != null){
					mCallBack.onAudioClick(bean,holder.audioIcon);
				}
				
			}
		});
		// Run on every bind so a recycled row's icon reflects the animation state for this bean's
		// id rather than an earlier one.
		CollectionManager.getInstance().showAudioAnimation(bean.getId(),holder.audioIcon);
		
	}
	
	//文件类型收藏记录
	private void handleFileCollectionRecord(CollectionBean bean, final ViewHolder holder,View view){
		
		InitCommon(bean, holder, view);
		
		GalnefenFileInfo info = GalnefenFileInfo.parseJsonStr(bean.getBody(), true);
		// The icon drawable is chosen from the file type, and the byte size is formatted by
		// convertStorage.
		int id = CollectionFileManager.getInstance().getCollectFileDrawableId(info.getFileType());
		
		holder.fileIcon.setBackgroundResource(id);
		holder.fileName.setText(info.getFileName());
		holder.fileSize.setText(CollectionFileManager.getInstance().convertStorage(info.getSize()));
		
	}
	
	private void InitCommon(final CollectionBean bean, final ViewHolder holder,View view){
		// Records from the configured public account number get a fixed icon instead of a
		// downloaded head image.
		if(bean.getOperatorNube().equals(NetPhoneApplication.getPreference().getKeyValue(DaoPreference.PrefType.KEY_GALNEFEN_PUBLIC_NO, ""))){
			//不做处理，设置默认
			holder.operatorHeadUrl.setImageResource(R.drawable.on_public_icon);
		}else{
			loadImage(bean.getOperatorHeadUrl(),R.drawable.contact_head_default_man,holder.operatorHeadUrl);
		}
		holder.operatorName.setText(bean.getShowName());
		// The stored operate time is parsed with the pattern yyyyMMddHHmmss before formatting for
		// display.
		holder.operatorTime.setText(CollectionManager.getInstance().formatDispDateStrForCollection(mContext,bean.getOperateTime(),"yyyyMMddHHmmss"));
		
		// Listeners are set again on every bind so a recycled row reports the bean it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCallBack != null){
					mCallBack.onShortClick(bean);
				}
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if(mCallBack != null){
					mCallBack.onLongClick(bean);
				}
				// Returning true consumes the long press, so the short-click listener does not
				// also fire.
				return true;
			}
		});
	}
	
	/**
	 * The same drawable serves as placeholder and error image; Glide.with(mContext) ties the
	 * request to that context.
	 */
	private void loadImage(String urlPath,int default_img,ImageView imageView){
		Glide.with(mContext)
		.load(urlPath)
		.placeholder(default_img)
		.error(default_img)
		.centerCrop()
		.crossFade()
		.into(imageView);
	}
	
	
	/**
	 * Uses the same type codes as getView and getItemViewType; any other code returns null, which
	 * getView turns into a blank view.
	 */
	private View createViewByCollectionBean(CollectionBean bean){
		View view  = null;
		switch (bean.getType()) {
		case 8:
			view = initTypeTxtView();
			break;
		case 2:
			view = initTypePhotoView();
			break;
		case 21:
			view = initTypeFileView();
			break;
		case 3:
			view = initTypeVedioView();
			break;
		case 20:
			view = initTypeUrlView();
			break;
		case 7:
			view = initTypeAudioView();
			break;
		}
		return view;
	}
	
	/**
	 * One holder class serves all six layouts; each initType method fills only its own layout's
	 * fields and leaves the rest null.
	 */
	private class ViewHolder {
		ImageView operatorHeadUrl;
		TextView operatorName;
		TextView operatorTime;
		TextView collectionTxt;
		
		TextView picNumTv;
		
		ImageView showSingleImage;
		LinearLayout urlLayout;
		//音频
		RelativeLayout audioBg;
		ImageView audioIcon;
		TextView audioLength;
		//文件
		ImageView fileIcon;
		TextView fileName;
		TextView fileSize;
	}
	
	
	/**
	 *链接类型
	 * @return
	 */
	private View initTypeUrlView(){
		// Inflated without a parent; the holder keeps the header views plus the text view and the
		// container that link cards are added to.
		ViewHolder mViewHolder = new ViewHolder();
		View view = getLayoutInflater().inflate(R.layout.collection_url_record, null);
		mViewHolder.operatorHeadUrl = (ImageView) view.findViewById(R.id.collection_operator_headimageview);
		mViewHolder.operatorName = (TextView) view.findViewById(R.id.collection_operator_name);
		mViewHolder.operatorTime = (TextView) view.findViewById(R.id.collection_operator_time);
		mViewHolder.collectionTxt = (TextView) view.findViewById(R.id.collection_text_view);
		mViewHolder.urlLayout = (LinearLayout) view.findViewById(R.id.collection_url_layout);
		view.setTag(mViewHolder);
		return view;
	}
	/**
	 *文本类型
	 * @return
	 */
	private View initTypeTxtView(){
		// The text layout holds only the shared header and the text view.
		ViewHolder mViewHolder = new ViewHolder();
		View view = getLayoutInflater().inflate(R.layout.collection_text_record, null);
		mViewHolder.operatorHeadUrl = (ImageView) view.findViewById(R.id.collection_operator_headimageview);
		mViewHolder.operatorName = (TextView) view.findViewById(R.id.collection_operator_name);
		mViewHolder.operatorTime = (TextView) view.findViewById(R.id.collection_operator_time);
		mViewHolder.collectionTxt = (TextView) view.findViewById(R.id.collection_text_view);
		view.setTag(mViewHolder);
		return view;
	}
	
	/**
	 *图片类型
	 * @return
	 */
	private View initTypePhotoView(){
		// Besides the header, the image view and the count badge used by
		// handleImageCollectionRecord.
		ViewHolder mViewHolder = new ViewHolder();
		View view = getLayoutInflater().inflate(R.layout.collection_pic_record, null);
		mViewHolder.operatorHeadUrl = (ImageView) view.findViewById(R.id.collection_operator_headimageview);
		mViewHolder.operatorName = (TextView) view.findViewById(R.id.collection_operator_name);
		mViewHolder.operatorTime = (TextView) view.findViewById(R.id.collection_operator_time);
		mViewHolder.showSingleImage = (ImageView) view.findViewById(R.id.collection_single_imageview);
		mViewHolder.picNumTv = (TextView) view.findViewById(R.id.pic_num_tv);
		view.setTag(mViewHolder);
		return view;
	}
	
	/**
	 *视频类型
	 * @return
	 */
	private View initTypeVedioView(){
		// The video preview is stored in showSingleImage so showImage can be shared with image
		// rows.
		ViewHolder mViewHolder = new ViewHolder();
		View view = getLayoutInflater().inflate(R.layout.collection_vedio_record, null);
		mViewHolder.operatorHeadUrl = (ImageView) view.findViewById(R.id.collection_operator_headimageview);
		mViewHolder.operatorName = (TextView) view.findViewById(R.id.collection_operator_name);
		mViewHolder.operatorTime = (TextView) view.findViewById(R.id.collection_operator_time);
		mViewHolder.showSingleImage = (ImageView) view.findViewById(R.id.collection_vedio_view);
		view.setTag(mViewHolder);
		return view;
	}
	
	/**
	 *音频类型
	 * @return
	 */
	private View initTypeAudioView(){
		// audioBg takes the play click and audioIcon is passed to the callback for animation.
		ViewHolder mViewHolder = new ViewHolder();
		View view = getLayoutInflater().inflate(R.layout.collection_audio_record, null);
		mViewHolder.operatorHeadUrl = (ImageView) view.findViewById(R.id.collection_operator_headimageview);
		mViewHolder.operatorName = (TextView) view.findViewById(R.id.collection_operator_name);
		mViewHolder.operatorTime = (TextView) view.findViewById(R.id.collection_operator_time);
		mViewHolder.audioBg = (RelativeLayout) view.findViewById(R.id.collection_audio_bg);
		mViewHolder.audioIcon = (ImageView) view.findViewById(R.id.collection_audio_icon);
		mViewHolder.audioLength = (TextView) view.findViewById(R.id.collection_audio_length);
		view.setTag(mViewHolder);
		return view;
	}
	
	/**
	 *文件类型
	 * @return
	 */
	private View initTypeFileView(){
		// Holds the icon, name and size views that handleFileCollectionRecord fills.
		ViewHolder mViewHolder = new ViewHolder();
		View view = getLayoutInflater().inflate(R.layout.collection_file_record, null);
		mViewHolder.operatorHeadUrl = (ImageView) view.findViewById(R.id.collection_operator_headimageview);
		mViewHolder.operatorName = (TextView) view.findViewById(R.id.collection_operator_name);
		mViewHolder.operatorTime = (TextView) view.findViewById(R.id.collection_operator_time);
		mViewHolder.fileIcon = (ImageView) view.findViewById(R.id.collection_file_icon);
		mViewHolder.fileName = (TextView) view.findViewById(R.id.collection_file_name);
		mViewHolder.fileSize = (TextView) view.findViewById(R.id.collection_file_size);
		view.setTag(mViewHolder);
		return view;
	}
	




}
