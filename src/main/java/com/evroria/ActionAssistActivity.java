/*
 * Shows three assist pages in a pager behind a guide panel and switches from the guide to the
 * pages when a page is chosen. A page can be chosen with the toggle switch, with one of three
 * buttons, or with a "defaultPage" intent extra. Each of these paths sets the pager item, shows
 * the content layout and hides the guide. The pager and the toggle are kept in step both ways:
 * swiping moves the toggle, and checking a toggle position moves the pager.
 */
package com.evroria;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.evroria.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_action_assist)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ActionAssistActivity extends BaseFragmentActivity {

    @ViewById ToggleSwitch topicSwitch;
    @ViewById ViewPager viewPager;
    @ViewById RelativeLayout layoutContent;
    @ViewById LinearLayout layoutGuide;
    /**
     * -1 means no page was requested. Any larger value is applied unchecked in init, so only 0 to
     * 2 match a page.
     */
    private int defaultPage=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read here so the value is already set when init runs after the views are
        // bound.
        defaultPage = this.getIntent().getIntExtra("defaultPage", -1);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init(){
        // The order of these items fixes the page indexes 0, 1 and 2 that the toggle, the buttons
        // and defaultPage all rely on.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.assist1, AssistOneFragment_.class)
                .add(R.string.assist2, AssistTwoFragment_.class)
                .add(R.string.assist3, AssistThreeFragment_.class)
                .create());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the toggle so both controls show the same page.
                topicSwitch.setCheckedTogglePosition(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        topicSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                // Only a position becoming checked acts. Unchecked events and positions outside 0
                // to 2 leave the pager and panels unchanged.
                if(isChecked){
                    switch (position){
                        case 0:
                            viewPager.setCurrentItem(0);
                            layoutContent.setVisibility(View.VISIBLE);
                            layoutGuide.setVisibility(View.GONE);
                            break;
                        case 1:
                            viewPager.setCurrentItem(1);
                            layoutContent.setVisibility(View.VISIBLE);
                            layoutGuide.setVisibility(View.GONE);
                            break;
                        case 2:
                            viewPager.setCurrentItem(2);
                            layoutContent.setVisibility(View.VISIBLE);
                            layoutGuide.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // With no requested page, the guide stays visible as the layout defines it.
        if(defaultPage>-1){
            viewPager.setCurrentItem(defaultPage);
            layoutContent.setVisibility(View.VISIBLE);
            layoutGuide.setVisibility(View.GONE);
            // The toggle is set directly because the page listener can miss this change. For
            // defaultPage 0 the pager is already on item 0, so no page-selected event fires and
            // the toggle would not be updated.
            topicSwitch.setCheckedTogglePosition(defaultPage, false);
        }
    }

    @Click(R.id.imgBack)
    void onClickBack() {
        finish();
    }

    /**
     * Each button maps to the same page index as the matching toggle position.
     */
    @Click({R.id.btnAssist1, R.id.btnAssist2, R.id.btnAssist3})
    void onClickAssistPic(View btnView){
        switch (btnView.getId()){
            case R.id.btnAssist1:
                viewPager.setCurrentItem(0);
                layoutContent.setVisibility(View.VISIBLE);
                layoutGuide.setVisibility(View.GONE);
                break;
            case R.id.btnAssist2:
                viewPager.setCurrentItem(1);
                layoutContent.setVisibility(View.VISIBLE);
                layoutGuide.setVisibility(View.GONE);
                break;
            case R.id.btnAssist3:
                viewPager.setCurrentItem(2);
                layoutContent.setVisibility(View.VISIBLE);
                layoutGuide.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
