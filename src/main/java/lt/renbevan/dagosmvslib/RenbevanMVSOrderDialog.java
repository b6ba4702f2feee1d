/*
 * Collects a document number, date, branch and note for an order, then starts the action activity
 * for the ORDER menu item with those values as additional URL parameters. onCreate builds the form
 * in code, registering each field in mInputFields so validateFields can check all of them, and
 * starts a company branches request that fills the branch selector when it answers. The confirm
 * button only proceeds when every field is valid, and dismisses the dialog after starting the
 * activity.
 */
package lt.renbevan.dagosmvslib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.dialogs.base.RenbevanBaseDialog;
import lt.renbevan.dagoscorelib.models.base.RenbevanBaseObject;
import lt.renbevan.dagoscorelib.views.RenbevanBaseInputField;
import lt.renbevan.dagoscorelib.views.RenbevanButton;
import lt.renbevan.dagoscorelib.views.RenbevanNoteInput;
import lt.renbevan.dagoscorelib.views.RenbevanSimpleInput;
import lt.renbevan.dagoscorelib.views.selectors.RenbevanDateSelector;
import lt.renbevan.dagoscorelib.views.selectors.RenbevanListItemSelector;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestGetCompanyBranches;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseGetCompanyBranches;

/**
 * Dialog containing all relevant fields, required for order request to be sent
 */

public class RenbevanMVSOrderDialog extends RenbevanBaseDialog {

    /**
     * Filled in display order by addInputField, which validateFields walks through.
     */
    private List<RenbevanBaseInputField> mInputFields;
    private RenbevanSimpleInput mDocNoInput;
    private RenbevanDateSelector mDateSelector;
    private RenbevanListItemSelector<RenbevanBaseObject> mBranches;
    private RenbevanNoteInput mNoteInput;
    private RenbevanButton mBtnConfirm;

    public RenbevanMVSOrderDialog(Context context) {
        super(context);
        // Created in the constructor so the list exists before onCreate adds fields to it.
        mInputFields = new ArrayList<>();
    }

    @Override
    protected Object getTitle() {
        return R.string.order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Separate layout whose only child is the confirm button aligned to the bottom; the input
        // container is added to the dialog on its own.
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout inputContainer = new LinearLayout(getContext());
        inputContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputContainer.setOrientation(LinearLayout.VERTICAL);

        // Assigning inside the call keeps a typed reference for reading the value later, while the
        // list holds the field for validation.
        addInputField(inputContainer, mDocNoInput = new RenbevanSimpleInput(getContext(), R.string.title_doc_no));
        addInputField(inputContainer, mDateSelector = new RenbevanDateSelector(getContext(), R.string.title_date));
        addInputField(inputContainer, mBranches = new RenbevanListItemSelector<>(getContext(), R.string.title_brach));
        addInputField(inputContainer, mNoteInput = new RenbevanNoteInput(getContext()));
        mDialogViewContainer.addView(inputContainer);

        mBtnConfirm = new RenbevanButton(getContext());
        mBtnConfirm.setText(R.string.btn_confirm);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBtnConfirm.setLayoutParams(params);
        mBtnConfirm.setClickListener(new RenbevanButton.IRenbevanClickListener() {
            @Override
            public void onClick() {
                if (validateFields()) {
                    // Argument order is document number, date, branch, note, matching the params
                    // object's constructor.
                    RenbevanMVSUrlBuilder.RenbevanMVSAdditionalUrlParams additionalParams = new RenbevanMVSUrlBuilder.RenbevanMVSAdditionalUrlParams(mDocNoInput.getReturnValue(), mDateSelector.getReturnValue(), mBranches.getReturnValue(), mNoteInput.getReturnValue());
                    Intent intent = new Intent();
                    intent.setClass(getContext(), RenbevanMVSActionActivity.class);
                    // Android requires this flag when starting an activity from a context that is
                    // not an activity, and the dialog only has getContext().
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ORDER carries the VERIFY action, so the activity builds a verify URL
                    // extended with these additional parameters.
                    intent.putExtra(RenbevanMVSActionActivity.BUNDLE_KEY_MVS_MENU_ITEM, RenbevanMVSConstants.RenbevanMVSMenuItems.ORDER);
                    intent.putExtra(RenbevanMVSActionActivity.BUNDLE_KEY_MVS_ADDITIONAL_PARAMS, additionalParams);
                    getContext().startActivity(intent);
                    dismiss();
                }
            }
        });
        layout.addView(mBtnConfirm);
        initFieldValues();
        mDialogViewContainer.addView(layout);
    }

    private void addInputField(LinearLayout container, RenbevanBaseInputField inputField) {
        mInputFields.add(inputField);
        container.addView(inputField);
    }

    private boolean validateFields() {
        // every field is validated so that all errors get shown
        boolean rez = true;
        for (RenbevanBaseInputField inputField : mInputFields) {
            // validateField is called before the and-check so it runs even after an earlier
            // failure; e.g. an empty document number makes rez false, yet the date, branch and
            // note fields still validate and show their errors.
            rez = inputField.validateField() && rez;
        }
        return rez;
    }

    private void initFieldValues() {
        getBranches();
    }

    private void getBranches() {
        new RenbevanWSRequest<>(getContext(), RenbevanResponseGetCompanyBranches.class, new RenbevanRequestGetCompanyBranches(), new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseGetCompanyBranches>() {
            @Override
            public void onResponse(RenbevanResponseGetCompanyBranches response) {
                // The selector receives its items only when this response arrives, so it can be
                // empty just after the dialog opens.
                mBranches.setItems(response.getBranches());
            }
        }).sendWSRequest();
    }
}
