/*
 * Drives the app from standard input inside Robolectric, keeping its own stack of activity
 * controllers in place of the system's. Each command goes through ejecutar. Then esperar idles the
 * main looper and follows what the app started or finished: in-app activities are built and
 * pushed, and finished ones are popped with their result delivered to the screen that asked.
 * Intents for other packages are printed and held until an answer or cancel command. Taps and
 * typing find views by resource name or text in the top dialog, or else the top activity's window,
 * then in toolbar and drawer menus. After each command, mostrar prints the top screen.
 */
package com.fenvidex.myboardgamestats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.boardgamegeek.ServidorBgg;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Start runner: Robolectric is the device. It starts the launcher activity of the manifest, idles the main looper
 * and prints what the screen shows. Then it reads the user's actions from standard input, one a line:
 *   tap TEXT|ID       taps a view, a dialog button or list item, a menu or drawer item with that text or id
 *   type ID|HINT TEXT writes TEXT in an edit field
 *   back              the back key
 *   answer KEY=VALUE… the device answers an outside request (for example the Google account chooser) with these extras
 *   cancel            the device cancels that request
 *   open URL          a link opened on the device: it goes to the app's screen that takes it
 *   launch            the device's launcher opens the app (again, once it has closed)
 *   bgg down|up       the BGG stand-in server stops (connections are refused) or starts again
 * It does the host's part: activities that the app starts are started, and results are handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a common phone's screen
public class Arranque {

    /**
     * One stack entry: the controller that drives the activity's lifecycle, and origen, the screen
     * it was opened from, which is restarted and receives the result when this one finishes.
     */
    private static class Pantalla {
        ActivityController<? extends Activity> controller;
        Intent peticion;       // the intent that started it for a result, null if none
        Pantalla origen;
    }

    /**
     * The head is the visible screen; push, peek and pop all work on the head.
     */
    private final Deque<Pantalla> pila = new ArrayDeque<>();
    private Intent externa;          // an outside request waiting for the device's answer
    /**
     * The screen that made the outside request; its activity receives the answer.
     */
    private Pantalla externaOrigen;
    /**
     * Compared by identity, so mostrar prints each toast once.
     */
    private Toast ultimoToast;

