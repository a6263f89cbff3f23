/*
 * Lets the user create, inspect and close a tournament and lists the tournaments saved on disk.
 * onCreateView wires the buttons and the list, then calls refresh, which shows the active
 * tournament from the Varie singleton, enables the matching button and reloads the list from
 * listSubdirectories. Creating goes through showCreateDialog, whose confirm button calls
 * createTournament with the dialog's own view. That method makes a directory named after the
 * tournament, writes torneo.json into it and asks ActivityPrincipale to load it. Closing first
 * asks for confirmation, then saves through the activity before closing.
 */
package app.tortano;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.TournamentAdapter;
import app.print.ScoreUtils;

import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.Classi.Torneo;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class TournamentFragment extends Fragment
{
    private Button createButton = null;
    private Button closeButton = null;
    private TextView infoView = null;

    private TournamentAdapter tournamentAdapter = null;
    private ListView listView = null;
    /**
     * Backing list for tournamentAdapter; refresh refills this same object instead of replacing
     * it.
     */
    private ArrayList<File> tournaments = null;

    /**
     * Reads its inputs from view, so view must be the dialog's layout, not the button that opened
     * it. Each failure is thrown as an Exception: a missing view or activity, an existing name or
     * a failed mkdir. It ends up in the catch at the bottom, where its message is shown as a
     * warning.
     */
    private void createTournament(View view)
    {
        try
        {
            if (view == null || getActivity() == null)
            {
                throw new Exception("Errore creazione torneo, ritentare.");
            }

            EditText editNomeTorneo = (EditText)view.findViewById(R.id.editNomeTorneo);
            String nomeTorneo = editNomeTorneo.getText().toString();

            Spinner spinner = (Spinner)view.findViewById(R.id.spinnerSmazzate);
            // Position 2, the dialog default, gives smazzate = 4; position 0 gives 2.
            int smazzate = spinner.getSelectedItemPosition() + 2; // Parte da 2

            spinner = (Spinner)view.findViewById(R.id.spinnerMitchell);
            // Position 2, the dialog default, gives 3 Mitchell turns; position 0 gives 1.
            int turniMitchell = spinner.getSelectedItemPosition() + 1; // Parte da 1

            spinner = (Spinner)view.findViewById(R.id.spinnerTortano);
            // There is no offset here. Position 0 means no Tortano phase, which the standings treat
            // as Mitchell only, and the default selection 1 gives 1 turn.
            int turniTortano = spinner.getSelectedItemPosition();

            spinner = (Spinner)view.findViewById(R.id.spinnerTorneo);
            // Tournament type and score table are passed to Torneo as raw positions, with no
            // offset.
            int tipoTorneo = spinner.getSelectedItemPosition();

            spinner = (Spinner)view.findViewById(R.id.spinnerTabella);
            int valoriPunteggio = spinner.getSelectedItemPosition();

            String filePath = Varie.getInstance().getFilesDirectoryPath(getActivity());
            // The typed name becomes the directory name under the app files path, so an existing
            // directory with that name stops creation before anything is written.
            File directory = new File(filePath, nomeTorneo);
            if (directory.exists())
            {
                throw new Exception("Il torneo '" +nomeTorneo+ "' gi\u00e0 esiste");
            }

            if (directory.mkdir())
            {
                // The new Torneo becomes the global tournament only after mkdir succeeded; a
                // failed mkdir leaves the previous one in place.
                Varie.getInstance().torneo = new Torneo(nomeTorneo, tipoTorneo, smazzate, turniMitchell, turniTortano, valoriPunteggio);

                File fileTorneo = new File(directory, "torneo.json");
                // torneo.json is written before the directory is handed to CaricaTorneoDaFile, so the
                // directory already holds the settings when it is loaded.
                ScoreUtils.writeFile(fileTorneo, Varie.getInstance().torneo.Serializza());

                ((ActivityPrincipale)getActivity()).ChiudiTorneo();
                ((ActivityPrincipale)getActivity()).CaricaTorneoDaFile(directory);
                // refresh runs after the load, so the info text, the buttons and the list all
                // reflect the new tournament.
                refresh();
                ScoreUtils.showInfo(view.getContext(),"Torneo '" + nomeTorneo +"'\ncreato correttamente");

                // Analytics has its own try, so an error there is only logged and never reaches
                // the outer warning once the tournament already exists.
                try
                {
                    String msgLog = "No ID for Event";
                    if (Varie.getInstance().analytics != null)
                    {
                        Bundle arg = new Bundle();
                        arg.putString("Nome_torneo", nomeTorneo);
                        arg.putInt("Smazzate", smazzate);
                        arg.putInt("Mitchell", turniMitchell);
                        arg.putInt("Tortano", turniTortano);
                        Varie.getInstance().analytics.logEvent("Torneo", arg);
                        msgLog = "Event OK";
                    }

                    ScoreUtils.logDebug(msgLog);
                }
                catch (Exception exDeb)
                {
                    ScoreUtils.logDebug(exDeb.getMessage());
                }
            }
            else
            {
                throw new Exception("Errore creazione torneo '" +nomeTorneo+ "'");
            }
        }
        catch (Exception ex)
        {
            ScoreUtils.showWarning(view.getContext(), ex.getMessage());
        }
    }

    /**
     * Builds the new-tournament dialog and preselects defaults: Tortano at position 1, Mitchell
     * and smazzate at position 2. The suggested name is a yyyyMMdd_HHmmss timestamp with 24-hour
     * time and seconds, so names suggested in different seconds differ.
     */
    private void showCreateDialog(final View view)
    {
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View dialogView = factory.inflate(R.layout.dialog_nuovo_torneo, null);

        final EditText editNomeTorneo = (EditText) dialogView.findViewById(R.id.editNomeTorneo);
        Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinnerTortano);
        String[] items = getResources().getStringArray(R.array.numeroTortano);
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, items);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(1, false); // no animations

        spinner = (Spinner) dialogView.findViewById(R.id.spinnerMitchell);
        items = getResources().getStringArray(R.array.numeroMitchell);
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, items);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(2, false); // no animations

        spinner = (Spinner) dialogView.findViewById(R.id.spinnerSmazzate);
        items = getResources().getStringArray(R.array.numeroSmazzate);
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, items);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(2, false); // no animations

        spinner = (Spinner) dialogView.findViewById(R.id.spinnerTorneo);
        items = getResources().getStringArray(R.array.tipoTorneo);
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, items);
        spinner.setAdapter(spinnerAdapter);

        DateFormat.format ("yyyyMMdd_hhmm", new Date());
        CharSequence dateStr = DateFormat.format ("yyyyMMdd_HHmmss", new Date());


        editNomeTorneo.setText(dateStr);
        // Moves the cursor to the end of the suggested name so the user can extend it directly.
        editNomeTorneo.setSelection(editNomeTorneo.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setView(dialogView);
        builder.setTitle("Nuovo Torneo");
        builder.setNegativeButton("Annulla", null);
        builder.setPositiveButton("Crea", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // dialogView is passed rather than the clicked view, so createTournament can find
                // the dialog's fields.
                createTournament(dialogView);
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // The dialog is registered with Varie before showing and unregistered on any dismiss,
        // whether through Crea, Annulla or cancelling.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                Varie.getInstance().unregisterDialog((AlertDialog)dialog);
            }
        });
        Varie.getInstance().registerDialog(dialog);
        dialog.show();
    }

    /**
     * Closes through the activity, then refreshes so the create button is enabled again and the
     * info text is updated.
     */
    private void closeTournament()
    {
        ((ActivityPrincipale)getActivity()).ChiudiTorneo();
        refresh();
    }

    /**
     * Uses the fields set in onCreateView, so it must not run before that. Exactly one of the two
     * buttons ends up enabled: create when there is no tournament, close when there is one. The
     * list is rebuilt from disk on every call.
     */
    public void refresh()
    {
        if (Varie.getInstance().torneo == null)
        {
            infoView.setText("Nessun torneo attivo");
            createButton.setEnabled(true);
            closeButton.setEnabled(false);
        }
        else
        {
            createButton.setEnabled(false);
            closeButton.setEnabled(true);

            String tipo = "Torneo indefinito: ";
            // tCoppie is checked first; if neither test holds, the label stays 'Torneo
            // indefinito'.
            if (Varie.getInstance().torneo.tCoppie())
            {
                tipo = "Torneo a coppie: ";
            }
            else if (Varie.getInstance().torneo.tSingoli())
            {
                tipo = "Torneo per singoli: ";
            }

            infoView.setText(tipo + Varie.getInstance().torneo.nome + "\nSmazzate: " + Varie.getInstance().torneo.smazzate + " Mitchell: " + Varie.getInstance().torneo.turniMitchell + " Tortano: " + Varie.getInstance().torneo.turniTortano );
            // TablellaConversione 0 is shown as Standard, and any other value as Estesa.
            infoView.append("\nTabella Conversione: " + ((Varie.getInstance().torneo.TablellaConversione == 0) ? "Standard" : "Estesa"));
        }

        tournaments.clear();
        tournaments.addAll(Varie.getInstance().listSubdirectories(getActivity()));
        tournamentAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_inizio_torneo, container, false);

        // Register for Callbacks
        createButton = (Button)view.findViewById(R.id.buttonNuovoTorneo);
        closeButton = (Button)view.findViewById(R.id.buttonChiudiTorneo);
        infoView = (TextView)view.findViewById(R.id.textInfoTorneo);

        listView = (ListView)view.findViewById(R.id.listViewTorneo);
        // Loaded here and handed to the adapter; refresh later empties and refills this same list.
        tournaments = Varie.getInstance().listSubdirectories(getActivity());
        tournamentAdapter = new TournamentAdapter(view.getContext(), R.layout.adapter_lista_tornei, tournaments, this);
        listView.setAdapter(tournamentAdapter);

        createButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCreateDialog(view);
            }
        });


        closeButton.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogInterface.OnClickListener yesButton = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ((ActivityPrincipale)getActivity()).SalvaTorneo();
                        closeTournament();
                    }
                };

                ScoreUtils.showConfirm(view.getContext(),"Chiudere questo torneo ?", yesButton, null);
            }
        });

        // The initial refresh sets the info text and which button is enabled before the view is
        // returned.
        refresh();
        return view;
    }
}
