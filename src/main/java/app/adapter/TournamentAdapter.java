/*
 * Lists saved tournament files, each row showing the file name, its last modification time and
 * buttons to load or delete it. Both buttons are enabled only while Varie.getInstance().torneo is
 * null. Delete first asks for confirmation, then deletes the file recursively, drops it from the
 * list and redraws. Load passes the file to the hosting ActivityPrincipale and then asks the
 * fragment to refresh.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import it.dalnevia.dalnevia.ActivityPrincipale;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import app.tortano.TournamentFragment;
import app.print.ScoreUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shows the saved tournaments.
 */
public class TournamentAdapter extends ArrayAdapter<File> {

    // List of Tournaments
    private ArrayList<File> tournaments;

    // Used for callbacks from the list
    private TournamentFragment callback;

    /**
     * callback's activity must be an ActivityPrincipale, since loadTournament casts it without
     * checking.
     */
    public TournamentAdapter(Context context, int textViewResourceId, ArrayList<File> objects, TournamentFragment callback) {
        super(context, textViewResourceId, objects);

        this.tournaments = objects;
        this.callback = callback;
    }

    /**
     * adapter holds this adapter because inside the anonymous listener "this" is the listener
     * itself. The null argument means no action is tied to the other dialog button.
     */
    private void deleteTournament(final int position) {
        final TournamentAdapter adapter = this;
        ScoreUtils.showConfirm(getContext(), "Cancellare " + tournaments.get(position).getName() + " ?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The entry is removed only when deletion succeeds, so the list keeps
                        // matching what is on disk; notifyDataSetChanged runs either way.
                        if(ScoreUtils.deleteRecursive(tournaments.get(position))){
                            tournaments.remove(position);
                            ScoreUtils.showInfo(adapter.getContext(), "Torneo cancellato correttamente");
                        } else {
                            ScoreUtils.showWarning(adapter.getContext(), "Impossibile cancellare il torneo");
                        }
                        adapter.notifyDataSetChanged();
                    }
                },
                null
        );
    }

    /**
     * refresh runs whether loading succeeded or not; the info message appears only on success.
     */
    private void loadTournament(final int position) {
        if(((ActivityPrincipale) callback.getActivity()).CaricaTorneoDaFile(tournaments.get(position)) ){
            ScoreUtils.showInfo(getContext(), "Torneo caricato correttamente");
        }
        callback.refresh();

    }

    /**
     * Defines each row's look.
     *
     * @param position    The index of this row
     * @param convertView Recycled view of this row, or null
     * @param parent      Parent, usually the ListView
     * @return The view that is rendered
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TournamentHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_lista_tornei, null);

            holder = new TournamentHolder();

            // Links to the row's widgets
            holder.nameText = (TextView) convertView.findViewById(R.id.adapterTorneo_Nome);
            holder.dateText = (TextView) convertView.findViewById(R.id.adapterTorneo_Data);
            holder.loadButton = (Button) convertView.findViewById(R.id.adapterTorneo_BottoneCarica);
            holder.deleteButton = (Button) convertView.findViewById(R.id.adapterTorneo_BottoneCancella);

            convertView.setTag(holder);
        } else {
            holder = (TournamentHolder) convertView.getTag();
        }

        // File name and date of last modification
        holder.nameText.setText("Nome: " + tournaments.get(position).getName());

        // The pattern gives day-month-year with a 24-hour clock, in the device's default time
        // zone.
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date(tournaments.get(position).lastModified()));
        holder.dateText.setText("Ultima modifica: " + date);

        // Deleting only when no tournament is loaded
        holder.deleteButton.setEnabled(Varie.getInstance().torneo == null);
        // The listener is replaced on every bind so a recycled row acts on its current position,
        // not on the one it was first created for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteTournament(position);
            }
        });

        // Loading only when no tournament is loaded
        holder.loadButton.setEnabled(Varie.getInstance().torneo == null);
        holder.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadTournament(position);
            }
        });

        return convertView;
    }

    // For performance reasons
    private class TournamentHolder {
        TextView nameText, dateText;
        Button loadButton, deleteButton;
    }
}
