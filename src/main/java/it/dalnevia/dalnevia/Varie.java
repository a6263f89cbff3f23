/*
 * An Application subclass that exposes itself through a static instance set in onCreate and holds
 * state shared across screens. That state covers the current tournament, its players, the Mitchell
 * and Tortano rounds, analytics, and the document passed to the print screen. It also tracks open
 * AlertDialogs so they can be closed together, and lists the visible subfolders of the app's
 * private files folder.
 */
package it.dalnevia.dalnevia;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.Torneo;
import it.dalnevia.dalnevia.Classi.TurnoTortano;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class Varie extends Application {

    public Torneo torneo = null;
    public ArrayList<Giocatore> giocatori = null;
    public ArrayList<TurnoMitchell> mitchellTurns = null;
    public ArrayList<TurnoTortano> tortanoTurns = null;
    public FirebaseAnalytics analytics = null;
    public boolean usaConversione = false;
    /**
     * Read by PrintActivity.onCreate together with documentName, and set back to null by its
     * onPause.
     */
    public String htmlContent = null;
    public String documentName = null;

    /**
     * Set in onCreate; before that, getInstance returns null.
     */
    private static Varie instance;
    /**
     * Created on the first registration and reset to null when the last dialog is unregistered, so
     * null and empty mean the same thing.
     */
    private ArrayList<AlertDialog> openDialogs = null;

    public static Varie getInstance() {
        return instance;
    }

    public void registerDialog(AlertDialog dialog) {
        if (openDialogs == null) {
            openDialogs = new ArrayList<AlertDialog>();
        }
        openDialogs.add(dialog);
    }

    public void dismissAllDialogs() {
        if (openDialogs == null)
            return;
        // Each dismissal is tried on its own, so one failing dialog does not stop the rest; this
        // loop does not remove anything from the list.
        for (AlertDialog dialog : openDialogs) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    public void unregisterDialog(AlertDialog dialog) {
        if (openDialogs == null)
            return;
        // Dialogs are matched by identity, so only the registered instance is removed, and a
        // dialog that was never registered leaves the list unchanged.
        openDialogs.remove(dialog);
        if (openDialogs.size() <= 0)
            openDialogs = null;
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    public String getFilesDirectoryPath(Context context) {
        return getFilesDirectory(context).getAbsolutePath();
    }

    public ArrayList<File> listSubdirectories(Context context) {
        File directory = getFilesDirectory(context);

        // Utilizza listFiles con un filtro per ottenere solo le sottodirectory
        File[] subdirectories = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Accetta solo quando si tratta di directories visibili
                return (pathname.isDirectory() && pathname.exists() && !pathname.getName().startsWith("."));
            }
        });
        // listFiles returns null when the folder cannot be read; both that case and finding no
        // matches give a new empty list.
        if (subdirectories == null || subdirectories.length <= 0)
            return new ArrayList<File>();
        return new ArrayList<File>(Arrays.asList(subdirectories));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes the singleton, and every getInstance call made after this point depends on it.
        instance = this;
    }
}
