/*
 * Lets the user pick a saved collection item and forward it to the chat receiver passed in the
 * launching intent. Every kind of item click goes through showForwardDialog, which filters by item
 * type and asks for confirmation before doSendMsg forwards the item through FileTaskManager. A
 * result from the search screen takes the same send path but skips the dialog. A successful send
 * finishes the activity and a failed one shows a toast, while onDataSizeChanged switches between
 * the empty-state layout and the list layout.
 */
package com.valmezo.netphone.ui.activity.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valmezo.netphone.bean.CollectionBean;
import com.valmezo.netphone.component.CommonDialog;
import com.valmezo.netphone.filetask.FileTaskManager;
import com.valmezo.netphone.utils.LogUtil;
import com.valmezo.qnbutel.R;

/**
    功能： 选择收藏列表Activity
 */
public class SharedCollectionActivity extends CollectionListBaseActivity {

    /**
     * Intent extra key under which callers pass the chat receiver that forwarded items are sent
     * to.
     */
    public static final String KEY_RECEIVER="key_shared_collection_receiver";
    /**
     * Overwritten in onCreate by the intent extra, so it becomes null if the caller did not set
     * KEY_RECEIVER.
     */
    private String mRceiver="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.begin("");
        super.onCreate(savedInstanceState);
        mRceiver=this.getIntent().getStringExtra(KEY_RECEIVER);
        LogUtil.end("");
    }

    @Override
    protected void initTitlebar() {
        getTitleBar().setTitle("选择收藏内容");
        getTitleBar().enableBack();
    }

    /**
     * 点击事件接口回调
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the search-record row is handled here; clicks on any other view id do nothing.
        switch (v.getId()){
            case R.id.query_collection_record_rl:
                CollectionManager.getInstance().goToQueryCollectionActivity(this,true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 10001 is acted on; its extra holds a collection id
        // that is sent at once, without the confirmation dialog.
        if(Activity.RESULT_OK==resultCode){
            if(10001==requestCode){
                doSendMsg(data.getStringExtra("key_query_collection_activity_nube"));
            }
        }
    }

    @Override
    protected void onResume(){
        LogUtil.begin("");
        super.onResume();
        LogUtil.end("");
    }

    @Override
    protected void onPause(){
        LogUtil.begin("");
        super.onPause();
        LogUtil.end("");
    }

    @Override
    protected void onStop(){
        LogUtil.begin("");
        super.onStop();
        LogUtil.end("");
    }

    @Override
    protected void onDestroy(){
        LogUtil.begin("");
        super.onDestroy();
        LogUtil.end("");
    }

    @Override
    public void onShortClick(CollectionBean bean) {
        // Short, long, audio and URL clicks all lead to the same confirmation, so the item's type
        // decides what happens, not the gesture.
        showForwardDialog(bean);
    }

    @Override
    public void onLongClick(CollectionBean bean) {
        showForwardDialog(bean);
    }

    @Override
    public void onDataSizeChanged(int count) {
        LogUtil.d("count="+count);
        // A count of zero or less, including a negative one, shows the empty-state layout.
        if(count<=0){
            noDataLayout.setVisibility(View.VISIBLE);
            dataListLayout.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.GONE);
            dataListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAudioClick(CollectionBean bean, View auidoView) {
        showForwardDialog(bean);
    }

    @Override
    public void onShortClickUrl(String url, CollectionBean bean) {
        showForwardDialog(bean);
    }

    @Override
    public void onLongClickUrl(String url, CollectionBean bean) {
        showForwardDialog(bean);
    }

    private void showForwardDialog(final CollectionBean bean){
        // Type 7 is refused with a toast. Types 2, 3 and 21 go on only if checkDataValid accepts
        // the body, and every other type goes straight to the dialog. For example, a type 3 item
        // whose body fails the check gets neither a toast nor a dialog.
        if(7==bean.getType()){
            showToast("收藏的语音消息不能转发");
        }else if((2!=bean.getType()
                &&3!=bean.getType()
                &&21!=bean.getType())
                ||CollectionManager.getInstance().checkDataValid(bean.getBody())){
            LogUtil.d("显示 确定发送该收藏内容到当前聊天？ 对话框");
            CommonDialog dialog= new CommonDialog(this, this.getLocalClassName(),415);
            dialog.setMessage("确定发送该收藏内容到当前聊天？");
            (dialog).setCancleButton(null, R.string.cancel_message);
            // Only the confirm button forwards the item, by its id; cancel closes the dialog
            // without sending.
            dialog.setPositiveButton(new CommonDialog.BtnClickedListener() {
                @Override
                public void onBtnClicked() {
                    logD("点击了提示框中的 确定 按钮");
                    doSendMsg(bean.getId());
                }
            }, R.string.confirm_message);
            dialog.showDialog();
        }
    }

    /**
     * 转发消息
     * @param collectionId
     */
    private void doSendMsg(String collectionId){
        // A true result closes the picker so the user returns to the chat. A false result keeps it
        // open with a toast so another item can be tried.
        boolean result=new FileTaskManager(this).forwardMessageForCollection(mRceiver, collectionId, -1);
        if(result){
            this.finish();
        }else{
            showToast("发送失败");
        }
    }

    /**
     * Every toast is also written to the debug log.
     */
    private void showToast(String toast){
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show();
        LogUtil.d(toast);
    }
}
