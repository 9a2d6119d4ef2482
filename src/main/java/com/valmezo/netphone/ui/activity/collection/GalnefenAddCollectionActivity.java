/*
 * Lets the user browse folders under /system or /sdcard and pick one file to add to the
 * collection. browseTo lists a folder through CollectionFileManager and stores it as
 * currentDirectory. The adapter shows the entries and reports folder clicks, file clicks and
 * up-row clicks back through its callback. After each move the activity reloads the entries and
 * pushes them to the adapter, whose own currentFile must already point at the matching folder.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalnefenAddCollectionActivity extends BaseActivity {
	
	
	private List<ButeleCollectionFile> directoryEntries = new ArrayList<ButeleCollectionFile>();  
	private File currentDirectory;
	private GalnefenAddCollectionAdapter mCollectionAdapter;
	
	private TextView devText,sdText,devTextLine,sdTextLine;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logBegin();
		setContentView(R.layout.add_collection_layout);
		// initDate has to run first, because initView attaches mCollectionAdapter to the list and
		// calls setCurrentFile on it, and the adapter does not exist before initDate.
		initDate();
		initView();
	}


	public void initDate() {
		directoryEntries = browseTo(new File("/system"));
		currentDirectory = new File("/system");
		mCollectionAdapter = new GalnefenAddCollectionAdapter(this, directoryEntries, "" , new GalnefenAddCollectionAdapter.CallbackInterface() {
			
			@Override
			public void itemDirOnclick(File Dirfile) {
				// The adapter has already moved its own currentFile into the clicked folder and
				// passes that file here, so both sides point at the same folder.
				currentDirectory = Dirfile;
				directoryEntries = browseTo(Dirfile);
				mCollectionAdapter.setdirectoryEntries(directoryEntries);
			}

			@SuppressLint("ShowToast")
			@Override
			public void itemFileOnclick(File file,ButeleCollectionFile mcollectionFile) {
				LogUtil.d(mcollectionFile.getFilePath() + mcollectionFile.getFileType());
				
				// If isBigFile judges the file too large, only a toast is shown and the picker
				// stays open. Otherwise the entry goes to CollectionManager and the activity
				// closes.
				if(CollectionFileManager.getInstance().isBigFile(mcollectionFile.getFileSize())){
					Toast.makeText(GalnefenAddCollectionActivity.this, "上传文件大小不能超过30M", Toast.LENGTH_SHORT).show();
				}else{
					CollectionManager.getInstance().addCollectionFromLocal(GalnefenAddCollectionActivity.this, mcollectionFile);
					finish();
				}
			}

			@Override
			public void itemUpToOncick() {
				upOneLevel();
			}
		});
	}
	
	public  void initView(){
		devText = (TextView)findViewById(R.id.dev_text);
		sdText = (TextView)findViewById(R.id.sd_text);
		devTextLine = (TextView)findViewById(R.id.dev_text_line);
		sdTextLine = (TextView)findViewById(R.id.sd_text_line);
		listView = (ListView)findViewById(R.id.file_listview);
		listView.setAdapter(mCollectionAdapter);
		// This call must come before any setdirectoryEntries call, because that method reads
		// currentFile's name. With /system the folder counts as a root, so no up row is shown.
		mCollectionAdapter.setCurrentFile(currentDirectory);
		
		devText.setSelected(true);
		sdText.setSelected(false);
		devTextLine.setVisibility(View.VISIBLE);
		
		
		getTitleBar().setTitle("选择文件");
		getTitleBar().setRightBtnVisibility(View.GONE);
		getTitleBar().setBack(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil.isFastDoubleClick()) {
					finish();
				}
			}
		});
		
		
		devText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				LogUtil.d("点击设备文件按钮");
				sdText.setSelected(false);
				devText.setSelected(true);
				sdTextLine.setVisibility(View.GONE);
				devTextLine.setVisibility(View.VISIBLE);
				
				directoryEntries = browseTo(new File("/system"));
				// The adapter's folder is set before the entries, so the root flag is worked out
				// for /system and not for the folder just left.
				mCollectionAdapter.setCurrentFile(new File("/system"));
				mCollectionAdapter.setdirectoryEntries(directoryEntries);
				
			}});
		
		sdText.setOnClickListener(new View.OnClickListener(){

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View arg0) {
				LogUtil.d("点击存储卡文件按钮");
				devText.setSelected(false);
				sdText.setSelected(true);
				devTextLine.setVisibility(View.GONE);
				sdTextLine.setVisibility(View.VISIBLE);
				
				
				directoryEntries = browseTo(new File("/sdcard"));
				mCollectionAdapter.setCurrentFile(new File("/sdcard"));
				mCollectionAdapter.setdirectoryEntries(directoryEntries);
			}});
		
	}
	
	 /**
	  * Stores the folder as currentDirectory as a side effect, then lets CollectionFileManager
	  * turn the children from listFiles into entries. listFiles does not guarantee any order.
	  */
	 private List<ButeleCollectionFile> browseTo(final File file){ 
		 LogUtil.d(file.getAbsolutePath()+file.getName());
	        this.currentDirectory = file;  
		return CollectionFileManager.getInstance().getFileList(file.listFiles());
	    }  
	  
	    /**
	     * The adapter has already set its currentFile to the parent. For example, from
	     * /sdcard/Download this reloads /sdcard, and the adapter drops the up row because of that
	     * name. When there is no parent, the old entries are pushed again.
	     */
	    private void upOneLevel(){  
	    	LogUtil.d(currentDirectory.getAbsolutePath()+currentDirectory.getName());
	        if(this.currentDirectory.getParent() != null){  
	            directoryEntries = browseTo(this.currentDirectory.getParentFile());  
	        }  
	        mCollectionAdapter.setdirectoryEntries(directoryEntries);
	    }  
	        
	@Override
	protected void onResume() {
		super.onResume();
		logBegin();
	}

	@Override
	public void onPause() {
		super.onPause();
		logBegin();
		logEnd();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		logBegin();
		super.onDestroy();
		logEnd();
	}
	
	
}
