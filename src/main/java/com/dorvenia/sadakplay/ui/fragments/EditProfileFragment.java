/*
 * Lets the user view and edit their profile inside ProfileActivity. When the activity is created,
 * the form is filled first from the locally cached ParseUser and filled again when the server copy
 * arrives, so the server values win. Saving runs the validators, which copy trimmed input into the
 * member fields. Those fields, not the views, are what saveProfile writes onto the current
 * ParseUser and what the analytics event reports. When the email, phone or pin input is left
 * empty, the value from an earlier save stays in its field.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.ui.ProfileActivity;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for editing the user information.
 */
public class EditProfileFragment extends Fragment {

    private Button saveButton;
    /**
     * Form values as last validated. The validate methods write them and saveProfile and
     * trackProfileSubmit read them, so they are only current after validateForm has run.
     */
    private String firstName;
    private String lastName;
    private TextInputEditText firstNameField;
    private TextInputEditText lastNameField;
    private TextInputEditText emailField;
    private TextInputEditText contactField;
    private TextInputEditText cityField;
    private TextInputEditText pinCodeField;
    private String phone;
    private String email;
    private String city;
    /**
     * Parsed six-digit pin. It is 0 until a valid pin has been entered and is left unchanged when
     * the input is empty.
     */
    private int pinCode;
    private TextView becomeSellerButton;

    /**
     * Read once in onCreateView, so it must be set through setBecomeSellerClickListener before the
     * view is created; a later call does not reach the button.
     */
    private View.OnClickListener becomeSellerClickListener;

    /**
     * Perform the initial inflating of the fragment into the layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_profile, container, false);
        AnalyticsTracker.trackScreenView(getActivity(), "app_edit_profile_screen_shown");

        // The fragment supplies its own toolbar and installs it as the host's action bar; the
        // casts assume the host is a ProfileActivity.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((ProfileActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.edit_profile));

        ((ProfileActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        saveButton = (Button) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        firstNameField = (TextInputEditText) view.findViewById(R.id.first_name_field);
        lastNameField = (TextInputEditText) view.findViewById(R.id.last_name_field);
        emailField = (TextInputEditText) view.findViewById(R.id.email_field);
        contactField = (TextInputEditText) view.findViewById(R.id.contact_field);
        pinCodeField = (TextInputEditText) view.findViewById(R.id.pin_code_field);
        cityField = (TextInputEditText) view.findViewById(R.id.city_field);

        becomeSellerButton = (TextView) view.findViewById(R.id.become_a_seller);
        becomeSellerButton.setOnClickListener(becomeSellerClickListener);

        return view;
    }

    public void setBecomeSellerClickListener(View.OnClickListener becomeSellerClickListener) {
        this.becomeSellerClickListener = becomeSellerClickListener;
    }

    /**
     * Perform any final initialization of the fragment after its view hierarchy has been created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here because loadProfile reads the host activity's profile object.
        loadProfile();
    }

    private void loadProfile() {
        // The cached copy fills the form at once. The server fetch below refills it when it
        // completes, overwriting any edits typed in between.
        populateFields(((ProfileActivity) getActivity()).profile.fetchLocalProfile());

        ((ProfileActivity) getActivity()).profile.fetchServerProfile(new ResultCallback() {
                 @Override
             public void onResult(Object object, Exception e) {
                 // The error argument is not examined; a null result is skipped by the null check
                 // in populateFields.
                 populateFields((ParseUser) object);

             }
          });

        ((ProfileActivity) getActivity()).showProgressBar(false);
    }

    /**
     * Copies the user's stored values into the inputs, turning missing strings into empty text.
     * When the fragment is still attached, it also stores the user's senderHeartBeat value through
     * AppPreferences.
     */
    final void populateFields(ParseUser user) {
        if (user != null) {
            String firstName = user.getString("firstName");
            String lastName = user.getString("lastName");
            String email = user.getEmail();
            String phone = user.getString("phone");
            String pin = String.valueOf(user.getInt("userPinCode"));
            String city = user.getString("city");

            firstNameField.setText(firstName == null ? "" : firstName);
            lastNameField.setText(lastName == null ? "" : lastName);
            emailField.setText(email == null ? "" : email);
            contactField.setText(phone == null ? "" : phone);
            // Only a six-character pin is shown; a pin stored as 0 prints as "0" and leaves the
            // field empty.
            pinCodeField.setText(pin == null || pin.length() != 6 ? "" : pin);
            cityField.setText(city == null ? "" : city);

            // The server callback can arrive after the fragment has been detached, when
            // getActivity returns null.
            if (getActivity() != null) {
                AppPreferences.setBeatCounter(getActivity(), user.getLong("senderHeartBeat"));
            }
        }
    }

