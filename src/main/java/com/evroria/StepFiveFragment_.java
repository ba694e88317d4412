/*
 * Adds the AndroidAnnotations view plumbing to StepFiveFragment. If the parent's onCreateView
 * returns no view, it inflates fragment_step_five and keeps the root in contentView_. During
 * onCreate this instance registers as a listener on its own notifier. onViewCreated then fires
 * that notifier, so onViewChanged looks up every widget field, attaches the click handlers and
 * finally calls the parent's init. The nested builder creates instances of this subclass with an
 * arguments bundle attached.
 */
package com.evroria;

import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StepFiveFragment_
  extends StepFiveFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Notifier private to this instance. onCreate makes it the current notifier only while init_
   * runs, so the registration lands here and nowhere else.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view produced by onCreateView and cleared in onDestroyView. internalFindViewById searches
   * only inside it.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before; restoring it below limits the
    // swap to this one call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before the view exists or after it is destroyed, every lookup yields null, so fields
    // assigned in onViewChanged would then be null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent gets the first chance to supply a view; the layout is inflated only when it
    // returns null. attachToRoot is false because the fragment manager adds the view to container
    // itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_step_five, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing the reference before super makes later lookups return null rather than searching a
    // detached view.
    contentView_ = null;
    super.onDestroyView();
  }

  private void init_(Bundle savedInstanceState) {
    // Registers with whichever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The notification comes after super, so the parent's own onViewCreated work is done before
    // the fields are bound.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Usage is builder().build(), which returns a StepFiveFragment_ carrying the builder's args.
   */
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast assumes the id refers to a widget of that type in the layout; a missing id leaves
    // the field null, and a type mismatch throws ClassCastException.
    layoutDoctor = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutDoctor));
    layoutCompany = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutCompany));
    cbNoCard = ((TextView) hasViews.internalFindViewById(R.id.cbNoCard));
    etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
    ivCard = ((ImageView) hasViews.internalFindViewById(R.id.ivCard));
    etName = ((EditText) hasViews.internalFindViewById(R.id.etName));
    cbNoAvailEmail = ((TextView) hasViews.internalFindViewById(R.id.cbNoAvailEmail));
    layoutEmail = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutEmail));
    etDoctorId = ((EditText) hasViews.internalFindViewById(R.id.etDoctorId));
    etCompanyPhone = ((EditText) hasViews.internalFindViewById(R.id.etCompanyPhone));
    layoutName = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutName));
    etValidCode = ((EditText) hasViews.internalFindViewById(R.id.etValidCode));
    tvEmailSuffix = ((TextView) hasViews.internalFindViewById(R.id.tvEmailSuffix));
    btnReturnAction = ((TextView) hasViews.internalFindViewById(R.id.btnReturnAction));
    etCellphone = ((EditText) hasViews.internalFindViewById(R.id.etCellphone));
    tvReminder = ((TextView) hasViews.internalFindViewById(R.id.tvReminder));
    etEmployeeNo = ((EditText) hasViews.internalFindViewById(R.id.etEmployeeNo));
    layoutPhone = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutPhone));
    layoutAirline = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.layoutAirline));
    btnGetValidCode = ((TextView) hasViews.internalFindViewById(R.id.btnGetValidCode));
    layoutEmployeeNo = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutEmployeeNo));
    tvEmployeeNo = ((TextView) hasViews.internalFindViewById(R.id.tvEmployeeNo));
    {
      // A click listener is set only when the view exists. layoutAirline is a layout, yet clicking
      // it calls onClickChoosePic.
      View view = hasViews.internalFindViewById(R.id.layoutAirline);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickChoosePic();
              }
            }
        );
      }
    }
    {
      // cbNoAvailEmail, cbNoCard and btnReturnAction all call onClickIdentifyChange and pass it
      // the clicked view.
      View view = hasViews.internalFindViewById(R.id.cbNoAvailEmail);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickIdentifyChange(view);
              }
            }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.cbNoCard);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickIdentifyChange(view);
              }
            }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btnReturnAction);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickIdentifyChange(view);
              }
            }
        );
      }
    }
    {
      // btnSubmit, btnGetValidCode and btnPrevious are looked up here only to attach listeners; of
      // these, only btnGetValidCode is also stored in a field.
      View view = hasViews.internalFindViewById(R.id.btnSubmit);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickSubmit();
              }
            }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btnGetValidCode);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickGetValidCode();
              }
            }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.btnPrevious);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


              @Override
              public void onClick(View view) {
                StepFiveFragment_.this.onClickPrevious();
              }
            }
        );
      }
    }
    // init runs last, after every field is assigned and every listener attached, so it can use any
    // widget.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, StepFiveFragment>
  {


    @Override
    public StepFiveFragment build() {
      // build always creates the subclass, so the returned fragment gets the view binding above;
      // args comes from FragmentBuilder.
      StepFiveFragment_ fragment_ = new StepFiveFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
