/*
 * Builds a single-choice list dialog that records the highlighted row in a shared static slot, and
 * shows it through go(), which registers the dialog with the application singleton and unregisters
 * it when dismissed. The OK handler comes from the caller and reads scelta[0] to learn the choice,
 * while Annulla only closes the dialog.
 */
package it.dalnevia.dalnevia.Classi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.dalnevia.dalnevia.Varie;

public class SceltaListaSingoli extends AlertDialog.Builder {

    /**
     * A one-element array shared by every instance, so only the most recent dialog's choice is
     * kept; it starts at -1 and each constructor resets it.
     */
    static public int scelta[] = new int[] {-1};

    // La creazione va fatta col costruttore pubblico
    private SceltaListaSingoli(Context context)
    {
        super(context);
    }

    public SceltaListaSingoli(Context context, String title, int sceltaPrecedente, CharSequence [] righe, DialogInterface.OnClickListener handlerPositive)
    {
        super(context);
        setTitle(title);
        // Seeding with the previous choice means pressing OK without tapping a row reports that
        // value, for example -1 when no row was preselected.
        scelta[0] = sceltaPrecedente;
        setSingleChoiceItems(righe, sceltaPrecedente, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                scelta[0] = which;
            }
        });
        setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        setPositiveButton("OK", handlerPositive);

        setCancelable(true);
    }

    public void go() {
        AlertDialog temp = this.create();
        temp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Catching here keeps a failure in unregistering from escaping the dismiss
                // callback; the exception is sent to Crashlytics with a fixed log tag.
                try {
                    Varie.getInstance().unregisterDialog((AlertDialog) dialog);
                } catch (Exception ex)
                {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("SceltaListaSingoliCrash");
                    crashlytics.recordException(ex);
                }
            }
        });
        // Registered before showing so that Varie.dismissAllDialogs can close it along with the
        // other open dialogs.
        Varie.getInstance().registerDialog(temp);
        temp.show();
    }


}
