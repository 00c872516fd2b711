/*
 * Shows a page whose picture Glide loads from a server URL, with a back icon that closes the page.
 * Tapping tvyingpin either opens the MMAlert_zxns dialog or dismisses it, depending on isShow. The
 * dialog receives the user fields held in PeopleInfo along with the fixed value 39.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.view.MMAlert_zxns;

public class ZhaoXianNaShiActivity extends Activity {
    private ImageView back_icon,ivzhaoxiannashi;
    private TextView tvyingpin;
    /**
     * Holds the dialog returned by showAlert so the other branch can dismiss it.
     */
    private Dialog dlg;
    /**
     * Chooses the branch of the tvyingpin click handler and starts as false.
     */
    private boolean isShow = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_xian_na_shi);
        back_icon=(ImageView)findViewById(R.id.back_icon);
        tvyingpin=(TextView)findViewById(R.id.tvyingpin);
        ivzhaoxiannashi=(ImageView)findViewById(R.id.ivzhaoxiannashi);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(ZhaoXianNaShiActivity.this).load("http://app-server.example:8090/ceshi1/tupianzz/zxns.png").into(ivzhaoxiannashi);
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvyingpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShow==false){
                    // The OnAlertDeleteIcon callback makes the back icon visible again and sets
                    // isShow to false.
                    dlg = MMAlert_zxns.showAlert(ZhaoXianNaShiActivity.this, PeopleInfo.id, 39, PeopleInfo.truename, PeopleInfo.sex, PeopleInfo.mobilenumber, new MMAlert_zxns.OnAlertDeleteIcon() {
                        @Override
                        public void onClick() {
                            back_icon.setVisibility(View.VISIBLE);
                            isShow=false;
                        }
                    });
                    back_icon.setVisibility(View.VISIBLE);
                    isShow=false;
                }else {
                    // dlg is still null until showAlert has been called once.
                    if (dlg!=null){
                        dlg.dismiss();
                    }
                    back_icon.setVisibility(View.INVISIBLE);
                    isShow=true;
                }

            }
        });
    }

}
