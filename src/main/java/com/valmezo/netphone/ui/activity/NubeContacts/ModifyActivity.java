/*
 * Edits one text value passed in the launching intent and returns it as an activity result.
 * onCreate reads the type and initial value, configures the field for that type, and then wires
 * the title bar. save is the only place that sets a result, returning RESULT_OK with the trimmed
 * text under the same VALUE key it was given.
 */
package com.valmezo.netphone.ui.activity.NubeContacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.valmezo.netphone.component.TitleBar;
import com.valmezo.netphone.ui.activity.BaseActivity;
import com.valmezo.netphone.utils.CommonUtil;
import com.valmezo.qnbutel.R;

/**
 * 修改单个值：传入key_of_type和VALUE，保存时以VALUE返回修改后的值
 */
public class ModifyActivity extends BaseActivity {
	public static final String KEY_OF_TYPE = "key_of_type";
	public static final String KEY_VALUE = "VALUE";
	/** 备注名 */
	public static final int TYPE_NOTE_NAME = 0;

	private static final int NOTE_NAME_MAX_LENGTH = 20;

	private EditText mValueEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_activity_layout);
		// When the type extra is missing, the type defaults to the note-name type, so the length
		// limit and hint apply.
		int type = getIntent().getIntExtra(KEY_OF_TYPE, TYPE_NOTE_NAME);
		String value = getIntent().getStringExtra(KEY_VALUE);

		mValueEdit = (EditText) findViewById(R.id.modify_value_edit);
		if (type == TYPE_NOTE_NAME) {
			// The length filter caps typed or pasted input at 20 characters.
			mValueEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NOTE_NAME_MAX_LENGTH) });
			mValueEdit.setHint(R.string.modify_note_name_hint);
		}
		if (value != null) {
			mValueEdit.setText(value);
			// Moves the cursor to the end of the preset text so that typing appends to it.
			mValueEdit.setSelection(mValueEdit.getText().length());
		}

		TitleBar titleBar = getTitleBar();
		// The title is the note-name title for every type.
		titleBar.setTitle(getString(R.string.modify_note_name_title));
		titleBar.enableBack();
		titleBar.enableRightBtn(getString(R.string.modify_save), 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		Intent data = new Intent();
		// The text is trimmed, so an entry of only spaces comes back as an empty string.
		data.putExtra(KEY_VALUE, mValueEdit.getText().toString().trim());
		setResult(RESULT_OK, data);
		// The soft keyboard is hidden before finish so it does not stay up over the caller.
		CommonUtil.hideSoftInputFromWindow(this);
		finish();
	}
}
