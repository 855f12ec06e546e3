package com.syleno.youedu.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syleno.youedu.R;

/**
 * Every screen: onCreate builds the views (inItView) and then starts the screen's work (inIt).
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views come first: the inIt of subclasses uses fields that inItView sets.
        inItView();
        try {
            inIt();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected abstract void inIt() throws PackageManager.NameNotFoundException;

    protected abstract void inItView();

    /**
     * The title bar's back control (android:onClick="navBack").
     */
    public void navBack(View view) {
        finish();
    }

    /**
     * The activity's layout must contain R.id.titleBar_title, or this throws.
     */
    public void setTitleBarTitle(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.titleBar_title)).setText(title);
    }
}
