/*
 * Shows a form that lets the signed-in user apply as a store seller, prefilled from the user
 * profile and then from any store record found locally or remotely. The checkbox shows or hides
 * the form section, and showing a found store ticks it. On save, validateForm checks each field
 * and copies the store name, address, PIN code, PAN and the user's phone into fields as it goes.
 * saveSeller then writes those values into the existing or a new StoreProfile, saves it through
 * the host, updates the user record and logs an analytics event. The host must be a
 * ProfileActivity, since getActivity() is cast to that type throughout.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.ProfileHandler;
import com.dorvenia.sadakplay.ui.ProfileActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own seller checkbox to show or hide the form section.
 */
public class BecomeSellerFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{

    private AppCompatCheckBox sellerCheckbox;
    private TextView eligibilityText;
    private LinearLayout infoLayout;


    private TextInputEditText storeNameField;
    private TextInputEditText cityField,mobileField,panField;
    private TextInputEditText stateField ;
    private TextInputEditText storeAddressField;
    private TextInputEditText pinCodeField;

    private TextView statusText;
    private Button saveButton;


    /**
     * Filled by validateStoreName, validateAddress and validatePinCode while validateForm runs,
     * then read by saveSeller, so saveSeller never reads these three from the fields itself.
     */
    private String storeName, address;
    private int pinCode;

    /**
     * Both are set at the end of validateForm whether or not it passes: phone from the current
     * Parse user's phone property, panNumber from the PAN field.
     */
    private String phone;
    private String panNumber;


    /**
     * Record being edited: set by showStore when a local or remote record arrives, or created in
     * saveSeller on the first save, and null until then. submitRequest reads it, so it must be
     * non-null before that call.
     */
    private StoreProfile store;

