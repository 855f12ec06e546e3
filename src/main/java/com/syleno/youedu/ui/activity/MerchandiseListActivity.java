/*
 * Shows the activity_merchandise_list layout without loading any data, since inIt is empty;
 * navBack closes the screen after the base class handles the back tap.
 */
package com.syleno.youedu.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.syleno.youedu.R;

public class MerchandiseListActivity extends BaseActivity{
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void inIt() throws PackageManager.NameNotFoundException {

    }

    @Override protected void inItView() {
        setContentView(R.layout.activity_merchandise_list);
    }

    @Override public void navBack(View v) {
        super.navBack(v);
        finish();
    }
}
