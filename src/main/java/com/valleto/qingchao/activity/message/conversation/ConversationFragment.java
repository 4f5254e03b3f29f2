/*
 * Lists the IM conversations in the order V2TIMManager.getConversations returns them. The list
 * shows an empty view when there are none. While the fragment is resumed, a stable Runnable is
 * registered so every service change rebuilds the list. A tap builds a ChatInfo and opens
 * ChatActivity with it. A long press hands the row's position and conversation to
 * ConversationManagerKit.setConversationTop.
 */
package com.valleto.qingchao.activity.message.conversation;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.Layout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.valleto.qingchao.R;
import com.valleto.qingchao.activity.message.chat.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversations tab: pinned ones first, then the most recent. A tap opens the chat, a long press
 * pins or unpins. The list follows every change of the IM service while resumed.
 */
@Layout(R.layout.fragment_conversation)
public class ConversationFragment extends BaseFragment {
    private TextView tv_empty;
    private final List<ConversationInfo> conversations = new ArrayList<>();
    /**
     * Kept as one instance so onPause removes exactly the listener that onResume added.
     */
    private final Runnable refresh = this::refresh;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ConversationInfo c = conversations.get(position);
            // Listeners are set again on every bind because recycled holders carry the previous
            // row's listeners. The time line formats the last message's timestamp, read as epoch
            // milliseconds, as month-day and 24-hour time.
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tv_name)).setText(c.title);
            ((TextView) v.findViewById(R.id.tv_last_message)).setText(c.getLastMessage().text);
            ((TextView) v.findViewById(R.id.tv_time)).setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(c.getLastMessage().timestamp)));
            TextView tv_unread = v.findViewById(R.id.tv_unread);
            tv_unread.setText(String.valueOf(c.unRead));
            // The badge is hidden when there are no unread messages and shows the plain count
            // otherwise.
            tv_unread.setVisibility(c.unRead > 0 ? View.VISIBLE : View.GONE);
            v.setOnClickListener(view -> openChat(c));
            // Returning true consumes the long press, so the click listener does not also open the
            // chat. The position comes from the moment the row was bound.
            v.setOnLongClickListener(view -> {
                ConversationManagerKit.getInstance().setConversationTop(position, c);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    };

    @Override
    public void initViews() {
        tv_empty = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void setEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        V2TIMManager.getInstance().addListener(refresh);
        refresh();
    }

    @Override
    public void onPause() {
        V2TIMManager.getInstance().removeListener(refresh);
        super.onPause();
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(V2TIMManager.getInstance().getConversations());
        adapter.notifyDataSetChanged();
        // Updated on each refresh, so the empty view also shows when the last conversation
        // disappears while the tab is visible.
        tv_empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openChat(ConversationInfo c) {
        ChatInfo chatInfo = new ChatInfo();
        // Sends type 1 with the conversation id and title. ChatActivity reads this object from the
        // "chatInfo" extra and uses its id as the peer.
        chatInfo.setType(1);
        chatInfo.setId(c.getId());
        chatInfo.setChatName(c.title);
        startActivity(new Intent(getContext(), ChatActivity.class).putExtra("chatInfo", chatInfo));
    }
}
