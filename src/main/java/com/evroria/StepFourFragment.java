/*
 * Collects the username, password, password confirmation and gender for registration and passes
 * them to the hosting RegisterActivity. When Next is clicked, Saripaar checks the annotated fields
 * in @Order order. On success the values go through the callback and the activity moves to the
 * next step; on failure a toast shows the first error. The radio group listener turns the gender
 * choice into the code "1" or "2".
 */
package com.evroria;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.evroria.view.AgreementDialog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_step_four)
public class StepFourFragment extends Fragment implements
		Validator.ValidationListener, RadioGroup.OnCheckedChangeListener {

	// gender
	private String sexual;

	/**
	 * Must equal etPassword's text; this rule is checked third, after username and password.
	 */
	@ConfirmPassword(messageResId = R.string.confirmpassword_notmatch)
	@Order(3)
	@ViewById
	EditText etConfirmPassword;
	/**
	 * Requires at least 8 characters that mix letters and digits.
	 */
	@Order(2)
	@Password(min = 8, scheme = Password.Scheme.ALPHA_NUMERIC, messageResId = R.string.password_strength)
	@ViewById
	EditText etPassword;
	@NotEmpty(messageResId = R.string.notEmpty_username)
	@Order(1)
	@ViewById
	EditText etUsername;
	/**
	 * Fails while no radio button in the group is checked.
	 */
	@Checked(messageResId = R.string.notEmpty_gender)
	@Order(4)
	@ViewById
	RadioGroup rgSexual;
	@ViewById
	TextView btnAgreement;
	private DatePickerDialog datePickerDialog;

	private StepFourFragmentCallBack stepFourFragmentCallBack;
	private Validator validator;
	private ProgressDialog _waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The validator is created here and reads the annotated fields of this fragment. Returning
		// null lets the @EFragment layout be inflated instead.
		validator = new Validator(this);
		validator.setValidationListener(this);
		return null;
	}

	@AfterViews
	void init() {
		// init runs after view binding, so rgSexual is non-null here.
		rgSexual.setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a RegisterActivity; any other activity throws ClassCastException on
		// attach.
		stepFourFragmentCallBack = (RegisterActivity) activity;
	}

	@Click(R.id.btnPrevious)
	void onClickPrevious() {
		RegisterActivity registerActivity = (RegisterActivity) getActivity();
		registerActivity.movePrevious();
	}

	@Click(R.id.btnNext)
	void onClickNext() {
		// User input verification
		validator.validate();
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// only the first error is shown
		for (ValidationError error : errors) {
			String message = error.getCollatedErrorMessage(getActivity());
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@Override
	public void onValidationSucceeded() {
		// The birthday passed on is a fixed string literal, not user input. sexual holds a value
		// only if the checked button was rbMale or rbFemale.
		stepFourFragmentCallBack.onRegisterInfoSet(
				etUsername.getText().toString(),
				etPassword.getText().toString(), sexual, "2015-10-04");

		RegisterActivity registerActivity = (RegisterActivity) getActivity();
		registerActivity.moveNext();
	}

	public interface StepFourFragmentCallBack {
		public void onRegisterInfoSet(String userName, String password,
				String gender, String birthday);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Reads the group's current selection instead of checkedId. Any other button id leaves
		// sexual at its previous value.
		int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
		if (checkedRadioButtonId == R.id.rbMale) {
			sexual = "1";
		}
		if (checkedRadioButtonId == R.id.rbFemale) {
			sexual = "2";
		}
	}


	@Click(R.id.btnAgreement)
	void onClickBtnAgreenment() {
		AgreementDialog agreementDialog = new AgreementDialog(getActivity());
		// Not cancelable, so the back key and touches outside the dialog do not dismiss it.
		agreementDialog.setCancelable(false);
		agreementDialog.show();
	}

}