    public static void main(String[] args) {
        // The exit status is 0 only when the single test passes, so a shell can check the run.
        System.exit(JUnitCore.runClasses(Arranque.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void arrancar() throws Exception {
        // Started before the app launches so that its first requests find the server.
        ServidorBgg.iniciar(); // the BGG server the device talks to
        Intent lanzador = RuntimeEnvironmentHolder.lanzador();
        abrir(lanzador, null, null);
        mostrar();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String linea;
        // Reads until end of input; the screen is printed again after every command, even one that
        // failed.
        while ((linea = in.readLine()) != null) {
            linea = linea.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (linea.isEmpty() || linea.startsWith("#")) continue;
            System.out.println("> " + linea);
            // Once the stack is empty, only launch is accepted.
            if (pila.isEmpty() && !linea.equals("launch")) {
                System.out.println("  (the app is closed: launch opens it again)");
                continue;
            }
            try {
                ejecutar(linea);
            } catch (RuntimeException e) {
                System.out.println("  (" + e.getMessage() + ")");
            }
            mostrar();
        }
    }

    /** Resolves the launcher activity from the manifest, as the device's launcher does. */
    private static class RuntimeEnvironmentHolder {
        static Intent lanzador() {
            android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
            Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
            // The run fails at the start when no activity is declared for the launcher.
            if (i == null) throw new IllegalStateException("no launcher activity in the manifest");
            return i;
        }
    }

    @SuppressWarnings("unchecked")
    private void abrir(Intent intent, Intent peticion, Pantalla origen) throws ClassNotFoundException {
        // The activity class is loaded by name from the intent's component, so it must be on the
        // test's class path.
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The opening screen is paused and stopped before the new one is set up, as on a device,
        // and stays on the stack.
        if (origen != null) origen.controller.pause().stop();
        Pantalla p = new Pantalla();
        p.peticion = peticion;
        p.origen = origen;
        pila.push(p);
        // setup runs create, start, postCreate, resume and visible.
        p.controller = Robolectric.buildActivity(clase, intent);
        p.controller.setup();
        esperar();
    }

    /** Idles the main looper until the app's background work is done, then follows the activities it started. */
    private void esperar() throws ClassNotFoundException {
        // Forty rounds of idling with 25 ms sleeps give background threads about one second to
        // post their results to the main looper; longer work is not awaited.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(25); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Loops until the top screen has neither a pending start nor a finish, since each step can
        // expose another.
        while (!pila.isEmpty()) {
            Pantalla arriba = pila.peek();
            Activity a = arriba.controller.get();
            ShadowActivity s = shadowOf(a);
            Intent nueva = s.getNextStartedActivity();
            if (nueva != null) {
                ShadowActivity.IntentForResult r = s.peekNextStartedActivityForResult();
                Intent peticion = null;
                // A start counts as for-result only when the next recorded for-result entry has a
                // non-negative request code and an equal intent; consuming that entry keeps it
                // paired with this start.
                if (r != null && r.requestCode >= 0 && r.intent.filterEquals(nueva)) {
                    s.getNextStartedActivityForResult();
                    peticion = nueva;
                }
                if (nueva.getComponent() != null && nueva.getComponent().getPackageName().equals(a.getPackageName())) {
                    // When the starting activity is finishing, the new screen's origin is that
                    // activity's origin, so a result skips the closed screen.
                    abrir(nueva, peticion, a.isFinishing() ? arriba.origen : arriba);
                    if (a.isFinishing()) { pila.remove(arriba); arriba.controller.pause().stop().destroy(); }
                } else {
                    System.out.println("  [device] opens " + nueva);
                    // Outside intents are not run; a for-result one is remembered so that answer
                    // or cancel can reply to it.
                    if (peticion != null) { externa = peticion; externaOrigen = arriba; }
                }
                continue;
            }
            if (a.isFinishing()) {
                pila.pop();
                arriba.controller.pause().stop().destroy();
                Pantalla origen = arriba.origen;
                // The origin is restarted, then given the result, then resumed, in the order
                // Android uses, where onActivityResult comes before onResume.
                if (origen != null && pila.contains(origen)) {
                    origen.controller.restart();
                    if (arriba.peticion != null) {
                        // The result code and data are read from the finished activity's shadow.
                        shadowOf(origen.controller.get()).receiveResult(arriba.peticion, s.getResultCode(), s.getResultIntent());
                    }
                    // as on the device, a screen that finishes on the result is not resumed
                    if (!origen.controller.get().isFinishing()) origen.controller.resume();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                continue;
            }
            break;
        }
    }

    private void ejecutar(String linea) throws Exception {
        String[] partes = linea.split("\\s+", 2);
        String orden = partes[0];
        String resto = partes.length > 1 ? partes[1] : "";
        if (orden.equals("bgg")) {
            // Any argument other than down starts the server.
            if (resto.equals("down")) ServidorBgg.parar(); else ServidorBgg.iniciar();
            return;
        }
        if (orden.equals("launch")) {
            // launch opens a new root screen with no origin, even while other screens are open.
            abrir(RuntimeEnvironmentHolder.lanzador(), null, null);
            return;
        }
        Activity a = pila.peek().controller.get();
        switch (orden) {
            case "back":
                Dialog d = dialogo();
                // Back cancels the top dialog if there is one; otherwise it goes to the activity.
                if (d != null) d.cancel(); else a.onBackPressed();
                break;
            case "tap":
                if (!pulsar(resto, a)) throw new IllegalArgumentException("nothing to tap: " + resto);
                break;
            case "type": {
                String[] p = resto.split("\\s+", 2);
                EditText e = buscarEdit(p[0], a);
                if (e == null) throw new IllegalArgumentException("no field " + p[0]);
                // The text is everything after the first space, inner spaces included; with no
                // text the field is cleared.
                e.setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "open": {
                Intent enlace = new Intent(Intent.ACTION_VIEW, Uri.parse(resto));
                // The link is resolved through the package manager, so only intent filters
                // declared in the manifest match.
                ResolveInfo r = a.getPackageManager().resolveActivity(enlace, 0);
                if (r == null) throw new IllegalArgumentException("no screen of the app opens " + resto);
                enlace.setClassName(r.activityInfo.packageName, r.activityInfo.name);
                // the screen that is open gets the link as a new intent; otherwise the device starts it
                if (a.getClass().getName().equals(r.activityInfo.name)) pila.peek().controller.newIntent(enlace);
                else abrir(enlace, null, pila.peek());
                break;
            }
            case "answer":
            case "cancel": {
                if (externa == null) throw new IllegalStateException("nothing waits for an answer");
                Intent datos = new Intent();
                // Pairs with no = or with = first are ignored; since whitespace separates pairs,
                // underscores become spaces in values, so name=a_b gives the extra name the value
                // "a b".
                for (String kv : resto.split("\\s+")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) datos.putExtra(kv.substring(0, eq), kv.substring(eq + 1).replace('_', ' '));
                }
                // cancel also sends any parsed extras, with RESULT_CANCELED.
                shadowOf(externaOrigen.controller.get()).receiveResult(externa,
                        orden.equals("answer") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, datos);
                externa = null;
                break;
            }
            default:
                throw new IllegalArgumentException("unknown action " + orden);
        }
        // Every command that reaches the switch ends by following what the app started or
        // finished.
        esperar();
    }

    /** The dialog on top: the last one shown that is still showing, over the screen on top. */
    private Dialog dialogo() {
        // Walks from the most recent dialog back. A dialog counts when its context unwraps to the
        // top activity, or when that context is not an activity at all.
        List<Dialog> abiertos = ShadowDialog.getShownDialogs();
        for (int i = abiertos.size() - 1; i >= 0; i--) {
            Context c = abiertos.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (abiertos.get(i).isShowing() && (!(c instanceof Activity) || pila.isEmpty() || c == pila.peek().controller.get())) {
                return abiertos.get(i);
            }
        }
        return null;
    }

    /**
     * Only one root: while a dialog is up, the activity behind it cannot be tapped or typed into.
     */
    private List<View> raices(Activity a) {
        List<View> r = new ArrayList<>();
        Dialog d = dialogo();
        if (d != null) r.add(d.getWindow().getDecorView());
        else r.add(a.getWindow().getDecorView());
        return r;
    }

    private boolean pulsar(String objetivo, Activity a) {
        // NAME#N: the N-th view of that name, such as the check box of a list's second row
        int orden = objetivo.matches(".+#\\d+") ? Integer.parseInt(objetivo.substring(objetivo.lastIndexOf('#') + 1)) : 1;
        objetivo = objetivo.replaceFirst("(.)#\\d+$", "$1");
        for (View raiz : raices(a)) {
            List<View> hallados = new ArrayList<>();
            buscar(raiz, objetivo, hallados);
            // the first match that can be tapped: a list row, or a view that is (or sits in) a clickable one
            for (View v : hallados) {
                ViewGroup padre = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
                // List rows go through performItemClick so the list's item listener fires;
                // spinners take the click path below.
                if (padre instanceof AdapterView && !(padre instanceof Spinner)) {
                    // orden counts down across list rows and clickable views alike, in search
                    // order.
                    if (--orden > 0) continue;
                    AdapterView<?> lista = (AdapterView<?>) padre;
                    int pos = lista.getPositionForView(v);
                    lista.performItemClick(v, pos, lista.getItemIdAtPosition(pos));
                    return true;
                }
                View clicable = v;
                // A label inside a clickable row or button climbs to the nearest clickable
                // ancestor.
                while (!clicable.isClickable() && clicable.getParent() instanceof View) {
                    clicable = (View) clicable.getParent();
                }
                if (clicable.isClickable() && --orden == 0) {
                    clicable.performClick();
                    return true;
                }
            }
        }
        // With a dialog up, the menus behind it are not tried.
        if (dialogo() != null) return false;
        Toolbar t = porClase(a.getWindow().getDecorView(), Toolbar.class);
        if (t != null && pulsarMenu(t.getMenu(), objetivo)) return true;
        NavigationView n = porClase(a.getWindow().getDecorView(), NavigationView.class);
        return n != null && pulsarMenu(n.getMenu(), objetivo);
    }

    private boolean pulsarMenu(Menu menu, String objetivo) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            // Matches the visible title, ignoring case, or the item's resource name.
            if (m.isVisible() && (objetivo.equalsIgnoreCase(String.valueOf(m.getTitle())) || objetivo.equals(nombre(m.getItemId())))) {
                // the menu hands the item to the activity (options) or to the navigation (drawer)
                menu.performIdentifierAction(m.getItemId(), 0);
                return true;
            }
        }
        return false;
    }

    private void buscar(View v, String objetivo, List<View> hallados) {
        // A hidden view stops the descent, so a view is found only if it and all its ancestors are
        // VISIBLE.
        if (v.getVisibility() != View.VISIBLE) return;
        if (objetivo.equals(nombre(v.getId()))
                || (v instanceof TextView && objetivo.equalsIgnoreCase(((TextView) v).getText().toString().trim()))) {
            hallados.add(v);
        }
        if (v instanceof ViewGroup) {
            // Lists are laid out before descending, so their rows exist as children.
            preparar(v);
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) buscar(g.getChildAt(i), objetivo, hallados);
        }
    }

    private EditText buscarEdit(String objetivo, Activity a) {
        int orden = objetivo.matches(".+#\\d+") ? Integer.parseInt(objetivo.substring(objetivo.lastIndexOf('#') + 1)) : 1;
        objetivo = objetivo.replaceFirst("(.)#\\d+$", "$1");
        for (View raiz : raices(a)) {
            List<EditText> campos = new ArrayList<>();
            recoger(raiz, EditText.class, campos);
            for (EditText e : campos) {
                if ((objetivo.equals(nombre(e.getId())) || objetivo.equalsIgnoreCase(String.valueOf(e.getHint()))) && --orden == 0) return e;
            }
            // _ stands for the only edit field in a window, as listar prints a field that has no
            // id.
            if (campos.size() == 1 && objetivo.equals("_")) return campos.get(0);
        }
        return null;
    }

    private <T extends View> T porClase(View v, Class<T> clase) {
        List<T> l = new ArrayList<>();
        recoger(v, clase, l);
        return l.isEmpty() ? null : l.get(0);
    }

    private <T extends View> void recoger(View v, Class<T> clase, List<T> l) {
        // A NavigationView is searched even when it is not visible, so the menu of a closed drawer
        // can still be reached.
        if (v.getVisibility() != View.VISIBLE && !(v instanceof NavigationView)) return;
        if (clase.isInstance(v)) l.add(clase.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) recoger(g.getChildAt(i), clase, l);
        }
    }

