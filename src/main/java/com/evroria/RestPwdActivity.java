/*
 * Shows the reset-password layout without a title bar and closes itself when back is tapped;
 * onCreate adds nothing beyond the superclass.
 */
package com.evroria;

import android.os.Bundle;
import android.view.Window;

import com.evroria.base.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_rest_pwd)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RestPwdActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Click(R.id.btnBack)
	void onClickBack(){
		finish();
	}

}
