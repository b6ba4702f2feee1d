/*
 * Signs the user in from typed credentials or a scanned barcode, then fetches the user's profile
 * and moves to the main screen. Both paths hash the password and go through userLogin. userLogin
 * checks the license, requests a session and stores its id as the auth token, then calls
 * getUserCredentials. That call saves the name and avatar and starts MainActivity with them as
 * extras. On creation, a stored login flag together with a remembered token skips the form and
 * goes straight to the credentials request.
 */
package lt.pelvenor.pickersim.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lt.renbevan.dagoscorelib.utils.RenbevanBarcodeBroadcastReceiver;
import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.dialogs.AboutDialog;
import lt.pelvenor.pickersim.utils.ImageUtils;
import lt.pelvenor.pickersim.utils.NotificationUtils;
import lt.pelvenor.pickersim.utils.ProgressUtils;
import lt.pelvenor.pickersim.utils.SecurePreferences;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages user authentication procedure.
 */

public class LoginActivity extends AppCompatActivity implements RenbevanBarcodeBroadcastReceiver.IRenbevanBarcodeListener
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_login );
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        EditText txtPassword = findViewById( R.id.txt_login_password );
        // Submits only on key-down, so the key-up of the same Enter press does not submit a second
        // time.
        txtPassword.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    getLoginDataAndPerformLogin();
                    result = true;
                }
                return result;
            }
        } );

        Button btLogin = findViewById( R.id.btn_login );
        btLogin.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                getLoginDataAndPerformLogin();
            }
        } );

        // With the login_set flag present and a non-empty remembered token, the form is bypassed:
        // the token is set as current and credentials are requested at once.
        SecurePreferences preferences = new SecurePreferences( getApplicationContext() );
        String token = Utils.GetRememberedAuthToken( getApplicationContext() );

        if (preferences.contains( "login_set" ) && !token.isEmpty())
        {
            Utils.SetAuthToken( getApplicationContext(), token, false );
            getUserCredentials( ProgressUtils.getProgressDialog( this ) );
        } // end if

        AboutDialog.createAboutInfoList( this, findViewById( R.id.ll_about_list ) );
    }// end onCreate()

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered on resume and replaced with null on pause, so scans reach this screen only
        // while it is in front.
        RenbevanBarcodeBroadcastReceiver.addBarcodeListener( this, this );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        RenbevanBarcodeBroadcastReceiver.addBarcodeListener( this, null );
    }

    private void getLoginDataAndPerformLogin()
    {
        CheckBox cbRemember = findViewById( R.id.cb_remember_login );
        InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
        // The keyboard is hidden from both fields before the request starts.
        imm.hideSoftInputFromWindow( findViewById( R.id.txt_login_username ).getWindowToken(), 0 );
        imm.hideSoftInputFromWindow( findViewById( R.id.txt_login_password ).getWindowToken(), 0 );

        String username = ((TextView) findViewById( R.id.txt_login_username )).getText().toString();
        // Only the MD5 digest of the password is passed on; parseLoginData hashes barcode
        // passwords the same way.
        String password = Utils.md5( ((TextView) findViewById( R.id.txt_login_password )).getText().toString() );
        userLogin( username, password, cbRemember.isChecked() );
    }

    /*API LOGIN*/
    public void userLogin( String username, String password, final boolean remember )
    {
        // The license is checked before any network call. If it fails, no request is made and a
        // license error is shown instead.
        if (Utils.checkLicenseValidity( -1, LoginActivity.this ))
        {
            ProgressDialog progressDialog = ProgressUtils.getProgressDialog( this );
            progressDialog.show();
            WSRequest.userLogin( this, username, password, new WSRequest.WSRequestListener()
            {
                @Override
                public void onSuccess( JSONObject response )
                {
                    try
                    {
                        // A missing Session or Id throws JSONException, and an empty Id is turned
                        // into one, so all three cases end in the same API error handling.
                        JSONObject session = response.getJSONObject( "Session" );
                        String userToken = session.getString( "Id" );

                        if (userToken.isEmpty())
                        {
                            throw new JSONException( "" );
                        } // end userToken.isEmpty() - if
                        Utils.SetAuthToken( getApplicationContext(), userToken, remember );
                        // The same progress dialog is handed on so it stays visible through the
                        // second request.
                        getUserCredentials( progressDialog );
                    }
                    catch (JSONException e)
                    {
                        progressDialog.dismiss();
                        NotificationUtils.notificationApiError( LoginActivity.this );
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWrongResultStatus( JSONObject response )
                {
                    progressDialog.dismiss();
                    NotificationUtils.notificationAuthError( LoginActivity.this );
                }

                @Override
                public void onError( String error )
                {
                    progressDialog.dismiss();
                    NotificationUtils.notificationNetworkError( LoginActivity.this );
                }
            } );
        } // end checkLicenseValidity() - if
        else
        {
            NotificationUtils.notificationLicenseError( LoginActivity.this );
        }// end else
    }// end userLogin()

    /**
     * Clears the stored token, the user info and the login_set flag, so the next onCreate shows
     * the form instead of logging in automatically.
     */
    public static void removeAccount( Context context )
    {
        SecurePreferences preferences = new SecurePreferences( context );
        SecurePreferences.Editor le = preferences.edit();
        Utils.SetAuthToken( context, "", true );
        Utils.removeUserInfo( context );
        le.remove( "login_set" );
        le.commit();
    }//end removeAccount()

    public void getUserCredentials( final ProgressDialog progressDialog )
    {
        // Shown only if not already visible: userLogin passes a dialog that is already showing,
        // while onCreate passes a fresh one.
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        WSRequest.getUserCredentials( this, new WSRequest.WSRequestListener()
        {
            // These start null so that, after a JSON failure, startMainActivity still receives
            // whatever was parsed before it.
            String fileName = null;
            String name = null;
            String surname = null;

            @Override
            public void onSuccess( JSONObject response )
            {
                try
                {
                    // If a field is missing, the remaining ones are skipped and the error is
                    // shown, but MainActivity still starts with the values read so far.
                    name = response.getString( "Name" );
                    surname = response.getString( "Surname" );
                    Utils.setUserInfo( LoginActivity.this, name + " " + surname );
                    byte[] decodedString = Base64.decode( response.getString( "AvatarBase64" ), Base64.DEFAULT );
                    Bitmap decodedByte = BitmapFactory.decodeByteArray( decodedString, 0, decodedString.length );
                    fileName = ImageUtils.saveAvatarBitmap( LoginActivity.this, decodedByte, "avatar" );
                }
                catch (JSONException e)
                {
                    NotificationUtils.notificationException( LoginActivity.this, e.getMessage() );
                }
                progressDialog.dismiss();
                startMainActivity( name, surname, fileName );
            }

            @Override
            public void onWrongResultStatus( JSONObject response )
            {
                progressDialog.dismiss();
                NotificationUtils.notificationCredentialError( LoginActivity.this );
            }

            @Override
            public void onError( String error )
            {
                progressDialog.dismiss();
                NotificationUtils.notificationNetworkError( LoginActivity.this );
            }
        } );

    }//end getUserCredentials()

    public void startMainActivity( String name, String surname, String fileName )
    {
        // Finishing before starting MainActivity takes the login screen off the back stack.
        finish();
        Intent intent = new Intent( this, MainActivity.class );
        intent.putExtra( "profile_username", name );
        intent.putExtra( "profile_surname", surname );
        intent.putExtra( "profile_avatar_file_name", fileName );

        startActivity( intent );
    }//end startMainActivity()

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.login_menu, menu );
        return true;
    }//end onCreateOptionsMenu()

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_change_license)
        {
            // Changing the license clears the license account and information, opens
            // LicenseActivity and closes this screen.
            Utils.removeLicenseAccount( getApplicationContext() );
            Utils.removeLicenseInformation( getApplicationContext() );
            Intent intent = new Intent( this, LicenseActivity.class );
            startActivity( intent );

            finish();
            return false;
        }
        if (id == R.id.action_about)
        {
            AboutDialog whyDialog = new AboutDialog( this );
            whyDialog.setOwnerActivity( this );
            whyDialog.show();
            return false;
        }

        return true;
    }// end onOptionsItemSelected()

    /**
     * Empty body, so Back does nothing on this screen.
     */
    @Override
    public void onBackPressed()
    {
    }// end onBackPressed()

    private void parseLoginData( String data )
    {
        // Barcode contains "username#dgbsep#password"
        String[] sCredentials = data.split( "#dgbsep#" );

        // Requires exactly two parts: "a#dgbsep#b" logs in user a with b hashed. Because split
        // drops trailing empty strings, "a#dgbsep#" yields one part and is ignored. Barcode logins
        // are never remembered.
        if (sCredentials.length == 2 && sCredentials[ 0 ] != null && sCredentials[ 1 ] != null)
        {
            userLogin( sCredentials[ 0 ], Utils.md5( sCredentials[ 1 ] ), false );
        }
    }

    @Override
    public void onReceiveBarcode( String barcode )
    {
        parseLoginData( barcode );
    }
}// end class
