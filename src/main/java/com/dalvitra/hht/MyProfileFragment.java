/*
 * Drives the profile screen. It loads the user's profile once into a form and lets the user edit
 * and save name, gender, birth date and phone. It also changes the account password, turns
 * parental control on or off behind a 4-character PIN, and imports name and picture from a
 * Facebook login. Each path runs a BasicAsyncRequest subclass whose executeOnThread calls Core and
 * whose onSuccess or onFail updates the views and the Core cache. onResume looks up every view and
 * sets every listener, so the view fields are null until the first resume. The flags editing,
 * passwordChangingScreenIsShow and editingParental record which mode is open, and editingParental
 * also keeps programmatic switch changes from opening the PIN panel.
 */
package com.dalvitra.hht;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalvitra.hht.customviews.DatePickDialogFragment;
import com.dalvitra.hht.customviews.DatePickDialogFragment.CalendarType;
import com.dalvitra.hht.customviews.LockableScrollView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.UserProfile;
import com.dalvitra.hht.utils.LogMe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the date picker's listener so that a confirmed date comes back through
 * onDialogPositiveClick and a cancelled one through onDialogNegativeClick.
 */
public class MyProfileFragment extends Fragment implements DatePickDialogFragment.NoticeDialogListener {
    /**
     * Bound in onResume, where scrolling is switched on each time; it is null before the first
     * resume.
     */
    LockableScrollView rootScrollView;

    // Layout
    FrameLayout fbButton;
    /**
     * Panel offering the Facebook import; it is shown only on entering edit mode when Core holds a
     * Facebook picture URL, and hidden again when edit mode ends or a login starts.
     */
    View getFacebookInfo;
    /**
     * Shown in place of fbButton while a Facebook login is running; every end of the login swaps
     * them back.
     */
    View progressbarFacebook;
    /**
     * Toggles edit mode. Its background switches between the edit and save drawables, and it is
     * disabled while a profile load or save is pending.
     */
    FrameLayout editButton;

    View profileContainer;
    EditText name;
    EditText genderText;
    EditText birthDateText;
    private EditText email;
    EditText mobilePhone;

    /**
     * Collapsed by showParentalDialog when the spot-on flag and stored parental control are both
     * on; hideParentalDialog expands it again when it finds it gone.
     */
    View parentalControlDescriptionAndSwitch;
    TextView parentalDescription;
    View parentalFields;
    TextView parentalFirstPasswordText;
    View parentalSecondPasswordBar;
    EditText parentalFirstPassword;
    EditText parentalSecondPassword;
    View cancelParentalPassword;
    View confirmParentalPassword;
    View confirmParentalPasswordProgressBar;
    View confirmParentalPasswordText;

    private View passwordContainer;
    EditText oldPassword;
    EditText newPassword;
    View changePasswordBar;
    TextView confirmChangePasswordText;
    View confirmChangePassword;
    View cancelChangePassword;
    View profilePasswordProgressBar;

    View myProfileOptionContainer;


    // Field
    ViewGroup rootView;

    /**
     * Its listener opens the PIN panel on a toggle. Code that sets it sets editingParental first,
     * so those changes leave the panel closed.
     */
    Switch parentalControlSwitch;
    /**
     * Chosen on each resume: Thai locale with the Buddhist calendar when the app language is Thai,
     * otherwise the device default with the Gregorian calendar. Both are handed to the date
     * picker.
     */
    Locale locale;
    CalendarType calendarType;
    /**
     * Not null after the first resume. updateFields and the picker's onDateSet change this object
     * in place with setTime, while onDialogPositiveClick and setUserInfoFromFacebook replace it
     * with a new one.
     */
    Date birthDate;
    // Calendar Setting
    SimpleDateFormat sdf;
    private SimpleDateFormat mdy;
    /**
     * Kept in step with the picked date; only the date-picker callbacks write to it.
     */
    Calendar myCalendar = Calendar.getInstance();
    DatePickDialogFragment datePickDialog;
    /**
     * True between pressing edit and pressing done; leaving it starts the save.
     */
    boolean editing = false;
    /**
     * Read from the host in onAttach. While true, the password panel opens on every resume without
     * a way back, and the change-password bar and Facebook button ignore clicks.
     */
    boolean isForcePasswordChange = false;
    /**
     * Makes the profile request go out on the first resume only; it is set and read nowhere else.
     */
    private boolean initGetUserProfile = false;
    /**
     * Set once the profile is loaded and shown. From then on a resume keeps parentalEnabled as it
     * is instead of rereading the locally stored flag.
     */
    boolean initGetUserProfileSuccess = false;
    boolean passwordChangingScreenIsShow;
    /**
     * True when a Facebook picture was imported while Core had none stored, so that
     * clearUserFacebookImg knows there is something to remove.
     */
    private boolean tempFacebookImgIsActive;
    /**
     * Cached in onCreateView from Core; it selects Buddhist years in getDisplayDate and the Thai
     * calendar in onResume.
     */
    private boolean langIsThai;

    // User's Profile
    enum Gender {UNDEFINE, MALE, FEMALE}

    /**
     * Current choice in the form; updateUserProfile turns it into "male", "female" or an empty
     * string for the server.
     */
    Gender gender = Gender.UNDEFINE;
    UserProfile profile;

    /**
     * Localised labels loaded in onResume and shown in genderText for the two known genders.
     */
    String male = "";
    String female = "";

    private EditText retypeNewPassword;
    private ImageView userProfileImage;

    /**
     * Returns the root scroll view bound in onResume, so it is null before the first resume.
     */
    public ScrollView getMainScrollView() {
        return rootScrollView;
    }

    private View oldPasswordContainer;
    /**
     * Set in onResume only when a picture URL is built from a Facebook ID; the save handler
     * touches the picture only when this is non-empty.
     */
    private String oldImgUrl = "";
    TextView parentalControlHeadText;
    View parentalControlHeader;
    /**
     * Parental control state as last loaded, saved or restored. Whenever the PIN panel closes, the
     * switch is reset to it.
     */
    boolean parentalEnabled = false;
    /**
     * Guards the switch listener: the PIN panel opens only while this is false.
     */
    boolean editingParental = false;

    /**
     * True from pressing edit until pressing done.
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * True while the password panel is open; a forced change leaves it true because that panel
     * cannot be closed.
     */
    public boolean isChangingPassword() {
        return passwordChangingScreenIsShow;
    }

    /**
     * True while the PIN panel is open and briefly while code sets the switch.
     */
    public boolean isChangingParentalControlSetting() {
        return editingParental;
    }

