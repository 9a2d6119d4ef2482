/*
 * Shows one pager page. With flag 0 it is a family number page naming the bean's contact;
 * otherwise its scan button calls the listener's onScanZCode. The adapter sets the flag and bean
 * before the view is built, and both are saved into the instance state, so a fragment the system
 * recreates shows the same page. The listener is not saved and stays null until set again.
 */
package com.valmezo.netphone.ui.activity.onekeyvisit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmezo.netphone.bean.FamilyNumberBean;
import com.valmezo.netphone.ui.activity.BaseFragment;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

public class FamilyNumberFragment extends BaseFragment{
	
	private static final String TAG="FamilyNumberFragment";
	
	private   FamilyNumberBean data;
	private int layoutflag;
	
	public void setFlag(int flag) {
		this.layoutflag = flag;
	}
	
	public void setData(FamilyNumberBean FamilyDataList) {
		this.data = FamilyDataList;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d("onSaveInstanceState");
		// These keys are the ones onCreateView reads back when savedInstanceState is not null.
		outState.putInt("flag", layoutflag);
		outState.putSerializable("data", data);
	}
	
	/**
	 * 选择二维码扫描按钮点击的侦听
	 */
	 public FamilyNumberAdapter.BtnClickedListener btnClickListener = null;

	 public void setBtnClickedListener(FamilyNumberAdapter.BtnClickedListener btnClickListener){
	 	this.btnClickListener = btnClickListener;
	 }
	 
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved values override whatever the setters stored, since a recreated fragment received
		// no setter calls.
		if(savedInstanceState != null){
			LogUtil.d("onCreateView savedInstanceState != null");
			layoutflag = savedInstanceState.getInt("flag");
			data = (FamilyNumberBean) savedInstanceState.getSerializable("data");
		}
		View contentView = null;
		if (layoutflag==0) {
			contentView = inflater.inflate(R.layout.onekeyvisit_familynumber_layout,
					container, false);
			ImageView imgBtn=(ImageView) contentView.findViewById(R.id.onekeyvisit_btn);
			imgBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
				// The text falls back in order: "点一点" with no bean, the nube number when the name
				// is empty, and otherwise the display name from CommonUtil.
				if(data==null){
					TextView textview=(TextView) contentView.findViewById(R.id.family_number);
					textview.setText("点一点");
				}else{
					if(TextUtils.isEmpty(data.getName())){
						TextView textview=(TextView) contentView.findViewById(R.id.family_number);
						textview.setText(data.getNubeNumber());
					}else{
						TextView textview=(TextView) contentView.findViewById(R.id.family_number);
						textview.setText(CommonUtil.getDisplayName(data.getName(), true));
					}
				}
		}else{
			contentView = inflater.inflate(R.layout.onekeyvisit_fragment_layout,
					container, false);
			TextView textview=(TextView) contentView.findViewById(R.id.Onkey_scan_btn);
			textview.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
					// Without a listener, as after recreation, a tap on the scan button does
					// nothing.
					if(btnClickListener != null) 
						btnClickListener.onScanZCode();
				}
	        });
		}
		return contentView;
	}

}
