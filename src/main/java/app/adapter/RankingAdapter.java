package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.R;
import it.dalnevia.dalnevia.Varie;

import app.tortano.StandingsFragment;
import app.print.ScoreUtils;

import java.util.ArrayList;

/**
 * Shows the ranking of the players or pairs.
 */
public class RankingAdapter extends ArrayAdapter<Giocatore> {

    // Team or single player?
    private boolean pairs = false;
    // Positions shown in green instead of red
    private boolean highlightPositions = false;
    // Show the group column
    private boolean showGirone = false;
    // List of Teams
    private ArrayList<Giocatore> players;
    // Fragment showing the list
    private StandingsFragment callback;

    /**
     * Reads the tournament kind and the completion state once, so a change to either shows only in
     * a newly built adapter. Varie.getInstance().torneo must be set before this runs. The same
     * list is kept as players and handed to the superclass, so edits to it show after
     * notifyDataSetChanged().
     */
    public RankingAdapter(Context context, int textViewResourceId, ArrayList<Giocatore> objects, boolean showGirone, StandingsFragment callback) {
        super(context, textViewResourceId, objects);

        this.players = objects;
        this.callback = callback;

        // Getting the kind of the tournament
        pairs = Varie.getInstance().torneo.tCoppie();

        // Green positions only when the turns are complete
        highlightPositions = ScoreUtils.isMitchellComplete() &&
                (Varie.getInstance().torneo.turniTortano <= 0 || ScoreUtils.isTortanoComplete());

        this.showGirone = showGirone;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled. The holder keeps the looked-up widgets in the view's tag, so
        // findViewById runs only when a row is inflated.
        RankingHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_lista_classifica, null);
            holder = new RankingHolder();

            // Links to the row's widgets
            holder.nameA = (TextView) convertView.findViewById(R.id.adapterClassifica_NomeA);
            holder.nameB = (TextView) convertView.findViewById(R.id.adapterClassifica_NomeB);
            holder.positionText = (TextView) convertView.findViewById(R.id.adapterClassifica_Posizione);
            holder.victoryPointsText = (TextView) convertView.findViewById(R.id.adapterClassifica_VP);
            holder.matchPointsText = (TextView) convertView.findViewById(R.id.adapterClassifica_MP);
            holder.totalPointsText = (TextView) convertView.findViewById(R.id.adapterClassifica_TP);
            holder.groupText = (TextView) convertView.findViewById(R.id.adapterClassifica_Girone);

            // Visibility is set only when a row is inflated. Recycled rows keep it correctly
            // because pairs and showGirone stay fixed for this adapter's lifetime.
            if (!pairs)
                holder.nameB.setVisibility(View.GONE);

            if (!showGirone)
                holder.groupText.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (RankingHolder) convertView.getTag();
        }

        // Names
        if (pairs) {
            // With pairs, every item must be a GiocatoreCoppia, otherwise a GiocatoreSingolo. Any
            // other type throws ClassCastException here.
            holder.nameA.setText(((GiocatoreCoppia) players.get(position)).NomeA);
            holder.nameB.setText(((GiocatoreCoppia) players.get(position)).NomeB);

        } else {
            holder.nameA.setText(((GiocatoreSingolo) players.get(position)).NomeA);
        }

        // Group's number
        holder.groupText.setText(String.valueOf(players.get(position).Girone));

        // Position in the ranking, red or green
        holder.positionText.setText(players.get(position).PosizioneInClassifica + "");
        // One flag colours every row alike: all red until the turns are complete, then all green.
        holder.positionText.setTextColor(!highlightPositions ? Color.RED : Color.parseColor("#228B22"));

        // Statistics
        holder.victoryPointsText.setText(players.get(position).VictoryPoints + "");
        holder.matchPointsText.setText(players.get(position).MatchPoints + "");
        holder.totalPointsText.setText(players.get(position).TotalPoints + "");

        return convertView;
    }

    // For performance reasons
    private class RankingHolder {
        TextView groupText, positionText, nameA, nameB, victoryPointsText, matchPointsText, totalPointsText;
    }
}