    /** Lists show their rows only after a layout pass. */
    private void preparar(View v) {
        // A list with zero width has not been laid out. It is measured at 1080 px wide and up to
        // 4000 px tall and laid out at least 1 px high, so its adapter binds rows.
        if ((v instanceof RecyclerView || v instanceof ListView) && v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1));
        }
    }

    private String nombre(int id) {
        // ids made at run time (View.generateViewId) name no resource
        if (id == View.NO_ID || (id & 0xff000000) == 0) return "";
        try {
            // Looked up through the top activity's resources; an unknown id gives an empty name.
            return pila.peek().controller.get().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    private void mostrar() {
        // the same text shown again is a new toast
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != ultimoToast) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
            ultimoToast = toast;
        }
        // A closed app prints only a notice, after any new toast.
        if (pila.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Activity a = pila.peek().controller.get();
        System.out.println("== " + a.getClass().getSimpleName());
        // Uses the support action bar's title when there is one, otherwise the activity's title.
        CharSequence titulo = a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                ? ((AppCompatActivity) a).getSupportActionBar().getTitle() : a.getTitle();
        if (titulo != null) System.out.println("  title: " + titulo);
        listar(a.getWindow().getDecorView(), "  ");
        Toolbar t = porClase(a.getWindow().getDecorView(), Toolbar.class);
        // Toolbar and drawer items are printed as menu lines because listar skips those views.
        if (t != null && t.getMenu().size() > 0) System.out.println("  menu: " + elementos(t.getMenu()));
        NavigationView n = porClase(a.getWindow().getDecorView(), NavigationView.class);
        if (n != null) {
            System.out.println("  drawer: " + elementos(n.getMenu()));
            if (n.getHeaderCount() > 0) listar(n.getHeaderView(0), "  drawer header: ");
        }
        Dialog d = dialogo();
        if (d != null) {
            System.out.println("  -- dialog");
            listar(d.getWindow().getDecorView(), "  | ");
        }
        // Reminds the user that an outside request is still waiting.
        if (externa != null) System.out.println("  [device] waits for an answer (answer KEY=VALUE... | cancel)");
    }

    private String elementos(Menu menu) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items, joined by " | ".
            if (menu.getItem(i).isVisible()) sb.append(sb.length() > 0 ? " | " : "").append(menu.getItem(i).getTitle());
        }
        return sb.toString();
    }

    private void listar(View v, String sangria) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof NavigationView || v instanceof Toolbar) return;
        preparar(v);
        String id = nombre(v.getId());
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // An edit field prints as [id: text], using _ when it has no id and adding the hint in
            // parentheses while it is empty; type accepts the same names.
            System.out.println(sangria + "[" + (id.isEmpty() ? "_" : id) + ": " + e.getText()
                    + (e.getText().length() == 0 && e.getHint() != null ? "(" + e.getHint() + ")" : "") + "]");
        } else if (v instanceof CompoundButton) {
            CharSequence texto = ((CompoundButton) v).getText();
            // A check box or switch without text shows its id instead.
            System.out.println(sangria + (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") + (texto.length() > 0 ? texto : nombre(v.getId())));
        } else if (v instanceof CheckedTextView) {
            System.out.println(sangria + (((CheckedTextView) v).isChecked() ? "(x) " : "( ) ") + ((CheckedTextView) v).getText());
        } else if (v instanceof TextView) {
            CharSequence texto = ((TextView) v).getText();
            // Clickable text is wrapped in angle brackets to mark what tap can reach.
            if (texto.length() > 0) System.out.println(sangria + (v.isClickable() ? "<" + texto + ">" : texto));
        } else if (v instanceof LineChart) {
            // what the chart shows: its description, then each line's label and y values in order
            LineChart c = (LineChart) v;
            StringBuilder sb = new StringBuilder(sangria + "[chart " + (c.getDescription() != null ? c.getDescription().getText() : ""));
            for (ILineDataSet l : c.getData() != null ? c.getData().getDataSets() : new ArrayList<ILineDataSet>()) {
                sb.append(" | ").append(l.getLabel()).append(":");
                for (int i = 0; i < l.getEntryCount(); i++) sb.append(' ').append(Utiles.DoubleFormat(l.getEntryForIndex(i).getY()));
            }
            System.out.println(sb + "]");
        } else if (v instanceof ImageView && v.isClickable() && !id.isEmpty()) {
            System.out.println(sangria + "<" + id + ">");
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            System.out.println(sangria + "[image " + id + " " + b.getWidth() + "x" + b.getHeight() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children share the parent's indent, so the output is flat.
            for (int i = 0; i < g.getChildCount(); i++) listar(g.getChildAt(i), sangria);
        }
    }
}
