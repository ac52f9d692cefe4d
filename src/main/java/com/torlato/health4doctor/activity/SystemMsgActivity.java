/*
 * Shows the logged-in user's system messages from the local database in a list, lets the user
 * delete one message or all of them, and opens a screen chosen by message type when a row is
 * tapped. GetMessageTask reads the current user's messages off the main thread and replaces the
 * contents of msgList, the same list the adapter displays. Both the first load and delete-all run
 * this task. Opening the screen resets the stored unread count to zero and broadcasts it. Tapping
 * a message marks it read in the database and in memory and sets hasRead, so leaving by the back
 * key or the title back button broadcasts an unread refresh.
 */
package com.torlato.health4doctor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.SystemMsgAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.bean.WebViewBeanAdapter;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:系统消息
 */
public class SystemMsgActivity extends _BaseActivity implements SystemMsgAdapter.OnDelMessageListener, AdapterView.OnItemClickListener {
    /**
     * Request code passed when the consultation and new-patient screens are started for a result.
     */
    private static final int CODE_REQUEST = 2019;
    private TextView tv_collection_empty;
    private ListView lv_collection;
    private SystemMsgAdapter adapter;
    /**
     * This exact instance is handed to the adapter in findViews, so it is only changed in place
     * (clear, addAll, remove); assigning a new list would leave the adapter showing the old one.
     */
    private List<MessageBean> msgList = new ArrayList<>();
    private DatabaseManager dbManager;
    /**
     * Becomes true once any message is tapped and is never reset; the exit paths use it to decide
     * whether to send a refresh broadcast.
     */
    private boolean hasRead = false;

