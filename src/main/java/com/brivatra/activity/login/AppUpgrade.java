/*
 * Shows the upgrade message from SDKApplication.indexConfig and lets the user follow its download
 * link. initData fills the text and sets the inherited right view's visibility from the update
 * flag, or finishes the host activity when no config or update exists. Pressing sure opens the
 * link. Both that press and close then call SDKApplication.selfs.showNoticeAfter, so the flow
 * moves on to the notice step either way.
 */
package com.brivatra.activity.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brivatra.SDKApplication;
import com.brivatra.activity.BaseFragment;
import com.brivatra.task.model.Update;
import com.brivatra.utils.AppUtil;
import com.brivatra.utils.StringUtil;

public class AppUpgrade extends BaseFragment {

    private View sure;
    
    private TextView content;
    
    @Override
    protected void initView() {
        content=(TextView)findView("sea_game_update_content");
        sure = findView("sea_game_sure");

    }

    @Override
    protected void initData() {
        if (SDKApplication.indexConfig!=null){
            Update update=SDKApplication.indexConfig.getUpdate();
            if (update!=null){
                String flag=update.getUpdateflag();
                // Flag "1" shows right and "2" hides it; any other value leaves it as the layout
                // set it.
                if ("1".equals(flag)){
                    right.setVisibility(View.VISIBLE);
                }
                else if ("2".equals(flag)){
                    right.setVisibility(View.GONE);
                }
                content.setText(update.getUpdatemsg());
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
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sure) {
            if (SDKApplication.indexConfig!=null){
                Update update=SDKApplication.indexConfig.getUpdate();
                if (update!=null){
                    String url=update.getDownloadurl();
                    if (StringUtil.isNotEmpty(url)){
                        // Any URL containing "google" goes through AppUtil.newGooglePlayIntent. A
                        // missing handler is only logged, so the press still continues to
                        // showNoticeAfter below.
                        if (url.contains("google")) {
                            try {
                                context.startActivity(AppUtil.newGooglePlayIntent(context, url));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Other URLs open with a plain ACTION_VIEW intent, and any exception
                            // from parsing or starting it is logged and swallowed.
                            try {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Runs even when update is null or has no URL, as long as indexConfig exists.
                SDKApplication.selfs.showNoticeAfter();
            }
        }
    }
    
    @Override
    protected void close(){
        super.close();
        SDKApplication.selfs.showNoticeAfter();
    }
    
    @Override
    protected int layout() {
        return findLayout("sea_game_activity_app_update");
    }

}
