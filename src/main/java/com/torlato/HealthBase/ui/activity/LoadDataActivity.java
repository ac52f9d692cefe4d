/*
 * Shows the ac_load_data layout and looks up its views once in onCreate. Of the views found, only
 * the retry image is kept in a field, and retryData is the public entry point that receives the
 * tapped View.
 */
package com.torlato.HealthBase.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlato.HealthBase.R;
import com.torlato.HealthBase.base.BaseActivity;

public class LoadDataActivity<E> extends BaseActivity {

    private ImageView retryImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_load_data);
        // Must run after setContentView, because findViewById searches the content that was just
        // set.
        findViews();
    }

    private void findViews(){
        LinearLayout bottom = (LinearLayout) findViewById(R.id.navigation_bottom);

        LinearLayout top = (LinearLayout) findViewById(R.id.navigation_top);

        LinearLayout body = (LinearLayout) findViewById(R.id.body);
        retryImage = (ImageView) findViewById(R.id.iv_retry);
    }

    public void retryData(View view){

    }
}
