/*
 * Signs a user in to Firebase, either with email and password (register, sign in, or request a
 * password reset) or with a Google account whose ID token is exchanged for a Firebase credential.
 * onStart fetches the FirebaseAuth instance that onResume then reads. onResume either finishes at
 * once when a Firebase user exists, or wires the buttons and shows a blocking privacy dialog until
 * acceptance is recorded. Each dialog checks its input and hands off to accionesCorreo or
 * accionesGoogle, which show progressDialog, run the Firebase call and, on success, pass the email
 * (and for Google the display name) to GuardarLocal before calling Resultado. Resultado returns
 * the Firebase uid as the "UserId" extra with RESULT_OK and finishes the activity.
 */
package com.fenvidex.myboardgamestats;

import static com.fenvidex.myboardgamestats.paquetes.Almacenamiento.CargarLocal;
import static com.fenvidex.myboardgamestats.paquetes.Almacenamiento.GuardarLocal;
import static com.fenvidex.myboardgamestats.paquetes.Emergente.MostrarMensaje;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

public class Login extends AppCompatActivity {

    private Button btEntrar, btRestablecer;
    private SignInButton signInButton;

    /**
     * Filled by the launcher callback and read by accionesGoogle(1), so it carries the chooser's
     * account between the two Google phases.
     */
    private GoogleSignInAccount googleSignInAccount;
    /**
     * Only created when the Google button is tapped (tipo 0), so it is null on a screen recreated
     * while the chooser was open.
     */
    private GoogleSignInClient googleSignInClient;
    private FirebaseAuth firebaseAuth;
    /**
     * Shared by the register, sign-in and Google paths; each of their completion listeners
     * dismisses it in both the success and failure branches.
     */
    private ProgressDialog progressDialog;

    /**
     * PRIVACIDAD is the key under which acceptance of the privacy policy is saved as "1" or "0".
     */
    private ActivityResultLauncher<Intent> launcher;
    private final static String PRIVACIDAD = "PRIVACIDAD";
    private final static String TAG = "App-Login";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         ACTIVIDAD DE LOGIN Y REGISTRO
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(this);

        btEntrar = (Button) findViewById(R.id.login_bt_entrarconcorreo);
        btRestablecer = (Button) findViewById(R.id.login_bt_restablecer);
        signInButton = (SignInButton) findViewById(R.id.login_bt_google);

