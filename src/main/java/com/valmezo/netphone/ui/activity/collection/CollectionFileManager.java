/*
 * Lazily created singleton of helpers for picking local files to collect. It turns a directory
 * listing into sorted entries, checks the size limit, takes the extension, formats times and
 * sizes, and maps an extension to an icon. It keeps no state beyond the instance.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.content.Context;

import com.valmezo.netphone.utils.WipeCacheManger;
import com.valmezo.qnbutel.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收藏文件：文件列表、大小、类型和图标
 */
public class CollectionFileManager {

	/** 可收藏的文件大小上限 30M */
	private static final long MAX_FILE_SIZE = 30L * 1024 * 1024;
	private static CollectionFileManager mInstance = null;

	public static synchronized CollectionFileManager getInstance() {
		if (mInstance == null) {
			mInstance = new CollectionFileManager();
		}
		return mInstance;
	}

	/**
	 * 文件夹在前，按名称排序；不可读的目录（null）得到空列表
	 */
	public List<ButeleCollectionFile> getFileList(File[] files) {
		List<ButeleCollectionFile> list = new ArrayList<ButeleCollectionFile>();
		// A null listing gives an empty list rather than null.
		if (files == null) {
			return list;
		}
		for (File f : files) {
			// fileType is not set here and stays "" in these entries.
			list.add(new ButeleCollectionFile(f.getName(), f.getAbsolutePath(), f.length(), f.isDirectory(), f.lastModified()));
		}
		Collections.sort(list, new Comparator<ButeleCollectionFile>() {
			@Override
			public int compare(ButeleCollectionFile a, ButeleCollectionFile b) {
				// Directories sort before files. Within each group names compare ignoring case, so
				// "b.txt" comes before "C.doc".
				if (a.getFileIsDir() != b.getFileIsDir()) {
					return a.getFileIsDir() ? -1 : 1;
				}
				return a.getMtext().compareToIgnoreCase(b.getMtext());
			}
		});
		return list;
	}

	public boolean isBigFile(long size) {
		// The test is strictly greater, so a file of exactly 30 MiB (31457280 bytes) is allowed.
		return size > MAX_FILE_SIZE;
	}

	/**
	 * 文件类型为小写的扩展名，无扩展名时为空串
	 */
	public String getFiletypeByFileName(String path) {
		String name = new File(path).getName();
		// The last dot counts: "a.tar.GZ" gives "gz", ".hidden" gives "hidden", and "README" gives
		// "".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public String formatDateString(Context context, long time) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	public String convertStorage(long size) {
		return WipeCacheManger.FormatFileSize(size, "0 B");
	}

	public int getCollectFileDrawableId(String fileType) {
		// A null type gets the default icon. The prefix tests cover doc/docx, xls/xlsx and
		// ppt/pptx, and a type such as "DOCX" is lowercased first.
		String type = fileType == null ? "" : fileType.toLowerCase(Locale.US);
		if (type.startsWith("doc") || "wps".equals(type)) {
			return R.drawable.collect_file_word;
		} else if (type.startsWith("xls")) {
			return R.drawable.collect_file_excel;
		} else if (type.startsWith("ppt")) {
			return R.drawable.collect_file_ppt;
		} else if ("pdf".equals(type)) {
			return R.drawable.collect_file_pdf;
		} else if ("txt".equals(type)) {
			return R.drawable.collect_file_txt;
		}
		return R.drawable.file_icon_default;
	}
}