    public BecomeSellerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_become_seller, container, false);

        // Logs a screen-view event each time the view is created.
        AnalyticsTracker.trackScreenView(getActivity(), "app_partner_screen_shown");

        // The toolbar from this layout becomes the host's action bar, with an up arrow.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.menu_become_seller));
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        sellerCheckbox = (AppCompatCheckBox) view.findViewById(R.id.seller_checkbox);
        eligibilityText = (TextView)view.findViewById(R.id.seller_eligibility);
        // The eligibility string resource is rendered as HTML.
        eligibilityText.setText(Html.fromHtml(getString(R.string.seller_eligibility)));
        infoLayout = (LinearLayout)view.findViewById(R.id.info_layout);
        // The form starts hidden and is shown once the checkbox is ticked, either by the user or
        // by showStore.
        infoLayout.setVisibility(View.GONE);

        storeNameField = (TextInputEditText) view.findViewById(R.id.storename_field);
        cityField = (TextInputEditText)view.findViewById(R.id.store_city_field);
        mobileField = (TextInputEditText)view.findViewById(R.id.mobile_number_field);
        panField = (TextInputEditText)view.findViewById(R.id.pan_details_field);
        stateField = (TextInputEditText)view.findViewById(R.id.store_state_field);

        storeAddressField = (TextInputEditText) view.findViewById(R.id.storeaddress_field);
        statusText =  (TextView) view.findViewById(R.id.store_request_status);




        pinCodeField = (TextInputEditText) view.findViewById(R.id.storepincode_field);

        saveButton = (Button)view.findViewById(R.id.save_button);


        saveButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveSeller();
            }
        });


        // The listener is registered before the prefill and the store load, so the
        // setChecked(true) in showStore fires onCheckedChanged and reveals the form.
        sellerCheckbox.setOnCheckedChangeListener(this);

        // Profile values go in first so that a store record found later can overwrite them.
        prefillFromProfile();

        loadStoreData();

        // The host is asked for a location only when the box is already ticked. saveSeller later
        // reads that location if one is present.
        if(sellerCheckbox.isChecked()){
            ((ProfileActivity)getActivity()).initLocationFetch();
        }
        return view;
    }

    /**
     * Seeds the PIN and store name from the user profile. The PIN is written as a number even when
     * it is zero or below, whereas showStore writes an empty field in that case.
     */
    private void prefillFromProfile(){
        pinCodeField.setText(String.valueOf(ProfileHandler.getUserPinCode()));
        storeNameField.setText(ProfileHandler.getUserFirstName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*********
     * STORE
     */
    private void loadStoreData() {
        ((ProfileActivity)getActivity()).profile.fetchStoreFromLocal(new FindCallback<StoreProfile>() {
            @Override
            public void done(List<StoreProfile> list, ParseException e) {
                // The local callback does not look at its exception, so a null or empty list only
                // logs.
                if (list == null || list.size()==0) {
                    Log.d("SAKAD", "No Locals");
                } else {
                    Log.d("SAKAD", " Local Hash" + list.get(0));
                    Log.d("SAKAD", " Local Size" + list.size());
                    Log.d("SAKAD", " Local Hash" + list.get(0).get("pinCode") + list.size());
                    showStore((StoreProfile) list.get(0));
                }
            }
        });

        ((ProfileActivity)getActivity()).profile.fetchStoreFromRemote(new FindCallback<StoreProfile>() {
            @Override
            public void done(List<StoreProfile> list, ParseException e) {
                // A remote error or an empty result leaves the form as it is.
                if(e!=null){
                    Log.d("SAKAD","error fetching profile "+e);
                }else if(list!=null && list.size()>0){
                    Log.d("SAKAD","Fetched "+list.get(0).toString());

                    showStore(list.get(0));
                }else{
                    Log.d("SAKAD","no profile found n network ");
                    if(list==null){
                        Log.d("SAKAD","list null ");
                    } else if(list.size()==0){
                        Log.d("SAKAD","list size is  "+list.size());
                    }
                }
            }
        });
    }

    /**
     * Fills the form from a store record. The isAdded check skips callbacks that arrive once the
     * fragment is no longer attached. The name falls back to the user's first name and the PIN to
     * the user's PIN: a record PIN of 0 with profile PIN 560001 shows 560001, and if both are zero
     * the field is left empty.
     */
    private void showStore(StoreProfile list) {
        if(isAdded()) {
            ((ProfileActivity) getActivity()).showProgressBar(false);
            if (list != null) {
                updateStatus(list);

                store = list;

                // Ticking the box fires onCheckedChanged, which shows the form.
                sellerCheckbox.setChecked(true);

                String storeName = list.getStoreName();
                storeNameField.setText(storeName == null ? ProfileHandler.getUserFirstName() : storeName);

                String address = list.getAddress();
                storeAddressField.setText(address == null ? "" : address);


                int pinCode = list.getPinCode();
                pinCode = pinCode <= 0 ? ProfileHandler.getUserPinCode(): pinCode;

                pinCodeField.setText(String.valueOf(pinCode > 0 ? pinCode : ""));


                cityField.setText(list.getCity()!=null ? list.getCity() : "");
                mobileField.setText(list.getContact()!=null ? list.getContact() : "");
                panField.setText(list.getPan()!=null ? list.getPan() : "");

            }
        }
    }

    /****************
     * Save store
     */
    final void saveSeller(){
        // validateForm must run first, because it fills storeName, address, pinCode, panNumber and
        // phone, which the rest of this method reads.
        boolean isFormValidated = validateForm();
        if(isFormValidated) {


            // get input text
            String city = cityField.getText().toString();
            String state = stateField.getText().toString();
            String mobile = mobileField.getText().toString();


            // The first save builds a new inactive record for the current user. Later saves reuse
            // it and keep its active flag.
            if (store == null) {
                store = new StoreProfile();
                store.init();
                // set username
                store.setUsername(ParseUtil.getUsername(getContext()));

                // set active as false
                store.setActive(false);
            }

            // store details
            store.setStoreName(storeName);
            store.setAddress(address);
            store.setPinCode(pinCode);

            if(phone!=null && !phone.isEmpty()) {
                store.setContact(phone);
            }

            store.setCity(city);
            store.setState(state);
            // This call runs after the profile-phone setContact above, so the record keeps the
            // mobile field's value as its contact.
            store.setContact(mobile);
            store.setPan(panNumber);


            // set location
            if (((ProfileActivity)getActivity()).getLocation() != null) {
                store.setLat(((ProfileActivity)getActivity()).getLocation().getLatitude());
                store.setLongitude(((ProfileActivity)getActivity()).getLocation().getLongitude());
            }
            store.setClientUpdatedAt();

            ((ProfileActivity)getActivity()).profile.saveStoreEventually(store);

            // The user profile gets the same PIN and store name.
            ProfileHandler.updateUser(pinCode, storeName,getContext());

            // show user
            updateStatus(store);

            // This is the only call shown, and it always reports true.
            submitRequest(true);

            AppHelper.showShortToast(getContext(), "Seller data saved!");

        }else{
            AppHelper.showShortToast(getContext(), "Some fields missing");
        }
    }

    /**
     * Sends the store's name, PIN and coordinates, together with the given result, as an analytics
     * event.
     */
    public void submitRequest(boolean result) {
        // send analytics
        List<NameValuePair> properties = new ArrayList<>();
        properties.add(new NameValuePair("shopName", store.getStoreName()));
        properties.add(new NameValuePair("pinCode", store.getPinCode()));
        properties.add(new NameValuePair("result", result));
        properties.add(new NameValuePair("lat", store.getLat()));
        properties.add(new NameValuePair("long", store.getLongitude()));

        AnalyticsTracker.trackEvent(getContext(), "app_new_store_request_submit", properties);

    }

    /*
     * UI
     * --------------------------------------------------
     * --------------------------------------------------
     */
    private void showPendingStatus() {
        statusText.setVisibility(View.VISIBLE);
    }

    private void hideStatus(){
        statusText.setVisibility(View.GONE);
    }

    /**
     * Active stores switch to update mode: the status text is hidden, the button reads Update and
     * the city can no longer be edited.
     */
    private void showUpdateMode() {
        statusText.setVisibility(View.GONE);
        saveButton.setText("Update");

        //do not allow to edit city
        cityField.setEnabled(false);
    }

    /**
     * An active record gets update mode, an inactive one gets the pending text, and null hides the
     * text.
     */
    private void updateStatus(StoreProfile list) {
        if(list!=null) {
            if (list.isActive()) {
                showUpdateMode();
            } else {
                showPendingStatus();
            }
        }else{
            hideStatus();
        }
    }

     /*
     * VALIDATOR
     */

    private boolean validateForm() {
        // Every check runs even after a failure, so each bad field shows its error. flag is still
        // true only at the first failure, so focus goes to the first invalid field in the order
        // name, mobile, address, PIN. City and state set errors but never take focus.
        boolean flag = true;

        // get input text

        String city = cityField.getText().toString();
        String state = stateField.getText().toString();
        String mobile = mobileField.getText().toString();

        if(!validateStoreName()){
            if(flag){  storeNameField.requestFocus();}
            flag=false;
        }

        if(StringUtils.isEmpty(mobile) || !isValidMobile(mobile)) {
            if(flag){  mobileField.requestFocus(); }
            flag=false;
        }


        if(!validateAddress()){
            if(flag){  storeAddressField.requestFocus(); }
            flag=false;
        }


        if(!validatePinCode(pinCodeField)){
            if(flag){  pinCodeField.requestFocus(); }
            flag=false;
        }


        if(StringUtils.isEmpty(city)) {
            cityField.setError("Can't be empty");
            flag = false;
        }

        if(StringUtils.isEmpty(state)) {
            stateField.setError("Can't be empty");
            flag = false;
        }


        // PAN and phone are captured whether or not validation passed; a missing phone property
        // leaves phone null, which saveSeller skips.
        panNumber =  panField.getText() != null ? panField.getText().toString() : "";

        phone = ParseUser.getCurrentUser().getString("phone");

        return flag;
    }

    /**
     * Only the trimmed length is checked: a 10-character value passes, and any other length sets
     * the error and fails.
     */
    private boolean isValidMobile(String phone) {
        if (phone == null || phone.trim().length()!=10 ) {
            mobileField.setError("Should be 10 digits");
            return false;
        }

        return true;
    }

    /**
     * Needs exactly 6 trimmed characters that parse as an int. For example, "560001" stores 560001
     * in pinCode and returns true, while "56000" or "56a001" sets the error and returns false with
     * pinCode unchanged.
     */
    private boolean validatePinCode(TextInputEditText obj) {
        String s = obj.getText().toString().trim();
        boolean flag = false;
        if(s.length()==6){

            try {
                pinCode = Integer.parseInt(s);
                flag = true;
            } catch (NumberFormatException e) {
                obj.setError("Should be 6 digits");
                flag = false;
            }
        }else {
            obj.setError("Should be 6 digits");
            flag = false;
        }
        return flag;
    }

    /**
     * On success, stores the trimmed text in address. Empty input keeps any earlier address and
     * only turns null into an empty string.
     */
    private boolean validateAddress() {
        String value = storeAddressField.getText().toString().trim();
        boolean flag = true;
        if(value.isEmpty()) {
            if(address ==null) {
                address = "";
            }
            storeAddressField.setError("Can't be empty");
            flag = false;
        }else{
            address = value;

        }
        return flag;
    }

    /**
     * Same pattern as validateAddress, applied to storeName.
     */
    private boolean validateStoreName() {
        String value = storeNameField.getText().toString().trim();

        boolean flag = true;

        if(value.isEmpty()) {
            if(storeName ==null) {
                storeName = "";
            }
            storeNameField.setError("Can't be empty");
            flag = false;
        }else{
            storeName = value;
        }
        return flag;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The form section follows the checkbox state.
        if(buttonView.isChecked()){
            infoLayout.setVisibility(View.VISIBLE);
        }else{
            infoLayout.setVisibility(View.GONE);
        }
    }



}
