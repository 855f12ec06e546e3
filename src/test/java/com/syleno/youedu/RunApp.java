/*
 * Starts HomeActivity against the gateway at GATEWAY and prints what its home tab holds: the
 * number of ImageView children in the banner, the notice text, the three tile labels, and one line
 * per recommended row giving its name, count and description. It asserts nothing. Before reading
 * the scroll view's state and the notice's state, it hands await a condition on that state.
 */
package com.syleno.youedu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syleno.youedu.ui.activity.HomeActivity;
import com.syleno.youedu.ui.views.AutoVerticalScrollTextView;
import com.youth.banner.Banner;

import org.junit.Test;

/**
 * Starts the app in its host against the gateway and prints what the home tab shows
 * (README: mvn -q test -Dtest=RunApp).
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() {
        System.out.println("Gateway (the server's stand-in) at " + GATEWAY.baseUrl());
        HomeActivity home = start(HomeActivity.class);
        View scroll = home.findViewById(R.id.start_fm_scrollView);
        await(() -> scroll.getVisibility() == View.VISIBLE);
        System.out.println("Home tab of " + home.getClass().getSimpleName());
        Banner banner = home.findViewById(R.id.banner);
        int images = 0;
        // Only direct children that are ImageViews are counted, so a banner with no images, or one
        // whose images sit deeper in the view tree, prints 0.
        for (int i = 0; i < banner.getChildCount(); i++) {
            images += banner.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        System.out.println("  banner images: " + images);
        AutoVerticalScrollTextView notice = home.findViewById(R.id.auto_notice_tv);
        await(() -> !notice(notice).isEmpty());
        System.out.println("  notice: " + notice(notice));
        for (int id : new int[]{R.id.start_fm_first_tv, R.id.start_fm_second_tv, R.id.start_fm_third_tv}) {
            System.out.println("  tile: " + text(home.findViewById(id)));
        }
        ListView list = home.findViewById(R.id.start_fm_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter builds each row with no view to reuse, so every row is printed whether
            // or not the list has laid it out on screen.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  recommended: " + text(row.findViewById(R.id.item_product_nameTv)) + " | "
                    + text(row.findViewById(R.id.item_product_countTv)) + " | " + text(row.findViewById(R.id.item_product_desTv)));
        }
    }
}
