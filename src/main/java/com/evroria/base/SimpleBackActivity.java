package com.evroria.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evroria.R;

/**
 * Hosts one SimpleBackPage under a header with its title and a back button. The page comes as
 * the int extra BUNDLE_KEY_PAGE; the caller's Bundle as the extra BUNDLE_KEY_ARGS, which is
 * also given to the fragment as its arguments.
 */
public class SimpleBackActivity extends BaseActivity {

    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_back);
        // A missing extra reads as -1, which matches no page, so the activity closes.
        SimpleBackPage page = SimpleBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, -1));
        if (page == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvSimpleBackTitle)).setText(page.getTitle());
        findViewById(R.id.btnSimpleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After recreation the fragment manager restores the fragment, so it is only found again.
        // Without that lookup, back presses would skip the page's handler.
        if (savedInstanceState == null) {
            try {
                // Needs a public no-argument constructor; any failure is rethrown with the page
                // named.
                mFragment = (Fragment) page.getClz().newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create page " + page, e);
            }
            // Arguments are null when the caller sent no BUNDLE_KEY_ARGS.
            mFragment.setArguments(getIntent().getBundleExtra(BUNDLE_KEY_ARGS));
            getSupportFragmentManager().beginTransaction().replace(R.id.layoutSimpleBackContainer, mFragment).commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.layoutSimpleBackContainer);
        }
    }

    @Override
    public void onBackPressed() {
        // The page gets the back key first; only when it returns false does the activity close.
        if (mFragment instanceof BaseFragment && ((BaseFragment) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