        // The Activity Result API requires registration before the activity is started, hence here
        // and not in a click handler. A cancelled or failed chooser makes getResult throw
        // ApiException, so accionesGoogle(1) runs only with an account.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                googleSignInAccount = task.getResult(ApiException.class);
                accionesGoogle(1);
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                MostrarMensaje("L", 6, false, getApplicationContext());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onResume always follows onStart, so firebaseAuth is set before onResume dereferences it.
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A session left from an earlier launch closes this screen straight away with the stored
        // uid, without showing any dialog.
        if(firebaseAuth.getCurrentUser()!=null){
            Resultado();
        }else {
            // setOnClickListener replaces any earlier listener, so wiring again on every resume
            // does not stack handlers.
            UI_OnClicks();
            // Shown on every resume until the user accepts, because only acceptance writes "1".
            if(!getPoliticaPrivacidad()) dialogPrivacidad();
        }
    }

    /**
     * LISTENERS DE CLICKS DE LOS BOTONS DE LA UI
     **/
     private void UI_OnClicks() {
         btEntrar.setOnClickListener(v -> dialogEntrarCorreo(CargarLocal("UserMail",getApplicationContext())));
         btRestablecer.setOnClickListener(v -> dialogRecuperarCorreo(CargarLocal("UserMail",getApplicationContext())));
         signInButton.setOnClickListener(v -> accionesGoogle(0));

     }

    //DIALOGS Y METODOS LLAMADO ...................................................................................................................................................
     private void dialogCrearCorreo(String correo){
         // Reuses dialog_login with both password fields visible. Checks run in order: email
         // format, then matching passwords, then length. For example, matching passwords "abc12"
         // fail the length test (5 < 6) and show message L 3; no account is created.
         LayoutInflater inflater = getLayoutInflater();
         View view = inflater.inflate(R.layout.dialog_login, null);

         EditText mail = view.findViewById(R.id.editText_dialoglogin_email);
         EditText password = view.findViewById(R.id.editText_dialoglogin_Password);
         EditText password2 = view.findViewById(R.id.editText_dialoglogin_Password2);

         AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

         //Completamos un posible correo
         mail.setText(correo);

         builder.setTitle(getResources().getString(R.string.login_email))
                 .setView(view)
                 .setPositiveButton(getResources().getString(R.string.aceptar), (dialog, id) -> {

                     String mail1 = mail.getText().toString();
                     String Password1= password.getText().toString();
                     String password2String = password2.getText().toString();

                     if(!checkEmail(mail1)){
                         MostrarMensaje("L",7,false, getApplicationContext());
                     }else if(!Password1.equals(password2String)){
                         MostrarMensaje("L",2,false, getApplicationContext());
                     } else if(Password1.length()<6 || Password1.length()>20) {
                         MostrarMensaje("L",3,false, getApplicationContext());
                     }else {
                         accionesCorreo(mail1, Password1, 0);
                     }
                     // Dismissed in every branch, so after a validation message the user must
                     // reopen the dialog to try again.
                     dialog.dismiss();
                 })
                 .setNegativeButton(getResources().getString(R.string.cancelar), (dialog, id) -> {
                     dialog.dismiss();
                 })
                 .show();
     }
     /**
      * Not cancelable, so back or an outside tap cannot skip it; declining calls finish() without
      * setResult, which returns RESULT_CANCELED to the caller.
      */
     private void dialogPrivacidad(){

         ScrollView scrollView = new ScrollView(this);
         TextView mensaje = new TextView(this);
         scrollView.addView(mensaje);
         AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
         // Font size of 10 in sp, the unit setTextSize(float) uses.
         mensaje.setTextSize(10);
         mensaje.setText(getString(R.string.politicaprivacidad));
         builder.setView(scrollView)
                 .setCancelable(false)
                 .setPositiveButton(getResources().getString(R.string.aceptar), (dialog, id) -> {
                     setPoliticaPrivacidad(true);
                     dialog.dismiss();
                 })
                 .setNegativeButton(getResources().getString(R.string.dlog_cerrarapp), (dialog, id) -> finish())
                 .show();


     }
     /**
      * Same layout as registration with the confirmation field hidden. The neutral button switches
      * to registration.
      */
     private void dialogEntrarCorreo(String correo){
         LayoutInflater inflater = getLayoutInflater();
         View view = inflater.inflate(R.layout.dialog_login, null);

         EditText mail = view.findViewById(R.id.editText_dialoglogin_email);
         EditText password = view.findViewById(R.id.editText_dialoglogin_Password);
         EditText password2 = view.findViewById(R.id.editText_dialoglogin_Password2);

         password2.setVisibility(View.GONE);
         AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
         mail.setText(correo);

         builder.setTitle(getResources().getString(R.string.msg_logear)).setView(view)
                 .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> {
                     String mailString = mail.getText().toString();
                     String Password = password.getText().toString();
                     // Empty input closes the dialog with no message. The email is passed to
                     // GuardarLocal before the outcome is known, so a failed attempt still
                     // pre-fills it next time.
                     if (!mailString.isEmpty() && !Password.isEmpty()) {
                         GuardarLocal("UserMail", mailString, getApplicationContext());
                         accionesCorreo(mailString, Password, 1);
                     }
                     dialog.dismiss();
                 })
                 .setNeutralButton(getString(R.string.regcorreo), (dialog, id) -> {
                     dialog.dismiss();
                     // Passes the original pre-fill value, not what was typed, to the registration
                     // dialog.
                     dialogCrearCorreo(correo);
                 })
                 .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> dialog.dismiss())
                 .show();
    }
     private void dialogRecuperarCorreo(String correo){
         EditText editText = new EditText(this);
         editText.setInputType(InputType.TYPE_CLASS_TEXT);
         editText.setText(correo);
         editText.setHint(getString(R.string.txt_email));
         AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

         builder.setTitle(getResources().getString(R.string.recuperarcontraseña))
                 .setView(editText)
                 .setPositiveButton(getResources().getString(R.string.aceptar), (dialog, id) -> {
                     String email = editText.getText().toString();
                     // An empty field shows message C 5, and a malformed non-empty one shows L 7.
                     if(checkEmail(email)){
                         // The password argument is ignored by the reset branch.
                         accionesCorreo(email,"",2);
                         dialog.dismiss();
                     }else{
                         if(email.isEmpty())MostrarMensaje("C",5, false, getApplicationContext());
                         else MostrarMensaje("L",7,false, getApplicationContext());
                     }
                 })
                 .setNegativeButton(getResources().getString(R.string.cancelar), (dialog, id) -> {
                     dialog.dismiss();
                 })
                 .show();

     }

    //ACCIONES REALIZADAS Y PROCESOS.............................................................................................................................................
    private void accionesCorreo(String mail, String Password, int tipo){
        /*
         REGISTRO Y AUTENTICACION AL SERVIDOR CON CORREO ELECTRONICO, 0 = REGISTRO  1 = AUTENTICAR  2 = RESTABLECER
         */

        if(tipo==0) {
            // The three tipo branches are separate ifs, so any tipo other than 0, 1 or 2 does
            // nothing. Here the progress dialog cannot be dismissed by the user, only by the
            // completion listener.
            progressDialog.setMessage(getString(R.string.regcorreo) + ":\n" + mail);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // On success Firebase also signs the new user in, which is why Resultado finds a
            // current user. Binding the listener to the activity removes it when the activity
            // stops.
            firebaseAuth.createUserWithEmailAndPassword(mail, Password).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    Log.d(TAG, "crearcuenta:ok");
                    GuardarLocal("UserMail", mail, getApplicationContext());
                    // As in the sign-in, a name kept from an earlier Google login is cleared.
                    GuardarLocal("UserName", "", getApplicationContext());
                    // Here Resultado runs before the success message; the sign-in branch shows the
                    // message first.
                    Resultado();
                    MostrarMensaje("C", 0, false, getApplicationContext());
                } else {
                    Log.w(TAG, "crearcuenta:error", task.getException());
                    MostrarMensaje("C", 1, false, getApplicationContext());
                }
                progressDialog.dismiss();
            });
        }

        if(tipo==1) {
            progressDialog.setMessage(getString(R.string.autenticando) + "\n" + mail);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // A failed sign-in leaves the screen open and only shows message L 1.
            firebaseAuth.signInWithEmailAndPassword(mail, Password).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    Log.d(TAG, "entrarconcorreo:ok");
                    GuardarLocal("UserMail", mail, getApplicationContext());
                    GuardarLocal("UserName", "", getApplicationContext());
                    MostrarMensaje("L", 0, false, getApplicationContext());
                    Resultado();
                } else {
                    Log.w(TAG,"entrarconcorreo:error", task.getException());
                    MostrarMensaje("L", 1, false, getApplicationContext());
                }
                progressDialog.dismiss();
            });
        }

        if(tipo==2){
            // No progress dialog is shown here. Success, cancellation and failure each produce a toast.
            firebaseAuth.sendPasswordResetEmail(mail)
                    .addOnCompleteListener(task -> {
                        // This listener is not bound to the activity, so it can still run after
                        // the activity has stopped.
                        if (task.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Peticion enviada", Toast.LENGTH_SHORT).show();
                    }
                        if (task.isCanceled()) {
                          Toast.makeText(getApplicationContext(), "Peticion cancelada", Toast.LENGTH_SHORT).show();
                       }
                        // Neither successful nor cancelled means the request failed.
                        if (!task.isSuccessful() && !task.isCanceled()) MostrarMensaje("C", 1, false, getApplicationContext());
                    });
        }

    }//Fin de metodo.
    private void accionesGoogle(int tipo){
        /*
         Autenticación de Google
         tipo=0  -->> Lanzar google signIn   tipo=1 -->> Proceder a la autenticación
         */
        if(tipo==0){
            // requestIdToken makes the returned account carry an ID token, which the credential
            // step below needs; requestEmail supplies the address later passed to GuardarLocal.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            googleSignInClient= GoogleSignIn.getClient( this, gso);
            // The chooser's result arrives in the launcher callback, which calls
            // accionesGoogle(1).
            launcher.launch(googleSignInClient.getSignInIntent());
        }else{
            progressDialog.setMessage(getString(R.string.autenticando) + "Google");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Only the ID token is used; the access-token argument is null.
            AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(),null);
            firebaseAuth.signInWithCredential(firebaseCredential)
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            // Unlike the email paths, a non-empty display name is saved here.
                            GuardarLocal("UserMail", googleSignInAccount.getEmail(), getApplicationContext());
                            GuardarLocal("UserName", googleSignInAccount.getDisplayName(), getApplicationContext());
                            MostrarMensaje("L", 0, false, getApplicationContext());
                            Resultado();
                            // This clears the Google client's remembered account, so the next
                            // Google tap shows the chooser again. The Firebase session stays. A
                            // screen recreated while the chooser was open has no client yet.
                            if (googleSignInClient == null) googleSignInClient = GoogleSignIn.getClient(Login.this, GoogleSignInOptions.DEFAULT_SIGN_IN);
                            googleSignInClient.signOut();
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            MostrarMensaje("L", 6, false, getApplicationContext());
                        }
                        progressDialog.dismiss();
                    });
        }

    }//Fin de metodo.
    /**
     * This does nothing unless a Firebase user exists.
     */
    private void Resultado(){
        /*
        CERRAR LA ACTIVIDAD Y ENVIAR EL USERID PROPORCIONADO.
        */
        if (firebaseAuth.getCurrentUser() != null) {
            Intent intent = new Intent();
            // The caller receives only the Firebase uid, not the email or name.
            intent.putExtra("UserId", firebaseAuth.getCurrentUser().getUid());
            setResult(RESULT_OK, intent);
            finish();
        }
    }//Fin de metodo.

    /**
     * Back press returns RESULT_CANCELED, so the caller gets no UserId.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    //UTILIDADES
    private boolean checkEmail(String mail){
         if(mail.contains("@")){
             String[] parse = mail.split("@",2);
             return parse[0].length() > 0 && parse[1].length() > 3 && parse[1].contains(".");
         }else{
             return false;
         }
     }
     private boolean getPoliticaPrivacidad(){
         // A missing value, or any value other than "1", counts as not accepted.
         String acep = CargarLocal(PRIVACIDAD, getApplicationContext());
         if(acep==null) return false;
         else return acep.equals("1");
     }
     private void setPoliticaPrivacidad(boolean aceptar){
        // Only the accept button calls this, always with true, so "0" is never written by the
        // shown code.
        if(aceptar) GuardarLocal(PRIVACIDAD,"1", getApplicationContext());
        else GuardarLocal(PRIVACIDAD,"0", getApplicationContext());
     }
}
