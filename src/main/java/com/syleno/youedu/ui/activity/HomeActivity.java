/*
 * Shows a radio-button menu and keeps one of three fragments in the fragment container, matching
 * the checked button. inItView loads the layout, registers the activity as the group's listener
 * and clicks the first child so that a fragment is shown from the start. onCheckedChanged creates
 * a fragment for the chosen button and hands it to fragmentManager, which replaces whatever the
 * container currently holds.
 */
package com.syleno.youedu.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.syleno.youedu.R;
import com.syleno.youedu.ui.fragment.EndFragment;
import com.syleno.youedu.ui.fragment.MidFragment;
import com.syleno.youedu.ui.fragment.StartFragment;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRGroup;
    private  StartFragment mStartFragment;
    private MidFragment mMidFragment;
    private EndFragment mEndFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inIt() throws PackageManager.NameNotFoundException {

    }

    @Override
    protected void inItView() {
        setContentView(R.layout.activity_home);
        mRGroup = (RadioGroup) findViewById(R.id.home_menu_rg);
        mRGroup.setOnCheckedChangeListener(this);
        // The listener is set first so that this click, by checking the first menu button, reaches
        // onCheckedChanged and loads its fragment.
        mRGroup.getChildAt(0).performClick();

    }

    private void fragmentManager(Fragment f){
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, f).commit();
        }catch (Exception e){}
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // A new fragment is built on every check, so coming back to a tab does not reuse the
        // earlier instance; ids not listed leave the container unchanged.
        switch (checkedId){
            case R.id.menu_start_rb:
                mStartFragment = new StartFragment();
                fragmentManager(mStartFragment);
                break;
            case R.id.menu_mid_rb:
                mMidFragment = new MidFragment();
                fragmentManager(mMidFragment);
                break;
            case R.id.menu_end_rb:
                mEndFragment = new EndFragment();
                fragmentManager(mEndFragment);
                break;
        }
    }
}