    /**
     * When validation fails, only the field error marks appear. Otherwise the current ParseUser is
     * updated and handed to the host's profile for a deferred save, and the toast and analytics
     * event follow without waiting for it.
     */
    public void saveProfile() {
        if (validateForm()) {
            ParseUser currentUser = ParseUser.getCurrentUser();

            // An empty first name falls back to the name that AppHelper derives from the stored
            // email.
            if (firstName == null || firstName.length() == 0) {
                firstName = AppHelper.getEmailUsername(email);
            }
            currentUser.put("firstName", firstName == null ? "" : firstName);

            currentUser.put("lastName", lastName == null ? "" : lastName);

            currentUser.setEmail(StringUtils.sanitize(email));

            currentUser.put("phone", phone == null ? "" : phone);

            currentUser.put("userPinCode", (pinCode == 0 ? 0:pinCode));

            currentUser.put("city", city == null ? "" : city);

            ((ProfileActivity) getActivity()).profile.saveUserEventually(currentUser);

            AppHelper.showLongToast(getContext(), "Profile updated.");
            AppHelper.hideKeyboard(getActivity());

            trackProfileSubmit(true);
        }
    }

    /**
     * Reports the values held in the fields, so it must run after validateForm to send current
     * input; saveProfile always passes true.
     */
    public void trackProfileSubmit(boolean isSuccessful) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("firstName", firstName));
        params.add(new NameValuePair("lastName", lastName));
        params.add(new NameValuePair("email", email));
        params.add(new NameValuePair("number", phone));
        params.add(new NameValuePair("result", isSuccessful));

        AnalyticsTracker.trackEvent(getContext(), "app_edit_profile_request_submit", params);
    }

    private boolean validateEmail() {
        boolean retValue = true;

        String data = emailField.getText().toString().trim();


        // A non-empty address matching the platform email pattern replaces the stored email. An
        // empty one keeps the stored value, defaulting to empty. Anything else flags the field and
        // fails.
        if (data.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(data).matches()) {
            this.email = data;

        } else if (data == null || data.length() == 0) {

            if (this.email == null) {
                this.email = "";
            }
        } else {
            emailField.setError("Enter valid email");
            retValue = false;
        }

        return retValue;
    }

    /**
     * Runs every check even after one fails, so each invalid input gets its error mark. Focus is
     * requested for email, then phone, then pin, so the last failing one of these ends up focused.
     * The first-name result does not affect the return value; an empty first name is replaced
     * later in saveProfile.
     */
    private boolean validateForm() {
        boolean retValue = true;

        //for firstName
        validateFirstName();

        //for lastname
        lastName = lastNameField.getText().toString().trim();

        //validate Email
        if (!StringUtils.isEmpty(emailField.getText().toString())) {
            retValue = validateEmail();
            if (!retValue) {
                emailField.requestFocus();
            }
        }

        if (!validatePhone(false)) {
            retValue = false;
            contactField.requestFocus();
        }

        // City is taken untrimmed and never fails validation.
        city = cityField.getText().toString();

        //validate Pincode
        if (!validatePinCode(pinCodeField)) {
            retValue = false;
            pinCodeField.requestFocus();
        }

        return retValue;
    }

    private boolean validatePhone(boolean isMandatory) {
        boolean retValue = true;

        String data = contactField.getText().toString().trim();
        // An empty input passes and leaves the stored phone unchanged.
        if (data != null && !StringUtils.isEmpty(data)) {
            // Strips a +91 prefix and any remaining plus signs before counting. For example, "+91
            // 9876543210" becomes "9876543210", ten characters, and is accepted. Only the length
            // is checked, and input that is empty after stripping passes because isMandatory is
            // false here.
            data = data.replace("+91", "").replace("+", "").trim();
            if (data.length() == 10 ||
                    (!isMandatory && data.isEmpty())) {
                this.phone = data;
            } else {
                contactField.setError("Should be 10 digits");

                if (this.phone == null) {
                    this.phone = "";
                }
                retValue = false;
            }
        }

        return retValue;
    }

    /**
     * Copies the trimmed first name into the field; a blank input keeps the old value, or empty if
     * none was set.
     */
    private boolean validateFirstName() {
        boolean retValue = true;

        String data = firstNameField.getText().toString().trim();
        if (data.isEmpty()) {
            if (firstName == null) {
                firstName = "";
            }

            retValue = false;
        } else {
            firstName = data;
        }

        return retValue;
    }

    private boolean validatePinCode(TextInputEditText user) {
        boolean retValue = true;

        String data = user.getText().toString().trim();
        // Exactly six characters that parse as an int are stored, for example "560001" sets
        // pinCode to 560001. Six characters that don't parse, or any length other than zero or
        // six, mark the input with an error.
        if (data.length() == 6) {
            try {
                pinCode = Integer.parseInt(data);

            } catch (NumberFormatException e) {
                user.setError("Should be 6 digits");
                retValue = false;
            }
        } else if (data.length() != 0) {
            user.setError("Should be 6 digits");
            retValue = false;
        }
        return retValue;
    }

}
