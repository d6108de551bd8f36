/*
 * Feeds a ListView with Notice rows. append adds items to an internal list and refreshes the list.
 * getView builds each row from a layout looked up by name through ResUtil. A row shows the notice
 * title and, when a button name is present, a button. Pressing that button tints the row and opens
 * the notice's URL in a web page, passing the last saved token as a parameter.
 */
package com.brivatra.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatra.SDKApplication;
import com.brivatra.task.model.Notice;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context context;


	/**
	 * Grows only through append, and nothing here removes items, so appending the same list twice
	 * shows each notice twice.
	 */
	private List<Notice> mArray;

	public NoticeAdapter(Context context) {
		this.context = context;
		mArray = new ArrayList<Notice>();
	}

	public void append(List<Notice> array) {
		mArray.addAll(array);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a row slot, not a particular Notice.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is final because the click listener below captures it to tint this row's
		// layout.
		final ViewHolder holder = new ViewHolder();

		View view = LayoutInflater.from(context).inflate(
				ResUtil.layout(context, "sea_game_template_app_notice_item"),
				null);
		holder.layout = view.findViewById(ResUtil.view(context, "sea_game_item_layout"));
		holder.content = view.findViewById(ResUtil.view(context,
				"sea_game_notice_content"));
		holder.button = view.findViewById(ResUtil.view(context,
				"sea_game_button"));
		final Notice bean = mArray.get(position);
		holder.content.setText(bean.getTitle());
		// With no button name the button is hidden. A button whose notice has no URL still shows,
		// but its click does nothing.
		if (StringUtil.isNotEmpty(bean.getBtnname())){
			holder.button.setText(bean.getBtnname());
			holder.button.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (StringUtil.isNotEmpty(bean.getGourl())){
						holder.layout.setBackgroundResource(ResUtil.drawable(context, "sea_game_edging_bg_f4f4f4"));
                        HashMap<String,String> map=new HashMap<>();
                        map.put("token", DBUtil.getLastToken(SDKApplication.activity));
						DialogUtil.openWebPage(SDKApplication.activity , bean.getGourl(),map);
					}
				}
			});
		}else {
			holder.button.setVisibility(View.GONE);
		}
		return view;
	}

	public static class ViewHolder {
		public View layout;
		public TextView content, button;

	}

}
