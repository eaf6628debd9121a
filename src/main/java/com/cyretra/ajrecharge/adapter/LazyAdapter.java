package com.cyretra.ajrecharge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyretra.ajrecharge.R;
import com.cyretra.ajrecharge.model.GcmMessage;

import java.util.List;

/**
 * Lists the stored push messages in the order given: title, message and time of each.
 * The type "M", the inbox's only kind of list, shows them in list_row_msg rows.
 */
public class LazyAdapter extends BaseAdapter {
    private final List<GcmMessage> messages;
    private final LayoutInflater inflater;

    public LazyAdapter(Activity activity, List<GcmMessage> messages, String type) {
        this.messages = messages;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row_msg, parent, false);
        GcmMessage message = messages.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(message.getTitle());
        ((TextView) view.findViewById(R.id.message)).setText(message.getMessage());
        ((TextView) view.findViewById(R.id.time)).setText(message.getDateTime());
        return view;
    }
}
