package com.valvato.app.rosegal.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valvato.app.rosegal.message.bean.MessageMainBean;
import com.rosegal.R;

import java.util.List;

/**
 * 消息主菜单：菜单名、最新一条消息和未读数
 */
public class MessageMainAdapter extends BaseQuickAdapter<MessageMainBean, BaseViewHolder> {

    public MessageMainAdapter(List<MessageMainBean> data) {
        super(R.layout.item_message_main, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageMainBean item) {
        helper.setText(R.id.tv_title, item.getMenu_name())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_unread, String.valueOf(item.getUnread()))
                .setGone(R.id.tv_unread, item.getUnread() != 0);
    }
}
