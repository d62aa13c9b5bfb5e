package com.obtevia.lendmystuff.app.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obtevia.lendmystuff.app.R;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Signs in with email and password, or signs up with name, email and password (the email is also
 * the username). Opens the main screen on success and shows the server's error otherwise.
 */
public class SignInActivity extends Activity {

  EditText mNameText;
  EditText mEmailText;
  EditText mPasswordText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_in);

    mNameText = (EditText) findViewById(R.id.nameText);
    mEmailText = (EditText) findViewById(R.id.emailText);
    mPasswordText = (EditText) findViewById(R.id.passwordText);

    findViewById(R.id.signInButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ParseUser.logInInBackground(mEmailText.getText().toString(), mPasswordText.getText().toString(), new LogInCallback() {
          @Override
          public void done(ParseUser user, ParseException e) {
            onSignedIn(e);
          }
        });
      }
    });

    findViewById(R.id.signUpButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ParseUser user = new ParseUser();
        user.setUsername(mEmailText.getText().toString());
        user.setEmail(mEmailText.getText().toString());
        user.setPassword(mPasswordText.getText().toString());
        // Both item lists show this name
        user.put("name", mNameText.getText().toString());
        user.signUpInBackground(new SignUpCallback() {
          @Override
          public void done(ParseException e) {
            onSignedIn(e);
          }
        });
      }
    });
  }

  private void onSignedIn(ParseException e) {
    if (e == null) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    } else {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
    }
  }
}
