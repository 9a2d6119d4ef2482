/*
 * Backs the file list with one row per entry in directoryEntries, plus a leading up row when the
 * current folder is not a root. typeFloder is recomputed from currentFile's name in both setters
 * and decides whether positions are offset by one. A row click first moves currentFile, then calls
 * CallbackInterface. The activity then reloads the entries and hands them back through
 * setdirectoryEntries. Row views are recycled, and each one carries a ViewHolder in its tag.
 */
package com.valmezo.netphone.ui.activity.collection;

import a_vcard.android.util.Log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalnefenAddCollectionAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<ButeleCollectionFile> directoryEntries;
	private Context mconContext;
	private CallbackInterface mCallbackInterface;
	private File currentFile;
	/**
	 * True when currentFile's name is exactly "system" or "sdcard". The test looks only at the
	 * name, not the full path. When true, positions map straight to entries.
	 */
	private boolean typeFloder = false;
	
	public interface CallbackInterface {

		public void itemDirOnclick(File file);
		
		public void itemFileOnclick(File file,ButeleCollectionFile mcollectionFile);
		
		public void itemUpToOncick();

	}

	public GalnefenAddCollectionAdapter(Context mContext,
			List<ButeleCollectionFile> data, String parentPath, CallbackInterface callbackInterface) {
		directoryEntries = new ArrayList<ButeleCollectionFile>();
		// The list passed in is kept by reference, and the empty list created just before it is
		// dropped.
		directoryEntries = data;
		mconContext = mContext;
		layoutInflater = (LayoutInflater) mconContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCallbackInterface = callbackInterface;
	}
	
	public void setCurrentFile(File file){
		currentFile = file;
		if("system".equals(currentFile.getName()) || "sdcard".equals(currentFile.getName())){
			typeFloder = true;
		}else{
			typeFloder = false;
		}
	}
	
	public void setdirectoryEntries(List<ButeleCollectionFile> dirList){
		if("system".equals(currentFile.getName()) || "sdcard".equals(currentFile.getName())){
			typeFloder = true;
		}else{
			typeFloder = false;
		}
		// The held list is emptied before the new one replaces it, so callers pass a new list
		// object. Passing the list already held would leave the view empty.
		directoryEntries.clear();
		directoryEntries = dirList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// below a root folder, the first row is the "up" entry
		return typeFloder ? directoryEntries.size() : directoryEntries.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry. Clicks and binding read
		// directoryEntries directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		View view;
		// A row is inflated only when no recycled view is given. A recycled view brings its
		// ViewHolder back through the view tag.
		if (arg1 == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.add_collection_item, null);
			holder.view = view;
			holder.mImageView = (ImageView) view.findViewById(R.id.collection_contact_icon);
			holder.nameTxt = (TextView) view.findViewById(R.id.collection_name_txt);
			holder.sizeTxt = (TextView) view.findViewById(R.id.collection_time_txt);
			holder.timeTxt = (TextView) view.findViewById(R.id.collection_msg_txt);
			holder.collectionReLayout = (LinearLayout) view.findViewById(R.id.collection_linearLay);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
			view = arg1;
		}
		final ViewHolder holder1= holder;

		// The listener is set again on every bind, so it captures this row's position and not the
		// one the recycled view showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.d("");
				ButeleCollectionFile mcollectionFile = null;
				// currentFile moves before the callback runs: into the clicked entry, or to its
				// parent for the up row. The activity takes it as the new folder; after a picked
				// file it moves back to the folder.
				if(typeFloder){
					currentFile = new File(currentFile.getAbsolutePath() + "/" + directoryEntries.get(position).getMtext());
					mcollectionFile = directoryEntries.get(position);
				}else{
					if(position == 0){
						currentFile = currentFile.getParentFile();
					}else{
						currentFile = new File(currentFile.getAbsolutePath() + "/" + directoryEntries.get(position-1).getMtext());
						mcollectionFile = directoryEntries.get(position-1);
					}
				}
				// The up row is recognised by its label, which the position-0 branch below gives
				// it.
				if(holder1.nameTxt.getText().equals("上一页")){
					mCallbackInterface.itemUpToOncick();
				}else{
					LogUtil.d(currentFile.getName()+currentFile.getAbsolutePath()+mcollectionFile.getMtext()+mcollectionFile.getFilePath());
					if(mcollectionFile.getFileIsDir()){
						Log.d("addcollection", "isDir:" + mcollectionFile.getFileIsDir());
						mCallbackInterface.itemDirOnclick(currentFile);
					}else{
						// The file type is worked out from the path before the callback, so the
						// receiver already sees it set.
						mcollectionFile.setFileType(CollectionFileManager.getInstance().getFiletypeByFileName(mcollectionFile.getFilePath()));
						mCallbackInterface.itemFileOnclick(currentFile,mcollectionFile);
						currentFile = currentFile.getParentFile();
					}
				}
			}
		});
		
		
			// Example: below a root folder with three entries, getCount is 4. Position 0 is the up
			// row, and position 3 shows entry 2.
			if(typeFloder){
				ButeleCollectionFile collectionFile = directoryEntries.get(position);
				handleItemView(holder,collectionFile);
			}else{
				if(position == 0){
					holder.nameTxt.setText("上一页");
					holder.sizeTxt.setVisibility(View.GONE);
					holder.timeTxt.setText("2015-11-8 12:02:45");
					holder.mImageView.setBackgroundResource(R.drawable.collection_add_back);
				}else{
					ButeleCollectionFile collectionFile = directoryEntries.get(position-1);
					handleItemView(holder,collectionFile);
				}
			}

		return view;

	}

	/**
	 * Both kinds of row show the modified date. Folder rows hide the size and use the folder icon.
	 * File rows show the size formatted by convertStorage and use the default icon.
	 */
	public void handleItemView(ViewHolder holder ,ButeleCollectionFile collectionFile) {
		holder.nameTxt.setText(collectionFile.getMtext());
		holder.timeTxt.setText(CollectionFileManager.getInstance().formatDateString(mconContext, collectionFile.getModifiedDate()));
		if(collectionFile.getFileIsDir()){
			holder.sizeTxt.setVisibility(View.GONE);
			holder.mImageView.setBackgroundResource(R.drawable.folder);
		}else{
			holder.sizeTxt.setVisibility(View.VISIBLE);
			holder.sizeTxt.setText(CollectionFileManager.getInstance().convertStorage(collectionFile.getFileSize()));
			holder.mImageView.setBackgroundResource(R.drawable.file_icon_default);
		}
		"floder".equals(collectionFile.getMtext());
	}
	
	public boolean isRootFolder() {
		return false;		
	}

	/**
	 * Holds a row's child views, so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		View view;
		ImageView mImageView;
		TextView nameTxt;
		TextView sizeTxt;
		TextView timeTxt;
		LinearLayout collectionReLayout;
	}

}
