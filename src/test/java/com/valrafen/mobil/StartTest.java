/*
 * Builds the splash activity, waits until it finishes, and checks that the intent it started
 * carries the CLEARSCREEN action and that the package manager resolves that intent to Login. Login
 * is then built with that same intent, and shown walks its view tree, collecting the visible texts
 * that are printed and checked for the version line.
 */
package com.valrafen.mobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrafen.mobil.Login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launcher's splash opens the login through the CLEARSCREEN action. Run alone
 * (mvn test -Dtest=StartTest) it prints what the login screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheLoginScreen() {
        MobilTimeActivity splash = Robolectric.buildActivity(MobilTimeActivity.class).setup().get();
        // The splash finishes on its own through the looper, so the test waits instead of checking
        // right away.
        waitFor(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.valrafen.mobil.CLEARSCREEN", next.getAction());
        // Resolving through the package manager checks that the manifest routes the action to
        // Login.
        ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
        assertEquals(Login.class.getName(), target.activityInfo.name);

        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        String screen = shown(login.getWindow().getDecorView());
        System.out.println("The login screen shows:\n" + screen);
        assertTrue(screen, screen.contains("Versión: 1.0."));
    }

    /** The texts a person sees, one line each: labels, field hints and button words. */
    private static String shown(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible view is skipped along with its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty fields still show what they ask for.
            CharSequence word = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (word != null) out.append(view.getClass().getSimpleName()).append(": ").append(word).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the lines follow the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
