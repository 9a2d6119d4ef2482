/*
 * Shows one public account's category menu, built from that account's preview content. onCreate
 * reads the account id, name and customer-service number from the intent and attaches a
 * MainMenuFragment. It then shows any cached preview from PublicNOCacheDao before requesting a
 * fresh one. A successful response redraws the menu and writes the preview back under the same url
 * and account-id key. cacheBean therefore decides both whether the cache row is inserted or
 * updated and whether loading UI is shown.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valmezo.netphone.bean.PublicNOCacheBean;
import com.valmezo.netphone.bean.PublicNoCategory;
import com.valmezo.netphone.constant.UrlConstant;
import com.valmezo.netphone.dao.PublicNOCacheDao;
import com.valmezo.netphone.preference.DaoPreference;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号主界面：栏目菜单（MainMenuFragment），栏目取自预览内容，先显示缓存再刷新
 */
public class PublicNoMainActivity extends BaseActivity {
	public static final String KEY_PUBLICNO_ID = "publicno_main_id";
	public static final String KEY_PUBLICNO_NAME = "publicno_main_name";
	public static final String KEY_PUBLICNO_CS = "publicno_main_customerno";
	/** 每个栏目预览的内容条数 */
	private static final int PREVIEW_COUNT = 4;

	private int publicNoId;
	private String publicNoName;
	private String customerno;
	private MainMenuFragment menuFragment;
	private PublicNOCacheDao cacheDao;
	private PublicNOCacheBean cacheBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicno_main_layout);
		// The id is -1 when the extra is absent; UIHelper.goToPublicNoMainActivity only starts
		// this screen after parsing an id of 0 or more.
		publicNoId = getIntent().getIntExtra(KEY_PUBLICNO_ID, -1);
		publicNoName = getIntent().getStringExtra(KEY_PUBLICNO_NAME);
		customerno = getIntent().getStringExtra(KEY_PUBLICNO_CS);
		getTitleBar().setTitle(publicNoName == null ? "" : publicNoName);
		getTitleBar().enableBack();
		// The customer-service button is added only when a customerno was passed. Its click builds
		// a CustomerNOBean from that number and hands it to UIHelper.clickPublicNoCs.
		if (!TextUtils.isEmpty(customerno)) {
			getTitleBar().enableRightBtn("客服", 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.clickPublicNoCs(PublicNoMainActivity.this, new CustomerNOBean(customerno), publicNoName);
				}
			});
		}
		// Looking the fragment up first reuses the one the fragment manager restored after
		// recreation, instead of adding a second copy.
		menuFragment = (MainMenuFragment) getSupportFragmentManager().findFragmentById(R.id.publicno_menu_container);
		if (menuFragment == null) {
			menuFragment = new MainMenuFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.publicno_menu_container, menuFragment).commit();
		}
		menuFragment.setPublicNoId(publicNoId);
		cacheDao = new PublicNOCacheDao(this);
		// The cache is read before the request so that cacheBean is already set when queryData
		// decides whether to show the wait dialog and toast.
		queryLocalData();
		queryData();
	}

	private String cacheUrl() {
		return UrlConstant.getCommUrl(DaoPreference.PrefType.KEY_V_CHANNEL_URL, "getpreviewcontents");
	}

	private void queryLocalData() {
		// The cache key is the preview endpoint url plus the account id as a string; for example,
		// id 12 gives params "12". queryData writes back under the same pair.
		cacheBean = cacheDao.queryCache(cacheUrl(), publicNoId + "");
		if (cacheBean != null) {
			showCategories(cacheBean.getResult());
		}
	}

	private void queryData() {
		EpgInterfaceManager epg = new EpgInterfaceManager(this, new EpgInterfaceManager.EpgInterfaceListener() {
			@Override
			public void onResult(String interfaceName, boolean isSuccess, String result) {
				LogUtil.d("PublicNoMainActivity " + interfaceName + " isSuccess " + isSuccess + " result: " + result);
				if (!isSuccess) {
					return;
				}
				try {
					// optString gives "" when the result key is missing.
					String preview = new JSONObject(result).optString("result");
					showCategories(preview);
					PublicNOCacheBean bean = new PublicNOCacheBean();
					bean.setUrl(cacheUrl());
					bean.setParams(publicNoId + "");
					bean.setResult(preview);
					// A non-null cacheBean means a row for this url and id already exists, so it
					// is updated; otherwise a row is inserted. cacheBean then holds the new bean,
					// so any later response updates.
					if (cacheBean != null) {
						cacheDao.updateCache(bean);
					} else {
						cacheDao.insertCache(bean);
					}
					cacheBean = bean;
				} catch (JSONException e) {
					LogUtil.e("解析数据出错", e);
				}
			}
		});
		epg.getPreviewContent(publicNoId, PREVIEW_COUNT);
		// When a cached menu is already on screen, the refresh runs without the wait dialog and
		// without the toast.
		epg.setShowWaitDailog(cacheBean == null, "正在载入数据");
		epg.setShowToast(cacheBean == null);
		epg.run();
	}

	private void showCategories(String preview) {
		// Only the "category" entry of the parsed preview is used, and a null list leaves the menu
		// as it was.
		List<PublicNoCategory> categories = DataParseHelper.parseCachePreviewContent(preview).get("category");
		if (categories != null) {
			menuFragment.setMenuList(categories);
		}
	}
}
