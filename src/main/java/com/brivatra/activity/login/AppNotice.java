/*
 * Shows the notice list taken from SDKApplication.indexConfig in a ListView backed by
 * NoticeAdapter. initView finds the list, and initData fills it or finishes the host activity when
 * there is nothing to show. listener makes a tap on a row that has a URL tint that row and open
 * the URL in a web page, passing the last saved token.
 */
package com.brivatra.activity.login;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.activity.adapter.NoticeAdapter;
import com.brivatra.task.model.Notice;
import com.brivatra.utils.DBUtil;
import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;
import com.brivatra.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

public class AppNotice extends BaseFragment {
    
    private ListView listView;
    
    private NoticeAdapter adapter;

    @Override
    protected void initView() {
        listView = (ListView) findView("sea_game_listview");
    }

    @Override
    protected void initData() {
        if (SDKApplication.indexConfig!=null){
            List<Notice>noticeList=SDKApplication.indexConfig.getNotice();
            // A missing config, a null list or an empty list all finish the host activity, so an
            // empty list is never shown.
            if (noticeList!=null&&noticeList.size()>0){
                adapter=new NoticeAdapter(context);
                listView.setAdapter(adapter);
                adapter.append(noticeList);
            }
            else {
                getActivity().finish();
            }
        }else {
            getActivity().finish();
        }
    }

    @Override
    protected void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows without a URL ignore the tap. The same URL and token call is also reachable
                // through the row's own button in NoticeAdapter.
                Notice notice=(Notice)adapterView.getItemAtPosition(position);
                String url=notice.getGourl();
                if (StringUtil.isNotEmpty(url)){
                    View ll= view.findViewById(ResUtil.view(getActivity(), "sea_game_item_layout"));
                    ll.setBackgroundResource(ResUtil.drawable(context, "sea_game_edging_bg_f4f4f4"));
                    HashMap<String,String>map=new HashMap<>();
                    map.put("token", DBUtil.getLastToken(SDKApplication.activity));
                    DialogUtil.openWebPage(SDKApplication.activity , url,map);
                }
            }
        });
    }

    @Override
    protected int layout() {
        return findLayout("sea_game_activity_app_notice");
    }

}
