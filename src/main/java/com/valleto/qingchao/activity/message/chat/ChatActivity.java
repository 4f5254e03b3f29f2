/*
 * Shows a one-to-one chat with the user named in the "chatInfo" extra. While the screen is
 * resumed, the refresh Runnable is registered with V2TIMManager. Each change marks the
 * conversation read, reloads its messages into the list and scrolls to the newest one. The send
 * button hands trimmed, non-empty text to sendText and clears the input only when that succeeds.
 */
package com.valleto.qingchao.activity.message.chat;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.base.QcBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user in the "chatInfo" extra. While resumed it shows every change of the
 * IM service and keeps the conversation read.
 */
@Layout(R.layout.activity_chat)
public class ChatActivity extends QcBaseActivity {
    private ChatInfo chatInfo;
    private RecyclerView recyclerView;
    private EditText et_message;
    private final List<V2TIMMessage> messages = new ArrayList<>();
    /**
     * One stable Runnable instance is kept, so removeListener in onPause gets the same object that
     * addListener received. A fresh method reference each time would not match.
     */
    private final Runnable refresh = this::refresh;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            V2TIMMessage m = messages.get(position);
            TextView tv_content = holder.itemView.findViewById(R.id.tv_content);
            tv_content.setText(m.text);
            // Own messages on the right, the other side's on the left.
            tv_content.setGravity(m.sender.equals(chatInfo.getId()) ? Gravity.START : Gravity.END);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    };

    @Override
    public void initViews() {
        super.initViews();
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        // Without the extra the screen closes. onResume still runs after finish(), which is why it
        // checks chatInfo again.
        if (chatInfo == null) {
            finish();
            return;
        }
        tv_title.setText(chatInfo.getChatName());
        et_message = findViewById(R.id.et_message);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
    }

    @Override
    public void setEvents() {
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_message.getText().toString().trim();
                if (text.isEmpty()) return;
                // sendText reports false when the chat is not logged in. The text then stays in
                // the box and the user gets a toast.
                if (V2TIMManager.getInstance().sendText(chatInfo.getId(), chatInfo.getChatName(), text))
                    et_message.setText("");
                else toast("聊天未登录");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips listener registration when initViews has already finished the activity for a
        // missing extra.
        if (chatInfo == null) return;
        V2TIMManager.getInstance().addListener(refresh);
        refresh();
    }

    @Override
    protected void onPause() {
        // The listener is removed before pausing, so no refresh runs while the screen is in the
        // background.
        V2TIMManager.getInstance().removeListener(refresh);
        super.onPause();
    }

    private void refresh() {
        // The conversation is marked read on every refresh, so messages that arrive while the chat
        // is open never stay unread.
        V2TIMManager.getInstance().markRead(chatInfo.getId());
        messages.clear();
        // Replaces the whole list with the service's current messages rather than appending the
        // changes.
        messages.addAll(V2TIMManager.getInstance().getMessages(chatInfo.getId()));
        adapter.notifyDataSetChanged();
        // The guard keeps an empty chat from scrolling to position -1. With 5 messages it scrolls
        // to index 4.
        if (!messages.isEmpty()) recyclerView.scrollToPosition(messages.size() - 1);
    }
}