    @Override
    protected void initView() {
        inflateLayout(R.layout.ac_department);
        setTitleStr("系统消息");
        dbManager = new DatabaseManager(mAppContext);
        findViews();
        // Started after findViews because onPostExecute uses lv_collection and adapter; the rows
        // appear only when the background read finishes.
        new GetMessageTask().execute();
        // Runs at once, without waiting for the task, so the unread count is cleared just by
        // opening this screen.
        setUnread();
        setTitleRight("一键删除");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:
                if (msgList.size() > 0) {
                    showDialog();
                } else {
                    Toast.makeText(mContext, "系统消息为空!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_alert, null);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_alert_dismiss);
        TextView confirmView = (TextView) view.findViewById(R.id.tv_alert_query);
        TextView contentView = (TextView) view.findViewById(R.id.tv_pop_text);
        contentView.setTextColor(getResources().getColor(R.color.text_grey));
        contentView.setText("确定删除所有系统信息吗？");
        // The dialog is shown before its window gets the custom view, which replaces the default
        // alert content.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete-all is keyed by the current user's id; with no user nothing is deleted or
                // reloaded, but the dialog still closes.
                UserBean bean = mApp.getUserBean();
                if (bean != null) {
                    dbManager.deleteSystemMsg(bean.getId());
                    // Reloads from the database instead of clearing msgList locally, so the list
                    // shows whatever the database still holds.
                    new GetMessageTask().execute();
                }
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setUnread() {
        // Writes zero to preferences and broadcasts the same value under the unread filter action,
        // so other listeners can update their counts.
        PreferencesUtils.putInt(this, ConstantValues.unread, 0);
        Intent intent = new Intent();
        intent.putExtra(ConstantValues.unread, 0);
        intent.setAction(ConstantValues.unreadfilter);
        sendBroadcast(intent);
    }

    private void findViews() {
        lv_collection = (ListView) findViewById(R.id.lv_collection);
        tv_collection_empty = (TextView) findViewById(R.id.tv_collection_empty);
        // 将适配器加载到ListView中
        adapter = new SystemMsgAdapter(mActivity, msgList, this);
        lv_collection.setAdapter(adapter);
        tv_collection_empty.setText("暂无消息");
        lv_collection.setOnItemClickListener(this);
    }

    @Override
    public void OnDelMessage(int position) {
        // Ignores a position that is past the end: with 3 messages, position 3 deletes nothing and
        // only refreshes the list.
        if ((msgList.size() > position)) {
            MessageBean messageBean = msgList.get(position);
            // The database row is deleted by message id before the in-memory entry is removed.
            dbManager.deleteSystemMsg(messageBean.getId());
            msgList.remove(position);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both exits, the hardware back key and the title back button, send the refresh broadcast,
        // because either one can close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasRead) {
                sendBroadcast(new Intent(ConstantValues.action_UnReadMsgRefreshReceiver));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view) {
        if (hasRead) {
            sendBroadcast(new Intent(ConstantValues.action_UnReadMsgRefreshReceiver));
        }
        super.back(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MessageBean messageBean = msgList.get(position);
        int type = messageBean.getType();

        // Branches on message type. Types 0 and 4 open a detail screen with the title and content.
        // Types 1 and 3 open a web page. Type 2 opens a consultation by orderId. Type 6 opens the
        // new-patient screen. Type 5 passes the url and orderId as the video link and validation
        // code. Type 10 builds a web bean locally. Any other type opens nothing but is still
        // marked read.
        switch (type) {

            case 0:
            case 4:
                String content = messageBean.getContent();
                String title = messageBean.getTitle();
                MessageDetailActivity.startMessageDetailActivity(mContext, content, title);
                break;
            case 1:
            case 3:
                messageBean.getTitle();
                // 相对地址补全为完整网址；已带 http:// 或 https:// 的保持原样
                if (!messageBean.getUrl().contains("http://") && !messageBean.getUrl().startsWith("https://")) {
                    // A relative url such as "/news/1" is prefixed with the fixed host, and the
                    // bean keeps the full address for the web screen.
                    String url = "http://admin.healthapp.example" + messageBean.getUrl();
                    messageBean.setUrl(url);
                }
                WebViewBeanAdapter adapterBean = WebViewBeanAdapter.getInstance(messageBean, 0, 0);
                WebActivity.startWebActivity(mActivity, adapterBean);
                break;
            case 2:
                String orderId = messageBean.getOrderId();
                HealthConsultationActivity.startHealthConsultationByAct(mActivity, CODE_REQUEST, orderId);
                break;
            case 6:
                PatientNewActivity.startPatientNewActformAct(mActivity, CODE_REQUEST);
                break;
            case 5: //视频会议
                String videoUrl = messageBean.getUrl();
                String validCode = messageBean.getOrderId();
                VideoConferenceActivity.startVideoConferenceActivity(mContext, videoUrl, validCode);
                break;
            case 10:

                Intent detailIntent = new Intent(mContext, WebActivity.class);
                // The url field may hold "page,image". For example, "a.html,b.png" gives url
                // "a.html" and imgUrl "b.png". Without a comma, the whole string is the url and
                // the image stays empty.
                String[] arrayUrl = messageBean.getUrl().split(",");
                String imgUrl = "";
                String url;
                if (arrayUrl.length > 1) {
                    url = arrayUrl[0];
                    imgUrl = arrayUrl[1];
                } else {
                    url = messageBean.getUrl();
                }
                // For ",b.png" the first part is empty, so the url falls back to the message's
                // date field.
                if (TextUtils.isEmpty(url)) {
                    url = messageBean.getDate();
                }

                WebViewBeanAdapter bean = new WebViewBeanAdapter();
                bean.setId("");
                bean.setUrl(url);
                bean.setTitle(messageBean.getTitle());
                bean.setSummary(messageBean.getContent());
                bean.setId(messageBean.getOrderId());
                bean.setImageUrl(imgUrl);
                bean.setLocalData(true);
                detailIntent.putExtra(WebActivity.EXTRA_BEAN, bean);
                startActivity(detailIntent);
                break;
            default:
                break;
        }
        // Runs for every type, the default included, after navigation has been started.
        dbManager.updateSystemMsgReaded(messageBean.getId(), true);
        messageBean.setRead(true);
        adapter.notifyDataSetChanged();
        hasRead = true;
    }

    private class GetMessageTask extends AsyncTask<Void, Void, List<MessageBean>> {

        @Override
        protected List<MessageBean> doInBackground(Void... params) {
            UserBean userBean = mApp.getUserBean();
            // This local list hides the outer msgList. It is filled in the background and handed
            // to onPostExecute, so the adapter's list changes only on the main thread.
            List<MessageBean> msgList = new ArrayList<>();
            // With no logged-in user the result is empty, so the empty view is shown.
            if (userBean != null) {
                String userId = userBean.getId();
                msgList.addAll(dbManager.selectSystemMessage(userId));
            }
            return msgList;
        }

        @Override
        protected void onPreExecute() {
            startLoading("");
        }

        @Override
        protected void onPostExecute(List<MessageBean> result) {
            log.info(result.toString());
            msgList.clear();
            msgList.addAll(result);
            // The empty view is attached only when a load returns nothing; once attached, ListView
            // itself switches between it and the rows.
            if (msgList.isEmpty()) {
                lv_collection.setEmptyView(tv_collection_empty);
            }
            adapter.notifyDataSetChanged();
            // Closes the loading indicator opened in onPreExecute.
            stopLoading();
        }
    }

}
