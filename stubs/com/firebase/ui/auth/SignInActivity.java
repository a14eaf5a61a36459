// Part of the FirebaseUI Auth stand-in (com.firebase.ui.auth), which is not served: the small
// email sign-in screen that AuthUI's sign-in Intent opens. It signs in an existing email account
// of the FirebaseAuth stand-in, or creates it (with the name given), and returns RESULT_OK;
// Back returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.auth.UserProfileChangeRequest;

public class SignInActivity extends Activity {

    static final String EXTRA_TOS_URL = "com.firebase.ui.auth.tos_url";
    static final String EXTRA_PRIVACY_URL = "com.firebase.ui.auth.privacy_url";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.logo";
    static final String EXTRA_THEME = "com.firebase.ui.auth.theme";

    public EditText emailField;
    public EditText nameField;
    public EditText passwordField;
    public Button signInButton;
    public TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setTitle("Sign in with email");

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            column.addView(logoView);
        }
        emailField = field("Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        column.addView(emailField);
        nameField = field("First & last name (new account)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        column.addView(nameField);
        passwordField = field("Password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        column.addView(passwordField);
        errorText = new TextView(this);
        errorText.setTextColor(Color.RED);
        column.addView(errorText);
        signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        column.addView(signInButton);
        String tos = getIntent().getStringExtra(EXTRA_TOS_URL);
        String privacy = getIntent().getStringExtra(EXTRA_PRIVACY_URL);
        if (tos != null || privacy != null) {
            TextView terms = new TextView(this);
            terms.setText("By continuing, you agree to the Terms of Service (" + tos + ") and the Privacy Policy (" + privacy + ").");
            column.addView(terms);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        return field;
    }

    /** Signs in when the email has an account, otherwise creates the account. */
    public void submit() {
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        final String name = nameField.getText().toString().trim();
        errorText.setText("");
        signInButton.setEnabled(false);
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.fetchSignInMethodsForEmail(email).addOnCompleteListener(this, new OnCompleteListener<SignInMethodQueryResult>() {
            @Override
            public void onComplete(Task<SignInMethodQueryResult> task) {
                if (!task.isSuccessful()) {
                    fail(task.getException());
                    return;
                }
                if (!task.getResult().getSignInMethods().isEmpty()) {
                    auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(SignInActivity.this, new Done(null));
                } else {
                    auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(SignInActivity.this, new Done(name));
                }
            }
        });
    }

    private void fail(Exception e) {
        signInButton.setEnabled(true);
        errorText.setText(e != null ? e.getMessage() : "Sign-in failed");
    }

    private final class Done implements OnCompleteListener<AuthResult> {
        private final String newName;

        Done(String newName) {
            this.newName = newName;
        }

        @Override
        public void onComplete(Task<AuthResult> task) {
            if (!task.isSuccessful()) {
                fail(task.getException());
                return;
            }
            if (newName != null && newName.length() > 0) {
                task.getResult().getUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(newName).build());
            }
            // Sets RESULT_OK with no data Intent, whereas FirebaseUI's sign-in flow returns an
            // Intent carrying an IdpResponse, so code reading that response from the result finds
            // none in this stub.
            setResult(RESULT_OK);
            finish();
        }
    }
}
