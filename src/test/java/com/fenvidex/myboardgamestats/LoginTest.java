/*
 * Robolectric tests that drive the Login activity through its dialogs and check what reaches
 * FirebaseAuth, local storage, toasts and the activity result. Each test starts from the instance
 * built in abrir with no signed-in user, and the privacy dialog has to be answered before the
 * email or Google buttons are used. Email sign-in, registration and password reset all go through
 * one dialog that rellenar fills. Google sign-in is checked by answering the started activity
 * directly with a result intent built in the test.
 */
package com.fenvidex.myboardgamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Login login;

    @Before
    public void abrir() {
        // Signing out first means every test begins with no current user, whatever an earlier test
        // left behind.
        FirebaseAuth.getInstance().signOut();
        // setup runs create, start and resume, so the privacy dialog is already up when a test
        // begins.
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Fills the three fields of the latest login dialog and presses its positive button; pass2 is
     * the confirmation field, and plain sign-in passes an empty pass2 and still succeeds.
     */
    private void rellenar(String correo, String pass, String pass2) {
        AlertDialog d = Pruebas.dialogo();
        ((EditText) d.findViewById(R.id.editText_dialoglogin_email)).setText(correo);
        ((EditText) d.findViewById(R.id.editText_dialoglogin_Password)).setText(pass);
        ((EditText) d.findViewById(R.id.editText_dialoglogin_Password2)).setText(pass2);
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Resolves the resource through the activity, so the expected toast text uses the same locale
     * as the app.
     */
    private String texto(int id) {
        return login.getString(id);
    }

    @Test
    public void entrarConCorreo() {
        // Pruebas.usuario leaves this user signed in, so its email is read from the current user
        // before signing out; the last sign-in below succeeds with "secreto1", which is therefore
        // its password.
        String uid = Pruebas.usuario("luis");
        String correo = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        FirebaseAuth.getInstance().signOut();

        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE); // política de privacidad aceptada
        assertEquals("1", Almacenamiento.CargarLocal("PRIVACIDAD", login));

        login.findViewById(R.id.login_bt_entrarconcorreo).performClick();
        // With the password empty nothing is sent to FirebaseAuth, so no user appears.
        rellenar(correo, "", "");
        assertNull(FirebaseAuth.getInstance().getCurrentUser()); // un campo vacío no envía nada

        login.findViewById(R.id.login_bt_entrarconcorreo).performClick();
        rellenar(correo, "otra123", "");
        // A wrong password gives the el1 toast and keeps the screen open for another try.
        assertEquals(texto(R.string.el1), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.login_bt_entrarconcorreo).performClick();
        // Reopening the dialog shows the email typed last, so the value carries over between
        // dialog instances.
        assertEquals(correo, ((EditText) Pruebas.dialogo().findViewById(R.id.editText_dialoglogin_email)).getText().toString());
        rellenar(correo, "secreto1", "");
        // Success finishes the screen with RESULT_OK and hands the signed-in uid back in the
        // UserId extra.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(uid, shadowOf(login).getResultIntent().getStringExtra("UserId"));
    }

    @Test
    public void registroYRestablecerValidan() {
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        // Each row is email, password and confirmation, matched by index to mensajes: no "@" gives
        // el7, differing passwords give el2, and a five-character password gives el3.
        String[][] casos = {{"sinarroba", "secreto1", "secreto1"}, {"eva@x.com", "secreto1", "secreto2"}, {"eva@x.com", "corta", "corta"}};
        int[] mensajes = {R.string.el7, R.string.el2, R.string.el3};
        for (int i = 0; i < casos.length; i++) {
            login.findViewById(R.id.login_bt_entrarconcorreo).performClick();
            // The neutral button switches the dialog to registration before it is filled.
            Pruebas.pulsar(AlertDialog.BUTTON_NEUTRAL);
            rellenar(casos[i][0], casos[i][1], casos[i][2]);
            assertEquals(texto(mensajes[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the three invalid cases created an account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        login.findViewById(R.id.login_bt_restablecer).performClick();
        // Password reset checks the email in its own dialog: an empty field gives ec5, and "eva@x"
        // fails the same check as "sinarroba" and gives el7.
        Pruebas.escribir("");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(texto(R.string.ec5), ShadowToast.getTextOfLatestToast());
        Pruebas.escribir("eva@x");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals(texto(R.string.el7), ShadowToast.getTextOfLatestToast());

        // The nanoTime suffix makes the address new on each run, so registration does not meet an
        // account made by an earlier run.
        String correo = "eva" + System.nanoTime() + "@x.com";
        login.findViewById(R.id.login_bt_entrarconcorreo).performClick();
        Pruebas.pulsar(AlertDialog.BUTTON_NEUTRAL);
        rellenar(correo, "secreto1", "secreto1");
        assertTrue(login.isFinishing());
        // A successful registration finishes the screen and leaves the new account signed in.
        assertEquals(correo, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void privacidadGoogleYAtras() {
        Pruebas.pulsar(AlertDialog.BUTTON_NEGATIVE); // cerrar la app
        // Declining privacy finishes the activity, so a fresh instance is built to go on.
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(Login.class).setup().get();
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity sombra = shadowOf(login);
        login.findViewById(R.id.login_bt_google).performClick();
        // The Google button starts the sign-in activity for a result; the test takes that intent
        // and answers it itself.
        Intent peticion = sombra.getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", peticion.getAction());
        // A cancelled result, once pending work has run, produces the el6 toast.
        sombra.receiveResult(peticion, Activity.RESULT_CANCELED, null);
        Pruebas.esperar();
        assertEquals(texto(R.string.el6), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_bt_google).performClick();
        String correo = "gema" + System.nanoTime() + "@gmail.com";
        // The result carries email and displayName extras: the email becomes the FirebaseAuth user
        // and the display name is saved locally under UserName.
        sombra.receiveResult(sombra.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("email", correo).putExtra("displayName", "Gema"));
        Pruebas.esperar();
        assertTrue(login.isFinishing());
        assertEquals(correo, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Gema", Almacenamiento.CargarLocal("UserName", login));

        FirebaseAuth.getInstance().signOut();
        // A new instance opened while signed out returns RESULT_CANCELED when the user backs out
        // of it.
        Login otro = Robolectric.buildActivity(Login.class).setup().get();
        otro.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(otro).getResultCode());
    }

    @Test
    public void googleConLaPantallaRecreada() {
        // Acceptance is kept locally (entrarConCorreo checks the stored "1"), so the controller
        // built next goes straight to the Google button.
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        ActivityController<Login> controlador = Robolectric.buildActivity(Login.class).setup();
        controlador.get().findViewById(R.id.login_bt_google).performClick();
        // The request code is read before recreate, because the result has to reach the new
        // instance through that code.
        int peticion = shadowOf(controlador.get()).getNextStartedActivityForResult().requestCode;
        controlador.recreate(); // p. ej. un giro con el selector de cuentas abierto
        String correo = "hugo" + System.nanoTime() + "@gmail.com";
        // callOnActivityResult delivers the result to the recreated activity, so sign-in has to
        // complete from what survives recreation.
        shadowOf(controlador.get()).callOnActivityResult(peticion, Activity.RESULT_OK,
                new Intent().putExtra("email", correo).putExtra("displayName", "Hugo"));
        Pruebas.esperar();
        assertTrue(controlador.get().isFinishing());
        assertEquals(correo, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}
