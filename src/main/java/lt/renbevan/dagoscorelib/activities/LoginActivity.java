/*
 * Shows a login form and runs a chain of callbacks that signs the user in. A valid submit sends an
 * auth request with the username and the result of RenbevanUtils.md5 applied to the password. A
 * non-null session token in the reply is stored together with the remember-login choice, and only
 * then is the user profile requested. The profile's name, surname and avatar are stored, after
 * which this screen finishes and the main activity starts. removeLoginInfo clears the same stored
 * keys and the avatar, and back presses are swallowed, so the screen is left only through this
 * chain.
 */
package lt.renbevan.dagoscorelib.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.constants.RenbevanVariousConstants;
import lt.renbevan.dagoscorelib.dialogs.system.RenbevanAboutDialog;
import lt.renbevan.dagoscorelib.models.system.UserProfile;
import lt.renbevan.dagoscorelib.utils.RenbevanImageUtils;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.views.RenbevanButton;
import lt.renbevan.dagoscorelib.webservices.RenbevanWSRequest;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestAuth;
import lt.renbevan.dagoscorelib.webservices.requests.RenbevanRequestUserProfile;
import lt.renbevan.dagoscorelib.webservices.responses.RenbevanResponseAuth;

public class LoginActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener
{
    private EditText mEtUsername;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);

        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);

        addListeners();
    }

    private void addListeners()
    {
        final RenbevanButton btnLoginRequest = findViewById(R.id.btn_login_request);
        btnLoginRequest.setClickListener(new RenbevanButton.IRenbevanClickListener()
        {
            @Override
            public void onClick()
            {
                performLogin();
            }
        });

        // Enter in the password field submits the form. Checking ACTION_DOWN keeps the key-up of
        // the same press from sending a second request, and the enabled check keeps Enter from
        // getting past a disabled button.
        mEtPassword.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
                        && btnLoginRequest.isEnabled())
                {
                    btnLoginRequest.performClick();
                }
                // Returning false leaves the key event unconsumed, so the field's normal handling
                // of it still runs.
                return false;
            }
        });
    }

    private void performLogin()
    {
        if (validateInputFields())
        {
            // Only the transformed password goes into the request, and the username is sent
            // exactly as typed, with no trimming.
            auth(mEtUsername.getText().toString(), RenbevanUtils.md5(mEtPassword.getText().toString()));
        }
    }

    private boolean validateInputFields()
    {
        boolean validated = true;

        // The else-if flags one field at a time. With both fields empty, only the username gets
        // the error and focus, and the password is checked on the next attempt.
        if (mEtUsername.getText().toString().isEmpty())
        {
            validated = false;
            mEtUsername.setError(getString(R.string.msg_required));
            mEtUsername.requestFocus();
        }
        else if (mEtPassword.getText().toString().isEmpty())
        {
            validated = false;
            mEtPassword.setError(getString(R.string.msg_required));
            mEtPassword.requestFocus();
        }

        // The keyboard is hidden only when a request is about to go out, so a failed check leaves
        // it open for correction.
        if (validated)
        {
            RenbevanUtils.hideKeyboardFromActivity(this);
        }

        return validated;
    }

    private void auth(String username, String password)
    {
        RenbevanWSRequest<RenbevanRequestAuth, RenbevanResponseAuth> request = new RenbevanWSRequest<>(this,
                RenbevanResponseAuth.class,
                new RenbevanRequestAuth(username, password),
                new RenbevanWSRequest.RenbevanResponseListener<RenbevanResponseAuth>()
                {
                    @Override
                    public void onResponse(RenbevanResponseAuth response)
                    {
                        saveAuthInfo(response);
                    }
                });

        request.sendWSRequest();
    }

    private void saveAuthInfo(RenbevanResponseAuth renbevanAuthResponse)
    {
        String sessionToken = renbevanAuthResponse.getSessionToken();

        // Without a token nothing is stored and the chain stops here, so neither the profile
        // request nor navigation happens.
        if (sessionToken == null)
        {
            RenbevanUtils.showErrorDialog(this, getString(R.string.msg_api_error));
        }
        else
        {
            // These keys and those in saveAuthInfo must stay in step with the list in
            // removeLoginInfo.
            RenbevanUtils.setSecurePref(this, "pref_remember_login", ((CheckBox)findViewById(R.id.cb_remember_login)).isChecked());
            RenbevanUtils.setSecurePref(this, "pref_session_token_key", sessionToken);

            // The token is already in secure prefs when the profile request is created.
            getUserCredentials();
        }
    }

    private void getUserCredentials()
    {
        RenbevanWSRequest<RenbevanRequestUserProfile, UserProfile> request = new RenbevanWSRequest<>(this,
                UserProfile.class,
                new RenbevanRequestUserProfile(),
                new RenbevanWSRequest.RenbevanResponseListener<UserProfile>()
                {
                    @Override
                    public void onResponse(UserProfile response)
                    {
                        saveUserProfileInfo(response);
                    }
                });

        request.sendWSRequest();
    }

    private void saveUserProfileInfo(UserProfile userProfile)
    {
        RenbevanUtils.setSecurePref(this, "pref_user_name", userProfile.getName());
        RenbevanUtils.setSecurePref(this, "pref_user_surname", userProfile.getSurname());
        RenbevanImageUtils.saveAvatarBitmap(this, userProfile.getAvatarBase64());

        startMainActivity();
    }

    /**
     * Static, so any Context can clear the login without this screen. The key list mirrors every
     * key written in saveAuthInfo and saveUserProfileInfo, so a newly stored key must be added
     * here or it survives logout.
     */
    public static void removeLoginInfo(Context context)
    {
        String[] secureKeys = new String[]{
                "pref_remember_login",
                "pref_session_token_key",
                "pref_user_name",
                "pref_user_surname"};

        for (String key:secureKeys)
        {
            RenbevanUtils.removeSecurePref(context, key);
        }

        RenbevanImageUtils.deleteAvatarBitmap(context);
    }

    private void startMainActivity()
    {
        // finish() only schedules the close, so this activity is still usable as the context for
        // the next call, and the login screen does not stay behind the main one.
        finish();
        RenbevanUtils.startMainActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The item id must match the ACTION_ABOUT case in onMenuItemClick.
        menu.add(Menu.NONE, RenbevanVariousConstants.ACTION_ABOUT, Menu.NONE, R.string.title_about);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case RenbevanVariousConstants.ACTION_ABOUT:
                RenbevanAboutDialog renbevanAboutDialog = new RenbevanAboutDialog(this);
                renbevanAboutDialog.setOwnerActivity(this);
                renbevanAboutDialog.show();
                return false;
            // Ids other than the About item fall back to the activity's normal options handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override //Prevent exit from login activity when back pressed
    public void onBackPressed() {}
}