    /**
     * Formats with the pattern dd MMMM yyyy in the default locale. For Thai the year part is
     * raised by 543 to the Buddhist era, so 15 March 1990 becomes "15 March 2533", with the month
     * name as the locale spells it. The split on spaces relies on the formatted text coming out as
     * exactly day, month and year.
     */
    public String getDisplayDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        String displayingDate;
        if (langIsThai) {
            String[] originalDate = format.format(date).split(" ");
            int buddhistYear = Integer.parseInt(originalDate[2]) + 543;
            displayingDate = originalDate[0] + " " + originalDate[1] + " " + buddhistYear;
        } else {
            displayingDate = format.format(date);
        }
        return displayingDate;
    }

    /**
     * Opens the picker at the current birth date, defaulting it to now when none is set. The
     * chosen date returns through onDialogPositiveClick rather than through a return value.
     */
    public void showDatePickerDialog(View v, DatePickerDialog.OnDateSetListener listener) {
        if (birthDate == null)
            birthDate = new Date();
        datePickDialog = new DatePickDialogFragment(birthDate, calendarType, locale);
        // Shown through the child fragment manager under the tag datePicker, so its lifetime
        // follows this fragment.
        datePickDialog.show(getChildFragmentManager(), "datePicker");
    }


    @Override
    public void onDialogPositiveClick(Date date) {
        birthDate = date;
        myCalendar.setTime(date);
        birthDateText.setText(getDisplayDate(birthDate));
    }

    @Override
    public void onDialogNegativeClick() {
        // User touched the dialog's negative button
    }

    /**
     * Removes a Facebook picture imported in this session only when Core had none stored before,
     * by clearing the stored URL. On tablets the host is cast to MyTheater to redraw its picture,
     * and any failure of that cast or call is only logged.
     */
    public void clearUserFacebookImg() {
        if (tempFacebookImgIsActive) {
            Core.Instance().setFacebookProfilePictureUrl("");
            try {
                if (Core.Instance().isTablet())
                    ((MyTheater) getActivity()).updateUserProfileImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.my_profile_fragment, container, false);
        passwordChangingScreenIsShow = false;
        tempFacebookImgIsActive = false;
        langIsThai = Core.Instance().appLangIsThai();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MyProfileActivity) {
            isForcePasswordChange = ((MyProfileActivity) getActivity()).checkIfUsedTempPassword();
        } else if (activity instanceof MyTheater) {
            isForcePasswordChange = ((MyTheater) getActivity()).checkIfUsedTempPassword();
        }
        LogMe.d("TempPassword", "MyProfileFragment: " + isForcePasswordChange);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (langIsThai) {
            locale = new Locale("th", "TH");
            calendarType = CalendarType.BUDDHIST;
        } else {
            locale = Locale.getDefault();
            calendarType = CalendarType.GREGORIAN;
        }
        LogMe.d("MYTHEATER", "MyProfile onResume");
        // The lookups below run on every resume, so the fields always point into the current view
        // hierarchy.
        rootScrollView = (LockableScrollView) rootView.findViewById(R.id.myProfileRootScrollView);
        rootScrollView.setScrollingEnabled(true);
        // Set to now on the first resume. It is replaced only when a birth date is parsed from the
        // profile or chosen in the picker.
        if (birthDate == null)
            birthDate = new Date();
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        mdy = new SimpleDateFormat("MM/dd/yyyy");

        // Find Layout
        // Top Button
        editButton = (FrameLayout) rootView.findViewById(R.id.editProfileButton);
        userProfileImage = (ImageView) rootView.findViewById(R.id.userMyProfileImage);

        // Profile
        profileContainer = rootView.findViewById(R.id.profileContainer);
        name = (EditText) rootView.findViewById(R.id.profileName);
        genderText = (EditText) rootView.findViewById(R.id.profileGenderText);
        birthDateText = (EditText) rootView.findViewById(R.id.profileDate);
        email = (EditText) rootView.findViewById(R.id.profileEmail);
        mobilePhone = (EditText) rootView.findViewById(R.id.profileMobilePhone);
        changePasswordBar = rootView.findViewById(R.id.myProfileChangePasswordBar);

        // Parental Control
        parentalControlHeadText = (TextView) rootView.findViewById(R.id.parentalControlHeadText);
        parentalControlSwitch = (Switch) rootView.findViewById(R.id.parentalControlSwitch);
        parentalDescription = (TextView) rootView.findViewById(R.id.parentalDescription);
        parentalControlHeader = rootView.findViewById(R.id.parentalControlHeader);
        parentalControlDescriptionAndSwitch = rootView.findViewById(R.id.parentalControlDescriptionAndSwitch);

        // Information Fields
        parentalFields = rootView.findViewById(R.id.parentalControlFields);
        parentalFirstPasswordText = (TextView) rootView.findViewById(R.id.parentalFirstPasswordText);
        parentalFirstPassword = (EditText) rootView.findViewById(R.id.parentalPassword);
        parentalSecondPasswordBar = rootView.findViewById(R.id.parentalSecondLinePasswordBar);
        parentalSecondPassword = (EditText) rootView.findViewById(R.id.parentalConfirmPassword);
        cancelParentalPassword = rootView.findViewById(R.id.cancelParentalPasswordButton);
        confirmParentalPassword = rootView.findViewById(R.id.confirmParentalPasswordButton);
        confirmParentalPasswordText = rootView.findViewById(R.id.confirmParentalPasswordText);
        confirmParentalPasswordProgressBar = rootView.findViewById(R.id.confirmParentalPasswordProgressBar);

        // Change Password
        passwordContainer = rootView.findViewById(R.id.passwordContainer);
        oldPasswordContainer = rootView.findViewById(R.id.profileOldPasswordContainer);
        oldPassword = (EditText) rootView.findViewById(R.id.profileOldPassword);
        newPassword = (EditText) rootView.findViewById(R.id.profileNewPassword);
        retypeNewPassword = (EditText) rootView.findViewById(R.id.profileRetypeNewPassword);
        profilePasswordProgressBar = rootView.findViewById(R.id.profilePasswordProgressBar);


        // Confirm and cancel change password button
        confirmChangePasswordText = (TextView) rootView.findViewById(R.id.confirmChangePasswordText);
        confirmChangePassword = rootView.findViewById(R.id.confirmChangePassword);
        cancelChangePassword = rootView.findViewById(R.id.cancelChangePassword);

        myProfileOptionContainer = rootView.findViewById(R.id.myProfileOptionContainer);

        // Facebook Button
        progressbarFacebook = rootView.findViewById(R.id.FBButtonProgressBar);
        fbButton = (FrameLayout) rootView.findViewById(R.id.FBButton);
        getFacebookInfo = rootView.findViewById(R.id.getFacebookInfo);

        // On tablets this screen's own picture view is hidden; the code below still loads into it.
        if (Core.Instance().isTablet())
            userProfileImage.setVisibility(View.GONE);

        male = getString(R.string.my_profile_page_Gender_male);
        female = getString(R.string.my_profile_page_Gender_female);


        // Starts from the locally stored flag until updateFields replaces it with the server's
        // value.
        if (!initGetUserProfileSuccess)
            parentalEnabled = Core.Instance().isParentalControlEnabled();
        // The listener is removed before restoring the saved state, so that setChecked does not
        // open the PIN panel, and is then attached again.
        parentalControlSwitch.setOnCheckedChangeListener(null);
        parentalControlSwitch.setChecked(parentalEnabled);
        parentalControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Skipped while editingParental is set, which covers every programmatic change
                // made in this class.
                if (!editingParental)
                    showParentalDialog();

            }
        });
        confirmParentalPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateParentalSetting();
            }
        });
        // Pressing done on the name field moves focus to the phone field. Returning false leaves
        // the default IME handling in place.
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                LogMe.d("SearchMovieFragment", "name.setOnEditorActionListener pressed");
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mobilePhone.requestFocus();
                }
                return false;
            }
        });

        // Gender is picked through GenderChoiceClickListener, which receives this fragment.
        genderText.setOnClickListener(new GenderChoiceClickListener(this));
        /**
         * Set Profile image
         */
        if (Core.Instance().getFacebookProfilePictureUrl() != null && Core.Instance().getFacebookProfilePictureUrl().length() > 0) {

            if (Core.Instance().getFacebookID().length() > 5) {
                oldImgUrl = "https://graph.facebook.com/" + Core.Instance().getFacebookID() + "/picture?type=large";
                GetGlide.showProfile(getActivity().getBaseContext(), oldImgUrl, userProfileImage);
            } else {
                if (Core.Instance().getUserProfileGson() != null && Core.Instance().getUserProfileGson().getImgUrl() != null && !Core
                        .Instance().getUserProfileGson().getImgUrl().isEmpty()) {
                    Uri uri = Uri.parse(Core.Instance().getFacebookProfilePictureUrl());
                    LogMe.d("FACEBOOK", "facebook id = " + uri.getPathSegments().get(0));
                    String imgUrl = "https://graph.facebook.com/" + uri.getPathSegments().get(0) + "/picture?type=large";
                    GetGlide.showProfile(getActivity().getBaseContext(), imgUrl, userProfileImage);
                } else {
                    Uri uri = Uri.parse(Core.Instance().getFacebookProfilePictureUrl());
                    LogMe.d("FACEBOOK", "facebook id = " + uri.getPathSegments().get(0));
                    String imgUrl = "https://graph.facebook.com/" + uri.getPathSegments().get(0) + "/picture?type=large";
                    GetGlide.showProfile(getActivity().getBaseContext(), imgUrl, userProfileImage);
                }
            }


        }

        // Updates myCalendar and birthDate from a platform DatePickerDialog; monthOfYear is
        // zero-based as DatePicker reports it and is passed to Calendar.MONTH unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // update birthDate
                birthDate.setTime(myCalendar.getTime().getTime());
                birthDateText.setText(getDisplayDate(birthDate));
            }

        };
        birthDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v, date);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode.
                if (!editing) {
                    if (Core.Instance().getFacebookProfilePictureUrl() != null && Core.Instance().getFacebookProfilePictureUrl().length() > 0)
                        getFacebookInfo.setVisibility(View.VISIBLE);
                    // Cleared on entering edit mode. A later save fills name, gender and birth
                    // date from the form and sends them with the phone and any imported picture.
                    fbFirstName = "";
                    fbLastName = "";
                    fbGender = "";
                    fbBirthDate = "";
                    fbEmail = "";
                    fbImg = "";
                    editing = true;
                    editButton.setBackgroundResource(R.drawable.my_profile_page_save_button_background);
                    rootView.findViewById(R.id.editProfileText).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.editProfileTextDone).setVisibility(View.VISIBLE);
                    name.requestFocus();
                    // Focuses the name field and asks for the soft keyboard; the phone field then
                    // switches to a phone keypad.
                    InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.showSoftInput(name, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    mobilePhone.setInputType(InputType.TYPE_CLASS_PHONE);

                } else {
                    // Leaving edit mode. The UI returns to view mode before updateUserProfile
                    // checks the phone, so a rejected phone number shows its alert after edit mode
                    // has already ended, and nothing is sent.
                    editing = false;
                    editButton.setBackgroundResource(R.drawable.my_profile_page_edit_button_background);
                    rootView.findViewById(R.id.editProfileText).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.editProfileTextDone).setVisibility(View.INVISIBLE);
                    hideSoftKeyboard();
                    getFacebookInfo.setVisibility(View.GONE);
                    updateUserProfile();
                }
            }
        });

        changePasswordBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during a forced change, since the panel is already open then.
                if (!isForcePasswordChange)
                    showPasswordChangingScreen();
            }
        });

        fbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isForcePasswordChange) {
                    // Starts a login only when no picture has been taken into fbImg since edit
                    // mode was last entered. The button is swapped for a progress bar until the
                    // login ends.
                    if (fbImg == null || fbImg.isEmpty()) {
                        getFacebookInfo.setVisibility(View.GONE);
                        fbButton.setVisibility(View.GONE);
                        progressbarFacebook.setVisibility(View.VISIBLE);
                        // As on the sign-in screen: the SDK is set up before its login starts.
                        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
                        facebookSessionLogin();
                    }
                }

            }
        });

        cancelParentalPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideParentalDialog();
            }
        });


        confirmChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserPassword();
            }
        });
        cancelChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePasswordChangingScreen();
            }
        });
        // initGetUserProfile is set only here, so later resumes keep the values already shown.
        if (!initGetUserProfile) {
            initGetUserProfile = true;
            getUserProfile();
        }

        // If we are forced to change password, don't allow to change anything in My Profile Setting
        if (isForcePasswordChange) {
            // Runs after all listeners are in place, on every resume while the change is forced.
            showPasswordChangingScreen();
        }
    }


    /**
     * Hides the keyboard of whichever view has focus. With nothing focused there is no window
     * token to pass, so the call is skipped.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Copies the loaded profile into the form. It needs profile set and birthDate non-null, and it
     * throws ParseException when a birth date matches neither dd/MM/yyyy nor dd-MM-yyyy;
     * GetUserProfileRequest reports that as an invalid response.
     */
    final void updateFields() throws ParseException {
        String userName = Core.Instance().getUserName();
        // Update UI
        // Name
        if (!Core.Instance().isThisStringNull(profile.getFirstName())) {
            if (!Core.Instance().isThisStringNull(profile.getLastName()))
                name.setText(profile.getFirstName() + " " + profile.getLastName());
            else
                name.setText(profile.getFirstName());
        } else {
            if (!Core.Instance().isThisStringNull(userName)) {
                String[] nameSplit = userName.split("@");
                name.setText(nameSplit[0]);
            } else {
                name.setText("");
            }
        }

        // Email
        if (!Core.Instance().isThisStringNull(userName) && userName.contains("@")) {
            email.setText(userName);
        } else {
            email.setText("");
        }



        // Birth Day
        if (!Core.Instance().isThisStringNull(profile.getBirthDate())) {
            try {
                birthDate.setTime(sdf.parse(profile.getBirthDate()).getTime());
            } catch (Exception e) {
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                birthDate.setTime(format.parse(profile.getBirthDate()).getTime());
            }
            birthDateText.setText(getDisplayDate(birthDate));
        }

        // Gender
        String gender = "";
        if (!Core.Instance().isThisStringNull(profile.getGender())) {
            // Get gender from profile - change gender to proper case
            if (profile.getGender().equalsIgnoreCase("male")) {
                this.gender = Gender.MALE;
                gender = male;
            } else {
                this.gender = Gender.FEMALE;
                gender = female;
            }
        } else {
            this.gender = Gender.UNDEFINE;
        }
        if (gender.length() > 1)
            genderText.setText(String.valueOf(Character.toUpperCase(gender.charAt
                    (0))) + gender.substring(1));
        else
            genderText.setText("");


        // Phone Number

        if (!Core.Instance().isThisStringNull(profile.getPhoneNumber())) {
            mobilePhone.setText(profile.getPhoneNumber());
        } else {
            mobilePhone.setText("");
        }

        // editingParental brackets setChecked so the switch listener does not open the PIN panel.
        // A flag of 1 means enabled; any other value means disabled.
        editingParental = true;
        parentalEnabled = profile.getParentalFlag() == 1;
        parentalControlSwitch.setChecked(parentalEnabled);
        editingParental = false;
    }

    /**
     * Get dob, mobile number, gender, imgURL, which
     * is all user Profile from the server.
     */
    private void getUserProfile() {
        // Disables editing and the parental switch until the request answers. A
        // NullPointerException from missing views is ignored so the request is still sent.
        LogMe.d("Profile", "getting user profile");

        try{
            rootView.findViewById(R.id.editProfileButton).setEnabled(false);
            parentalControlSwitch.setEnabled(false);
        } catch(NullPointerException exception){

        }

        new GetUserProfileRequest().customExecute();
    }

    /**
     * Fetches the profile through Core and parses the reply into a JsonObject for onSuccess.
     */
    class GetUserProfileRequest extends BasicAsyncRequest {


        @Override
        public JsonObject executeOnThread() {
            return GsonData.parse().fromJson(Core.Instance().retrieveUserProfileForGSON(), JsonObject.class);
        }

        @Override
        protected void onSuccess(JsonObject result) {
            // Skipped when the fragment is no longer attached. Any exception while mapping or
            // showing the profile, including a birth date that does not parse, is reported as
            // AUTHEN_INVALID_RESPONSE.
            if (getActivity() != null) {
                try {
                    profile = new Gson().fromJson(result, UserProfile.class);

                    // The result may get linked to user's name, so we have to process them.
                    Core.Instance().setUserProfileGson(profile);
                    updateFields();
                    editButton.setEnabled(true);
                    parentalControlSwitch.setEnabled(true);
                    initGetUserProfileSuccess = true;

                } catch (Exception e) {
                    onFail(BasicAsyncRequest.AUTHEN_INVALID_RESPONSE);
                }
            }
        }

        @Override
        protected void onFail(int message) {
            String errorMessage = "";
            try {
                // Only the edit button is re-enabled here; the parental switch keeps the disabled
                // state getUserProfile gave it.
                rootView.findViewById(R.id.editProfileButton).setEnabled(true);
            } catch(NullPointerException exception){

            }
            // Maps the failure code to a message. For SHOW_ERROR_FROM_SERVER it reads errorMsg
            // from the first entry of the reply's errors array, falling back to an empty message,
            // and any unlisted code also leaves it empty.
            switch (message) {
                case AUTHEN_WRONG_MAIL:
                    errorMessage = AUTHEN_WRONG_MAIL_MES;
                    break;
                case AUTHEN_WRONG_PASS:
                    errorMessage = AUTHEN_WRONG_PASS_MES;
                    break;
                case AUTHEN_RESPONSE_EXCEPTION:
                    errorMessage = AUTHEN_RESPONSE_EXCEPTION_MES;
                    break;
                case AUTHEN_INVALID_SESSION:
                    errorMessage = AUTHEN_INVALID_SESSION_MESSAGE;
                    break;
                case AUTHEN_INVALID_RESPONSE:
                    errorMessage = AUTHEN_INVALID_RESPONSE_MES;
                    break;
                case SHOW_ERROR_FROM_SERVER:
                    try {

                        JsonArray errorArray = result.get("errors").getAsJsonArray();
                        JsonObject errors = errorArray.get(0).getAsJsonObject();
                        errorMessage = errors.get("errorMsg").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();

                        errorMessage = "";
                    }
            }

            if (getActivity() != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(errorMessage)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    // Closing the alert leaves the screen: a MyTheater host goes
                                    // back and a HatATHomeActivity host runs menuButtonClick.
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() instanceof MyTheater)
                                            ((MyTheater) getActivity()).onBackPressed();
                                        else if (getActivity() instanceof HatATHomeActivity)
                                            ((HatATHomeActivity) getActivity()).menuButtonClick();
                                    }
                                }).show();
            }
        }

    }


    /**
     * Saves only when the phone passes emptyFieldCheck. The form values are moved into the fb*
     * fields that SaveProfileRequest sends.
     */
    final void updateUserProfile() {
        if (!(emptyFieldCheck(true))) {
            // Stays disabled until the save request succeeds or fails.
            editButton.setEnabled(false);
            String fullName = name.getText().toString().trim();
            // The name is split at its first space, so "First Middle Last" gives first name
            // "First" and last name "Middle Last"; a single word gives an empty last name.
            int space = fullName.indexOf(' ');
            fbFirstName = space < 0 ? fullName : fullName.substring(0, space);
            fbLastName = space < 0 ? "" : fullName.substring(space + 1).trim();
            fbGender = gender == Gender.MALE ? "male" : (gender == Gender.FEMALE ? "female" : "");
            // Sent as MM/dd/yyyy, so 5 November 1990 gives "11/05/1990". It is empty when the
            // field shows nothing, even though birthDate itself defaults to now.
            fbBirthDate = birthDateText.getText().toString().isEmpty() ? "" : mdy.format(birthDate);
            new SaveProfileRequest().customExecute();
        }
    }


    /**
     * Check if the necessary field is empty.
     *
     * @param showMessage whether to show an alert describing the problem
     * @return true if there is any necessary information is empty.
     */
    final boolean emptyFieldCheck(boolean showMessage) {
        // Starts as failing. Only a phone of exactly 10 characters, such as 0812345678, clears it.
        // Empty and wrong-length input show different alerts when showMessage is set; true means
        // the save must not go ahead.
        boolean returnedBoolean = true;
        if (mobilePhone.getText().toString().isEmpty()) {
            if (showMessage) {
                String message = getResources().getString(R.string.my_profile_page_mobile_phone_request);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            }
        } else if (mobilePhone.getText().toString().length() != 10) {
            if (showMessage) {
                String message = getResources().getString(R.string.my_profile_page_mobile_phone_not_correct);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            }
        } else {
            returnedBoolean = false;
        }
        return returnedBoolean;
    }

    /**
     * Returns true when a required password field is empty. The old password is required only when
     * the change is not forced, because the forced panel hides that field.
     */
    private boolean emptyPasswordFieldCheck(boolean showMessage) {
        boolean returnedBoolean = false;
        if ((oldPassword.getText().toString().isEmpty() == true && !isForcePasswordChange) || newPassword.getText().toString().isEmpty() == true || retypeNewPassword
                .getText().toString().isEmpty() == true) {
            if (showMessage) {
                String message = getResources().getString(R.string.my_profile_page_password_request);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            }
            returnedBoolean = true;
        }
        return returnedBoolean;
    }

    // Save data to server
    class SaveProfileRequest extends BasicAsyncRequest {


        @Override
        public JsonObject executeOnThread() {
            // With nothing imported since edit mode began, the picture URL already stored in Core
            // is sent as the image; that stored URL must be non-null here.
            boolean isFacebook = false;
            if (fbImg.isEmpty() && !Core.Instance().getFacebookProfilePictureUrl().isEmpty()) {
                fbImg = Core.Instance().getFacebookProfilePictureUrl();
                isFacebook = true;
            }
            // Name, gender, birth date and image come from the fb* fields, which updateUserProfile
            // fills from the form. The phone comes from the form.
            return GsonData.parse().fromJson(Core.Instance().updateUserProfileForGSON
                    (fbFirstName, fbLastName, fbGender, fbBirthDate,
                            mobilePhone.getText().toString(), fbImg), JsonObject.class);
        }

        @Override
        protected void onSuccess(JsonObject result) {
            // Runs only while attached. A tablet host is given the new name only when both first
            // and last names are non-empty.
            if (getActivity() != null) {
                try {
                    editButton.setEnabled(true);

                    if (Core.Instance().isTablet() && (fbFirstName != null && fbLastName != null && !fbFirstName.equals("") && !fbLastName.equals("")))
                        ((MyTheater) getActivity()).updateUserProfileName(fbFirstName + " " + fbLastName);

                    // Picture handling runs only when Core has a picture URL and onResume built
                    // oldImgUrl. With a Facebook ID over five characters, the image that was sent
                    // becomes the stored URL. Otherwise the reply's profileImg is shown, stored,
                    // and used as the image when none was sent.
                    if (!Core.Instance().getFacebookProfilePictureUrl().isEmpty() && !oldImgUrl.isEmpty()) {

                        if (Core.Instance().getFacebookID().length() > 5) {
                            Core.Instance().setFacebookProfilePictureUrl(fbImg);
                            if (Core.Instance().isTablet())
                                ((MyTheater) getActivity()).updateUserProfileImage();

                        } else {
                            String urlReplacement = result.get("profileImg").getAsString();
                            if (fbImg.isEmpty())
                                fbImg = urlReplacement;
                            GetGlide.showProfile(getActivity().getBaseContext(), urlReplacement, userProfileImage); // show profile image


                            Core.Instance().setFacebookProfilePictureUrl(urlReplacement);
                            ((MyTheater) getActivity()).updateUserProfileImage();
                        }

                    }
                    // Show Facebook Button again
                    fbButton.setVisibility(View.VISIBLE);
                    progressbarFacebook.setVisibility(View.GONE);

                    // Update UserProfileGson
                    UserProfile p = Core.Instance().getUserProfileGson();

                    p.setFirstName(fbFirstName);
                    p.setLastName(fbLastName);
                    p.setEmail(fbEmail);
                    p.setGender(fbGender);
                    // The cache holds the birth date as epoch milliseconds text, e.g. "11/05/1990"
                    // read as 5 November 1990 in the device time zone. Only a birth date present
                    // in the form replaces it.
                    if (!fbBirthDate.isEmpty())
                        p.setBirthDate(mdy.parse(fbBirthDate).getTime() + "");
                    p.setPhoneNumber(mobilePhone.getText().toString());
                    p.setImgUrl(fbImg);

                    Core.Instance().setUserProfileGson(p);
                    Core.Instance().setFullName(fbFirstName + " " + fbLastName);

                    // On a host that is not MyTheater this cast throws, and that is only logged.
                    try {
                        ((MyTheater) getActivity()).updateUserProfileImage();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } catch (Exception e) {
                    // Any failure above, such as a reply without profileImg, shows a generic
                    // alert; on a HatATHomeActivity host its OK runs menuButtonClick.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getResources().getString(R.string.information_popup_header))
                                .setMessage("Error occurred at updateUserProfile(), cannot get user's data.")
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getActivity() instanceof HatATHomeActivity)
                                            ((HatATHomeActivity) getActivity()).menuButtonClick();
                                    }
                                })
                                .show();
                    }
                }
            }
        }

        @Override
        protected void onFail(int message) {
            // The edit button is re-enabled first. The code-to-message mapping and the way the
            // alert's OK leaves the screen match the profile load.
            editButton.setEnabled(true);
            String errorMessage = "";
            switch (message) {
                case AUTHEN_WRONG_MAIL:
                    errorMessage = AUTHEN_WRONG_MAIL_MES;
                    break;
                case AUTHEN_WRONG_PASS:
                    errorMessage = AUTHEN_WRONG_PASS_MES;
                    break;
                case AUTHEN_RESPONSE_EXCEPTION:
                    errorMessage = AUTHEN_RESPONSE_EXCEPTION_MES;
                    break;
                case AUTHEN_INVALID_SESSION:
                    errorMessage = AUTHEN_INVALID_SESSION_MESSAGE;
                    break;
                case AUTHEN_INVALID_RESPONSE:
                    errorMessage = AUTHEN_INVALID_RESPONSE_MES;
                    break;
                case SHOW_ERROR_FROM_SERVER:
                    try {
                        JsonArray errorArray = result.get("errors").getAsJsonArray();
                        JsonObject errors = errorArray.get(0).getAsJsonObject();
                        errorMessage = errors.get("errorMsg").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "";
                    }
            }

            // Cannot handle this error.
            if (getActivity() != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(errorMessage)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() instanceof MyTheater)
                                    ((MyTheater) getActivity()).onBackPressed();
                                else if (getActivity() instanceof HatATHomeActivity)
                                    ((HatATHomeActivity) getActivity()).menuButtonClick();
                            }
                        })
                        .show();
            }
        }

    }

    /**
     * Values collected from Facebook, or from the form on save, during the current edit session.
     * They are cleared each time edit mode is entered.
     */
    String fbFirstName = "";
    String fbLastName = "";
    String fbGender = "";
    String fbBirthDate = "";
    String fbEmail = "";
    String fbImg = "";

    /**
     * Created anew on each login attempt. onActivityResult forwards to it, so it is set only once
     * facebookSessionLogin has run.
     */
    private CallbackManager fbCallbackManager;
    /**
     * Only one tracker listens at a time: a new login stops the previous one, and onDestroy stops
     * the last.
     */
    ProfileTracker profileTracker;

    /**
     * Allows one automatic retry after a FacebookAuthorizationException; nothing in this class
     * sets it back to true.
     */
    boolean retryFacebook = true;

    /**
     * Starts a Facebook login with the public_profile, email and user_birthday read permissions.
     * The ProfileTracker receives the profile once the SDK has it, fills the fb* name and picture
     * fields and calls setUserInfoFromFacebook. The login callback only restores the buttons on
     * cancel or error, and on success asks the SDK to fetch the profile.
     */
    final void facebookSessionLogin() {
        LogMe.w("FbLogin", "logging in");

        fbCallbackManager = CallbackManager.Factory.create();

        if (profileTracker != null)
            profileTracker.stopTracking();
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
                if (currentProfile != null) {
                    fbFirstName = currentProfile.getFirstName();
                    fbLastName = currentProfile.getLastName();
                    // The picture is requested at 200 by 200.
                    fbImg = currentProfile.getProfilePictureUri(200, 200).toString();
                    setUserInfoFromFacebook();
                }

            }
        };
        profileTracker.startTracking();

        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // keep track of the session when user logged in
                if (loginResult.getRecentlyDeniedPermissions().contains("publish_actions")) {
                    getFacebookInfo.setVisibility(View.GONE);
                    fbButton.setVisibility(View.VISIBLE);
                    progressbarFacebook.setVisibility(View.GONE);
                }
                Profile.fetchProfileForCurrentAccessToken();

            }

            @Override
            public void onCancel() {
                getFacebookInfo.setVisibility(View.GONE);
                fbButton.setVisibility(View.VISIBLE);
                progressbarFacebook.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException exception) {

                // The first authorization error logs out and starts a fresh login. A later one, or
                // any other exception type, logs out and restores the buttons.
                if (exception instanceof FacebookAuthorizationException && retryFacebook) {
                    retryFacebook = false;
                    logoutFB();
                    facebookSessionLogin();
                } else {
                    logoutFB();
                    getFacebookInfo.setVisibility(View.GONE);
                    fbButton.setVisibility(View.VISIBLE);
                    progressbarFacebook.setVisibility(View.GONE);
                }
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays
                .asList("public_profile", "email", "user_birthday"));

    }


    /**
     * Hands activity results to the Facebook callback manager, which delivers the login outcome to
     * the callback registered in facebookSessionLogin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fills the form from the fb* fields after a Facebook login. When fbBirthDate does not parse
     * as MM/dd/yyyy, for example while it is empty, the error is only logged and the birth date
     * stays. Gender changes only for male or female, and the email only when the field is empty.
     */
    final void setUserInfoFromFacebook() {
        name.setText(fbFirstName + " " + fbLastName);
        try {
            birthDate = new Date(mdy.parse(fbBirthDate).getTime());
            birthDateText.setText(getDisplayDate(birthDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fbGender.equalsIgnoreCase("male")) {
            gender = Gender.MALE;
            genderText.setText(male);
        } else if (fbGender.equalsIgnoreCase("female")) {
            gender = Gender.FEMALE;
            genderText.setText(female);
        }

        if (Core.Instance().isThisStringNull(email.getText().toString()))
            email.setText(fbEmail);

        if (!fbImg.equals("") && userProfileImage != null) {
            GetGlide.showProfile(getActivity()
                    .getBaseContext(), fbImg, userProfileImage);
        }

        // Marks the picture as temporary only when Core held none before, so clearUserFacebookImg
        // never removes a picture that was already stored.
        if (Core.Instance().isThisStringNull(Core.Instance().getFacebookProfilePictureUrl()))
            tempFacebookImgIsActive = true;
        Core.Instance().setFacebookProfilePictureUrl(fbImg);
        try {
            if (Core.Instance().isTablet())
                ((MyTheater) getActivity()).updateUserProfileImage();
        } catch (Exception e) {
            e.printStackTrace();
        }


        progressbarFacebook.setVisibility(View.GONE);
        fbButton.setVisibility(View.VISIBLE);
        // The SDK session is ended once the data has been copied, whether or not the user saves.
        logoutFB();
    }

    /**
     * Ends the SDK login session; any failure is only logged.
     */
    public void logoutFB() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used when the panel closes and after a voluntary change succeeds.
     */
    private void clearPasswordBoxes() {
        oldPassword.setText("");
        newPassword.setText("");
        retypeNewPassword.setText("");
    }


    /**
     * Checks for empty fields, then requires the new password and its retype to be equal. Only
     * then does it lock both buttons, show the progress bar and send UpdatePasswordRequest; each
     * outcome unlocks them again.
     */
    final void updateUserPassword() {
        if (!(emptyPasswordFieldCheck(true))) {
            if (!newPassword.getText().toString().equals(retypeNewPassword.getText().toString())) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(R.string.my_profile_page_password_not_match)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            } else {
                profilePasswordProgressBar.setVisibility(View.VISIBLE);
                confirmChangePasswordText.setVisibility(View.INVISIBLE);
                cancelChangePassword.setAlpha(0.5f);
                confirmChangePassword.setEnabled(false);
                cancelChangePassword.setEnabled(false);
                new UpdatePasswordRequest().customExecute();
            }
        }
    }

    /**
     * A forced change hides cancel and the old-password field. The profile and option containers
     * collapse while the password container expands over 300 ms, and the edit button fades out.
     */
    final void showPasswordChangingScreen() {
        if (isForcePasswordChange) {
            cancelChangePassword.setVisibility(View.GONE);
            oldPasswordContainer.setVisibility(View.GONE);
        } else {
            cancelChangePassword.setVisibility(View.VISIBLE);
            oldPasswordContainer.setVisibility(View.VISIBLE);
        }

        AnimationHandler.getInstance().collapseView(profileContainer, 300, true, null);
        AnimationHandler.getInstance().collapseView(myProfileOptionContainer, 300, true, null);
        AnimationHandler.getInstance().expandView(passwordContainer, 300, true, null);
        editButton.animate().alpha(0).setDuration(200).start();
        passwordChangingScreenIsShow = true;
    }

    /**
     * Does nothing during a forced change, so the forced panel cannot be closed. Otherwise it
     * reverses showPasswordChangingScreen, fades the edit button back to half opacity and clears
     * all three fields.
     */
    public void hidePasswordChangingScreen() {
        if (!isForcePasswordChange) {
            hideSoftKeyboard();
            AnimationHandler.getInstance().collapseView(passwordContainer, 300, true, null);
            AnimationHandler.getInstance().expandView(myProfileOptionContainer, 200, true, null);
            AnimationHandler.getInstance().expandView(profileContainer, 200, true, new AnimationHandler.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                }
            });
            AnimationHandler.getInstance().fadeIn(editButton, 200, 0.5f, null);
            passwordChangingScreenIsShow = false;
            clearPasswordBoxes();

        }
    }

    /**
     * Sends the new password and the old one; during a forced change the old one is whatever the
     * hidden field holds.
     */
    class UpdatePasswordRequest extends BasicAsyncRequest {

        @Override
        public JsonObject executeOnThread() {
            return GsonData.parse().fromJson(Core.Instance().updateUserPasswordForGSON
                    (newPassword.getText().toString(), oldPassword.getText().toString()), JsonObject.class);
        }

        @Override
        protected void onSuccess(JsonObject result) {
            // Buttons and progress bar are restored first. A forced change ends with a notice
            // whose OK logs out through the host, MyTheater by doLogout and MyProfileActivity by
            // onLogoutSuccess; a voluntary change clears the fields and closes the panel.
            if (getActivity() != null) {
                try {
                    profilePasswordProgressBar.setVisibility(View.GONE);
                    confirmChangePasswordText.setVisibility(View.VISIBLE);
                    confirmChangePassword.setEnabled(true);
                    cancelChangePassword.setEnabled(true);
                    cancelChangePassword.setAlpha(1.0f);

                    if (isForcePasswordChange) {
                        String message = getString(R.string.my_profile_password_changed_notice);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder
                                (getActivity());
                        alertDialog
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.information_popup_header)
                                .setMessage(message)
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (getActivity() == null)
                                            return;
                                        try {
                                            if (getActivity() instanceof MyTheater) {
                                                ((MyTheater) getActivity()).doLogout();
                                            } else if (getActivity() instanceof MyProfileActivity) {
                                                ((MyProfileActivity) getActivity()).onLogoutSuccess(true);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                })
                                .show();
                    } else {
                        clearPasswordBoxes();
                        hidePasswordChangingScreen();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder
                            (getActivity());
                    alertDialog
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getResources().getString(R.string.information_popup_header))
                            .setMessage("Error occurred at updateUserProfile(), cannot get user's data.")
                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getActivity() instanceof HatATHomeActivity)
                                        ((HatATHomeActivity) getActivity()).menuButtonClick();
                                    else if (getActivity() instanceof MyTheater)
                                        ((MyTheater) getActivity()).onBackPressed();
                                }
                            })
                            .show();

                }
            }
        }

        @Override
        protected void onFail(int message) {
            // A failure re-enables the panel. Here an unreadable server error falls back to
            // AUTHEN_INVALID_RESPONSE_MES rather than an empty message.
            profilePasswordProgressBar.setVisibility(View.GONE);
            confirmChangePasswordText.setVisibility(View.VISIBLE);
            cancelChangePassword.setAlpha(1.0f);
            confirmChangePassword.setEnabled(true);
            cancelChangePassword.setEnabled(true);

            String errorMessage = "";
            switch (message) {
                case AUTHEN_WRONG_MAIL:
                    errorMessage = AUTHEN_WRONG_MAIL_MES;
                    break;
                case AUTHEN_WRONG_PASS:
                    errorMessage = AUTHEN_WRONG_PASS_MES;
                    break;
                case AUTHEN_RESPONSE_EXCEPTION:
                    errorMessage = AUTHEN_RESPONSE_EXCEPTION_MES;
                    break;
                case AUTHEN_INVALID_SESSION:
                    errorMessage = AUTHEN_INVALID_SESSION_MESSAGE;
                    break;
                case AUTHEN_INVALID_RESPONSE:
                    errorMessage = AUTHEN_INVALID_RESPONSE_MES;
                    break;
                case SHOW_ERROR_FROM_SERVER:
                    try {
                        JsonArray errorArray = result.get("errors").getAsJsonArray();
                        JsonObject errors = errorArray.get(0).getAsJsonObject();
                        errorMessage = errors.get("errorMsg").getAsString();


                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = AUTHEN_INVALID_RESPONSE_MES;
                    }
            }

            // Cannot handle this error.
            if (getActivity() != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(errorMessage)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() instanceof MyTheater)
                                    ((MyTheater) getActivity()).onBackPressed();
                                else if (getActivity() instanceof HatATHomeActivity)
                                    ((HatATHomeActivity) getActivity()).menuButtonClick();
                            }
                        })
                        .show();
            }
        }


    }


    /**
     * Parental control settings
     */
    final void updateParentalSetting() {
        // parentalEnabled still holds the previous state during this check, so turning control off
        // needs only the first PIN field, while turning it on needs both fields equal.
        if (!(parentalPasswordFieldCheck(true))) {
            hideSoftKeyboard();
            confirmParentalPasswordProgressBar.setVisibility(View.VISIBLE);
            confirmParentalPasswordText.setVisibility(View.INVISIBLE);
            cancelParentalPassword.setAlpha(0.5f);
            confirmParentalPassword.setEnabled(false);
            cancelParentalPassword.setEnabled(false);
            // The state to save is the one the user switched to.
            parentalEnabled = parentalControlSwitch.isChecked();
            new SaveParentalSettingRequest().execute();

        }
    }

    class SaveParentalSettingRequest extends BasicAsyncRequest {
        @Override
        public JsonObject executeOnThread() {
            // Sends parentalEnabled along with the PIN and its confirmation.
            return GsonData.parse().fromJson(Core.Instance().updateUserParentalControlForGSON
                    (parentalEnabled, parentalFirstPassword.getText().toString(),
                            parentalSecondPassword.getText().toString()), JsonObject.class);

        }

        @Override
        protected void onSuccess(JsonObject result) {
            if (getActivity() != null) {
                confirmParentalPasswordProgressBar.setVisibility(View.GONE);
                confirmParentalPasswordText.setVisibility(View.VISIBLE);
                cancelParentalPassword.setAlpha(1.0f);
                confirmParentalPassword.setEnabled(true);
                cancelParentalPassword.setEnabled(true);

                // A code of 200 means saved: the new state goes to the local preference, and a
                // confirmation shows only when enabling. Any other code restores the stored state
                // under editingParental and closes the panel.
                if (result.get("code").getAsInt() == 200) {
                    if (parentalEnabled) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getResources().getString(R.string.information_popup_header))
                                .setMessage(getString(R.string.my_profile_parental_change_password_successful_message))
                                .setPositiveButton(getString(R.string.ok), null)
                                .show();
                    }
                    Core.Instance().setParentalControlSharedPreference(parentalEnabled, true);
                    parentalControlSwitch.setEnabled(true);
                    hideParentalDialog();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getResources().getString(R.string.information_popup_header))
                            .setMessage(getString(R.string.my_profile_parental_server_error_message))
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();
                    // Falls back to the locally stored flag, so the switch shows the last state
                    // that was saved.
                    parentalEnabled = Core.Instance().isParentalControlEnabled();
                    editingParental = true;
                    parentalControlSwitch.setChecked(parentalEnabled);
                    editingParental = false;
                    hideParentalDialog();
                }
                parentalControlSwitch.setEnabled(true);
                editingParental = false;
            }


        }

        @Override
        protected void onFail(int message) {
            confirmParentalPasswordProgressBar.setVisibility(View.GONE);
            confirmParentalPasswordText.setVisibility(View.VISIBLE);
            cancelParentalPassword.setAlpha(1.0f);
            confirmParentalPassword.setEnabled(true);
            cancelParentalPassword.setEnabled(true);
            String errorMessage = "";
            switch (message) {
                case AUTHEN_WRONG_MAIL:
                    errorMessage = AUTHEN_WRONG_MAIL_MES;
                    break;
                case AUTHEN_WRONG_PASS:
                    errorMessage = AUTHEN_WRONG_PASS_MES;
                    break;
                case AUTHEN_RESPONSE_EXCEPTION:
                    errorMessage = AUTHEN_RESPONSE_EXCEPTION_MES;
                    break;
                case AUTHEN_INVALID_SESSION:
                    errorMessage = AUTHEN_INVALID_SESSION_MESSAGE;
                    break;
                case AUTHEN_INVALID_RESPONSE:
                    errorMessage = AUTHEN_INVALID_RESPONSE_MES;
                    break;
                case SHOW_ERROR_FROM_SERVER:
                    try {
                        JsonArray errorArray = result.get("errors").getAsJsonArray();
                        JsonObject errors = errorArray.get(0).getAsJsonObject();
                        errorMessage = errors.get("errorMsg").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "";
                    }
            }
            if (getActivity() != null) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(errorMessage)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            }
            parentalEnabled = Core.Instance().isParentalControlEnabled();
            editingParental = true;
            parentalControlSwitch.setChecked(parentalEnabled);
            editingParental = false;
            hideParentalDialog();
        }
    }

    /**
     * Returns true when the PIN fields fail the rules for the current parentalEnabled. With it
     * true, only the first field counts and it must have 4 characters. With it false, both must
     * have 4 characters and be equal, so 1234 and 1243 fail as a mismatch. The alert names the
     * first rule that fails, in the order empty, length, mismatch.
     */
    private boolean parentalPasswordFieldCheck(boolean showMessage) {
        boolean returnedBoolean = false;
        boolean emptyFirstPasswordField;
        boolean exactTwoField;
        boolean mismatchPassword;
        if (parentalEnabled) {
            emptyFirstPasswordField = parentalFirstPassword.getText().toString().isEmpty();
            exactTwoField = parentalFirstPassword.getText().toString().length() != 4;
            mismatchPassword = false;
        } else {
            emptyFirstPasswordField = parentalFirstPassword.getText().toString().isEmpty() == true || parentalSecondPassword.getText().toString().isEmpty() == true;
            exactTwoField = parentalFirstPassword.getText().toString().length() != 4 || parentalSecondPassword.getText().toString().length() != 4;
            mismatchPassword = !parentalFirstPassword.getText().toString().equals(parentalSecondPassword.getText().toString());
        }
        if (emptyFirstPasswordField || exactTwoField || mismatchPassword) {
            if (showMessage) {
                String message;
                if (emptyFirstPasswordField)
                    message = getResources().getString(R.string.my_profile_page_password_request);
                else if (exactTwoField)
                    message = getResources().getString(R.string.my_profile_page_parental_password_need_to_be_4_digits);
                else
                    message = getResources().getString(R.string.my_profile_page_parental_control_password_not_match);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getResources().getString(R.string.information_popup_header))
                        .setMessage(message)
                        .setPositiveButton(getResources().getString(R.string.ok), null)
                        .show();
            }
            returnedBoolean = true;
        }
        return returnedBoolean;
    }

    // Parental Control Part
    final void showParentalDialog() {
        // editingParental stays true until hideParentalDialog, so the switch cannot open a second
        // panel. The PIN fields expand only after the password bar has collapsed, and when the
        // spot-on flag and stored parental control are both on, the description and switch
        // collapse first.
        editingParental = true;
        parentalControlSwitch.setEnabled(false);
        AnimationHandler.getInstance().fadeOut(parentalControlHeader, 150, false, new AnimationHandler.AnimationListener() {
            @Override
            public void onAnimationEnd() {
            }
        });

        AnimationHandler.getInstance().collapseView(profileContainer, 300, true, null);
        AnimationHandler.getInstance().collapseView(changePasswordBar, 300, true, new AnimationHandler.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (Core.Instance().isSpotOnFlagEnabled() && Core.Instance().isParentalControlEnabled())
                    AnimationHandler.getInstance().collapseView(parentalControlDescriptionAndSwitch, 150, true, new AnimationHandler.AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            parentalControlDescriptionAndSwitch.setVisibility(View.GONE);
                            AnimationHandler.getInstance().expandView(parentalFields, 300, true, null);
                        }
                    });
                else
                    AnimationHandler.getInstance().expandView(parentalFields, 200, true, null);
            }
        });
        editButton.animate().alpha(0).setDuration(200).start();
    }

    /**
     * Closes the PIN panel. It clears both fields and resets the switch to parentalEnabled while
     * editingParental is still set, so no new panel opens. It then reverses the layout changes of
     * showParentalDialog. editingParental is cleared at the end, before the animations finish.
     */
    public void hideParentalDialog() {

        hideSoftKeyboard();
        parentalFirstPassword.setText("");
        parentalSecondPassword.setText("");
        parentalControlSwitch.setChecked(parentalEnabled);
        parentalControlSwitch.setEnabled(true);
        AnimationHandler.getInstance().collapseView(parentalDescription, 300, true, null);
        AnimationHandler.getInstance().expandView(profileContainer, 300, true, null);
        AnimationHandler.getInstance().fadeIn(parentalControlHeader, 150, 1.0f, new AnimationHandler.AnimationListener() {
            @Override
            public void onAnimationEnd() {
            }
        });

        AnimationHandler.getInstance().collapseView(parentalFields, 300, true, new AnimationHandler.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                // The description is made visible only after the PIN fields have finished
                // collapsing.
                parentalDescription.setVisibility(View.VISIBLE);
                // Restores the description and switch if showParentalDialog hid them, then brings
                // back the password bar unless the change is forced.
                if (parentalControlDescriptionAndSwitch.getVisibility() == View.GONE)
                    AnimationHandler.getInstance().expandView(parentalControlDescriptionAndSwitch, 150, true, new AnimationHandler.AnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (!isForcePasswordChange)
                                AnimationHandler.getInstance().expandView(changePasswordBar, 300, true, null);
                            else
                                changePasswordBar.setVisibility(View.GONE);
                        }
                    });
                else {
                    if (!isForcePasswordChange)
                        AnimationHandler.getInstance().expandView(changePasswordBar, 300, true, null);
                    else
                        changePasswordBar.setVisibility(View.GONE);
                }

            }
        });

        // The edit button returns at half opacity, as it does when the password panel closes.
        AnimationHandler.getInstance().fadeIn(editButton, 200, 0.5f, null);
        editingParental = false;
    }

    @Override
    public void onPause() {
        // Each pause reports a view of this screen through MixPanelIntegration and
        // GAnalyticIntegration, using the host activity's title.
        super.onPause();
        MixPanelIntegration.trackView("My Profile", this.getClass().getSimpleName(), Integer.toString(this.hashCode()), getActivity().getTitle().toString());
        GAnalyticIntegration.sendScreenView(getActivity().getApplication(), "My Profile");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker that a Facebook login may have left running.
        if (profileTracker != null)
            profileTracker.stopTracking();
    }

}
