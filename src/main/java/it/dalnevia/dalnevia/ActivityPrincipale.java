/*
 * Runs the main screen of the tournament app: a navigation drawer whose items swap fragments into
 * one frame, plus loading, saving and closing the current tournament. The tournament, its player
 * list and its Mitchell and Tortano turns are shared through four fields of the Varie singleton;
 * CaricaTorneoDaFile fills them from JSON files, SalvaTorneo writes them back and ChiudiTorneo
 * clears them. Pages that need data send the user to the tournament page while those fields are
 * null. Fragments are created on first use and cached in fields, and the visible turn items follow
 * the tournament's turn counts.
 */
package it.dalnevia.dalnevia;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import it.dalnevia.dalnevia.Classi.Giocatore;
import it.dalnevia.dalnevia.Classi.GiocatoreCoppia;
import it.dalnevia.dalnevia.Classi.GiocatoreSingolo;
import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.Classi.TavoloCoppie;
import it.dalnevia.dalnevia.Classi.TavoloSingoli;
import it.dalnevia.dalnevia.Classi.Torneo;
import it.dalnevia.dalnevia.Classi.TurnoTortano;
import it.dalnevia.dalnevia.Classi.TurnoMitchell;

import java.io.File;
import java.util.ArrayList;

import fragments.ScoreTable;
import app.tortano.TournamentFragment;
import app.tortano.RegistrationFragment;
import app.tortano.MitchellFragment;
import app.tortano.TortanoFragment;
import app.tortano.StandingsFragment;
import app.tortano.GenerazioneFragment;
import app.tortano.HelpFragment;
import app.print.ScoreUtils;

//Dichiara i tipi d'evento che si vogliono implementare
public class ActivityPrincipale extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  /**
   * The fragment last placed in framePrincipale. MostraFragment compares it with Config to detect
   * leaving the settings page, and onBackPressed compares it with Main to decide between going
   * home and exiting.
   */
  private Fragment CurFragment = null;
  /**
   * Created once in onCreate and never cleared by ChiudiTorneo, so the tournament page stays
   * reachable with no tournament open.
   */
  private TournamentFragment Main = null;
  private RegistrationFragment Registrazioni = null;
  private StandingsFragment Classifica = null;
  private GenerazioneFragment Genera = null;
  private HelpFragment HelpF = null;
  private ScoreTable Config = null;
  /**
   * Set in onCreate; CheckMenu, MostraTurniNelMenu and onSaveInstanceState dereference it, so they
   * must not run before onCreate.
   */
  private NavigationView mNavigationView = null;

  /**
   * One cached fragment per turn item: Mitchell1 to Mitchell5 show turns 0 to 4 of mitchellTurns,
   * and Movimento1 and Movimento2 show turns 0 and 1 of tortanoTurns.
   */
  private MitchellFragment Mitchell1 = null;
  private MitchellFragment Mitchell2 = null;
  private MitchellFragment Mitchell3 = null;
  private MitchellFragment Mitchell4 = null;
  private MitchellFragment Mitchell5 = null;
  private TortanoFragment Movimento1 = null;
  private TortanoFragment Movimento2 = null;

  //region Gestione torneo
  private void CheckMenu(final int id) {
    // Posting defers the check to a later pass of the UI thread, so it lands after the caller's
    // current work, such as the fragment switch in openTournamentPage.
    mNavigationView.post(new Runnable() {
      @Override
      public void run() {
        mNavigationView.setCheckedItem(id);
      }
    });
  }

  /**
   * Reads torneo.json, then giocatori.json, mitchell.json and tortano.json from dir. The tournament
   * must load before players, and players before turns, because tables are linked to the player
   * list. Returns false after showing the error.
   */
  public boolean CaricaTorneoDaFile(File dir) {
    // A refused load leaves an open tournament as it is.
    final boolean giaAperto = Varie.getInstance().torneo != null;
    try {
      // Carica
      File tor = new File(dir, "torneo.json");
      // Controlla se esiste il file
      if (!tor.exists())
        throw new Exception("Configurazione non trovata");

      // giaAperto holds the same test, so the catch block can tell this refusal apart from a
      // failure in the middle of a load.
      if (Varie.getInstance().torneo != null)
        //Non può caricare perche un torneo e' già aperto
        throw new Exception("Chiudere torneo attuale");

      // Carica
      Varie.getInstance().torneo = Torneo.DeSerializza(ScoreUtils.readFile(tor));
      // Controlla se esiste il file
      tor = new File(dir, "giocatori.json");
      // The tournament type picks the deserializer for the shared file name. A missing file gives
      // an empty list, so pages that require a non-null player list open normally.
      if (tor.exists()) {
        if (Varie.getInstance().torneo.tCoppie())
          Varie.getInstance().giocatori = GiocatoreCoppia.DeSerializza(ScoreUtils.readFile(tor));
        if (Varie.getInstance().torneo.tSingoli())
          Varie.getInstance().giocatori = GiocatoreSingolo.DeSerializza(ScoreUtils.readFile(tor));
      } else
        Varie.getInstance().giocatori = new ArrayList<>();

      // Pulisce i selezionati
      for (Giocatore g : Varie.getInstance().giocatori) {
        // A selection flag saved in the file is cleared, so no player starts out selected.
        g.Selezionato = false;
      }

      // Carica M (Turni)
      tor = new File(dir, "mitchell.json");
      if (tor.exists()) {
        // The file stores tables in the type-specific list; loading moves them into listaTavoli,
        // the list the rest of the code uses, and nulls the stored list. SalvaTorneo does the
        // reverse before writing.
        Varie.getInstance().mitchellTurns = TurnoMitchell.DeSerializza(ScoreUtils.readFile(tor));

        if (Varie.getInstance().torneo.tCoppie()) {
          for (TurnoMitchell t : Varie.getInstance().mitchellTurns) {
            // Pulisce e copia il torneo
            ArrayList<Tavolo> lista = t.listaTavoli = (ArrayList) t.listaTavoliCoppie.clone();
            t.listaTavoliCoppie = null;

            for (Tavolo tav : lista) {
              int Trovati = 0;
              int HaiZoppo = 0;
              tav.Selezionato = false;

              TavoloCoppie tCoppie = (TavoloCoppie) tav;
              // Any pair marked for moving in the file is dropped, so no move is half-pending
              // after a load.
              tCoppie.CoppiaSegnataPerSpostare = null;

              // Collega ai tavoli le coppie della lista giocatori
              for (Giocatore i : Varie.getInstance().giocatori) {
                // aux is reread on each pass, so once CoppiaF has been replaced the Zoppo flag
                // comes from the list's player.
                GiocatoreCoppia aux = tCoppie.CoppiaF;
                if (aux.Zoppo) //Trovato Zoppo
                  HaiZoppo = 1;

                // Matching is by name and the table slot is replaced with the list's object, so
                // later edits to a player are seen through every table that holds them.
                if (i.GiocatoreComparaNome(aux)) {
                  // Trovato F
                  tCoppie.CoppiaF = (GiocatoreCoppia) i;
                  Trovati++;
                }

                if (i.GiocatoreComparaNome(tCoppie.CoppiaM)) {
                  // Trovato M
                  tCoppie.CoppiaM = (GiocatoreCoppia) i;
                  Trovati++;
                }
              }

              // Each table must account for exactly two pairs. Both found gives 0 + 2 = 2; a Zoppo
              // F with only M found gives 1 + 1 = 2. A name listed twice gives 3 and an unknown M
              // gives 1, and both abort the load. With an empty player list the inner loop never
              // runs, so 0 + 0 fails too.
              if (HaiZoppo + Trovati != 2) {
                throw new Exception("Giocatori non trovati nella lista " + Trovati);
              }
            }
          }
        }

        // Singles tables get the same relinking for four slots, but no count is checked: a slot
        // whose name matches nobody keeps the object read from the file.
        if (Varie.getInstance().torneo.tSingoli()) {
          for (TurnoMitchell t : Varie.getInstance().mitchellTurns) {
            // Pulisce e copia il torneo
            ArrayList<Tavolo> lista = t.listaTavoli = (ArrayList) t.listatavoliSingoli.clone();
            t.listatavoliSingoli = null;

            for (Tavolo tav : lista) {
              tav.Selezionato = false;

              TavoloSingoli tSing = (TavoloSingoli) tav;
              tSing.SingoloSegnatoPerSpostare = null;
              for (Giocatore i : Varie.getInstance().giocatori) {
                if (i.GiocatoreComparaNome(tSing.CoppiaFg1))
                  // Trovato F
                  tSing.CoppiaFg1 = (GiocatoreSingolo) i;

                if (i.GiocatoreComparaNome(tSing.CoppiaFg2))
                  // Trovato F
                  tSing.CoppiaFg2 = (GiocatoreSingolo) i;

                if (i.GiocatoreComparaNome(tSing.CoppiaMg1))
                  // Trovato M
                  tSing.CoppiaMg1 = (GiocatoreSingolo) i;

                if (i.GiocatoreComparaNome(tSing.CoppiaMg2))
                  // Trovato M
                  tSing.CoppiaMg2 = (GiocatoreSingolo) i;
              }
            }
          }
        }
      }

      //Danes
      tor = new File(dir, "tortano.json");
      if (tor.exists()) {
        // Tortano turns are handled exactly like the Mitchell turns above, including the two-pair
        // check for pair tournaments.
        Varie.getInstance().tortanoTurns = TurnoTortano.DeSerializza(ScoreUtils.readFile(tor));

        if (Varie.getInstance().torneo.tCoppie()) {
          for (TurnoTortano t : Varie.getInstance().tortanoTurns) {
            // Pulisce e copia il torneo
            ArrayList<Tavolo> lista = t.listaTavoli = (ArrayList) t.listaTavoliCoppie.clone();
            t.listaTavoliCoppie = null;

            for (Tavolo tav : lista) {
              int Trovati = 0;
              int HaiZoppo = 0;
              tav.Selezionato = false;

              TavoloCoppie tCoppie = (TavoloCoppie) tav;
              tCoppie.CoppiaSegnataPerSpostare = null;

              // Collega ai tavoli le coppie della lista giocatori
              for (Giocatore i : Varie.getInstance().giocatori) {
                GiocatoreCoppia aux = tCoppie.CoppiaF;
                if (aux.Zoppo) //Trovato Zoppo
                  HaiZoppo = 1;

                if (i.GiocatoreComparaNome(aux)) {
                  // Trovato F
                  tCoppie.CoppiaF = (GiocatoreCoppia) i;
                  Trovati++;
                }

                if (i.GiocatoreComparaNome(tCoppie.CoppiaM)) {
                  // Trovato M
                  tCoppie.CoppiaM = (GiocatoreCoppia) i;
                  Trovati++;
                }
              }

              if (HaiZoppo + Trovati != 2) {
                throw new Exception("Giocatori non trovati nella lista " + Trovati);
              }
            }
          }
        }

        if (Varie.getInstance().torneo.tSingoli()) {
          for (TurnoTortano t : Varie.getInstance().tortanoTurns) {
            // Pulisce e copia il torneo
            ArrayList<Tavolo> lista = t.listaTavoli = (ArrayList) t.listatavoliSingoli.clone();
            t.listatavoliSingoli = null;

            for (Tavolo tav : lista) {
              tav.Selezionato = false;

              TavoloSingoli tSing = (TavoloSingoli) tav;
              tSing.SingoloSegnatoPerSpostare = null;
              for (Giocatore i : Varie.getInstance().giocatori) {
                if (i.GiocatoreComparaNome(tSing.CoppiaFg1))
                  // Trovato F
                  tSing.CoppiaFg1 = (GiocatoreSingolo) i;

                if (i.GiocatoreComparaNome(tSing.CoppiaFg2))
                  // Trovato F
                  tSing.CoppiaFg2 = (GiocatoreSingolo) i;

                if (i.GiocatoreComparaNome(tSing.CoppiaMg1))
                  // Trovato M
                  tSing.CoppiaMg1 = (GiocatoreSingolo) i;

                if (i.GiocatoreComparaNome(tSing.CoppiaMg2))
                  // Trovato M
                  tSing.CoppiaMg2 = (GiocatoreSingolo) i;
              }
            }
          }
        }
      }

      // Abilita menù
      MostraTurniNelMenu(Varie.getInstance().torneo.turniMitchell, Varie.getInstance().torneo.turniTortano);
      // The menu follows the counts stored in the tournament, not the number of turns actually
      // read from the files.
      return true;
    } catch (Exception e) {
      // Any other failure clears all four global fields, so the other pages see no tournament and
      // redirect to the tournament page.
      ScoreUtils.showWarning(this, e.getMessage());
      if (giaAperto)
        return false;
      Varie.getInstance().torneo = null;
      Varie.getInstance().giocatori = null;
      Varie.getInstance().mitchellTurns = null;
      Varie.getInstance().tortanoTurns = null;
      return false;
    }
  }

  /**
   * Besides the shared data, the cached fragments are dropped so a later tournament gets fresh
   * ones; Main and CurFragment are kept.
   */
  public void ChiudiTorneo() {
    Varie.getInstance().torneo = null;
    Varie.getInstance().giocatori = null;
    Varie.getInstance().mitchellTurns = null;
    Varie.getInstance().tortanoTurns = null;

    Registrazioni = null;
    Classifica = null;
    Genera = null;
    HelpF = null;
    Config = null;

    Mitchell1 = null;
    Mitchell2 = null;
    Mitchell3 = null;
    Mitchell4 = null;
    Mitchell5 = null;
    Movimento1 = null;
    Movimento2 = null;

    // Nasconde i menù
    MostraTurniNelMenu(0, 0);
  }

  /**
   * With no tournament open nothing is written. Errors are only shown as a warning and never
   * rethrown, so onPause and the exit paths carry on after a failed save.
   */
  public void SalvaTorneo() {
    if (Varie.getInstance().torneo == null)
      return; //Nessun torneo aperto

    try {
      // The tournament's folder is named after torneo.nome under the app's files directory and
      // must already exist; it is not created here.
      File dir = new File(Varie.getInstance().getFilesDirectory(this), Varie.getInstance().torneo.nome);
      // Controlla se esiste la cartella
      if (!dir.exists())
        throw new Exception("Cartella '" + dir.getName() + "' non esiste");

      // Le Usano tutti e due
      ScoreUtils.deleteRecursive(new File(dir, "giocatori.json"));

      // Salva Coppie
      if (Varie.getInstance().giocatori != null)
        if (Varie.getInstance().torneo.tCoppie())
          ScoreUtils.writeFile(
              new File(dir, "giocatori.json"),
              GiocatoreCoppia.Serializza(Varie.getInstance().giocatori));

      // Save Singoli
      if (Varie.getInstance().giocatori != null)
        if (Varie.getInstance().torneo.tSingoli())
          ScoreUtils.writeFile(
              new File(dir, "giocatori.json"),
              GiocatoreSingolo.Serializza(Varie.getInstance().giocatori));

      // Salva M (Turni)
      if (Varie.getInstance().mitchellTurns != null && Varie.getInstance().mitchellTurns.size() > 0) {
        // The working list is copied into the list type that matches the tournament, mirroring the
        // load step that emptied it.
        if (Varie.getInstance().torneo.tCoppie()) {
          for (TurnoMitchell t : Varie.getInstance().mitchellTurns) {
            // Copia i tavoli nella lista da salvare
            t.listaTavoliCoppie = (ArrayList) t.listaTavoli.clone();
          }
        }
        if (Varie.getInstance().torneo.tSingoli()) {
          for (TurnoMitchell t : Varie.getInstance().mitchellTurns) {
            // Copia i tavoli nella lista da salvare
            t.listatavoliSingoli = (ArrayList) t.listaTavoli.clone();
          }
        }

        // After writing, the copies are nulled so in memory only listaTavoli holds the tables, as
        // after a load.
        ScoreUtils.writeFile(new File(dir, "mitchell.json"), TurnoMitchell.Serializza(Varie.getInstance().mitchellTurns));
        for (TurnoMitchell t : Varie.getInstance().mitchellTurns) {
          // Pulisce le copie
          t.listaTavoliCoppie = null;
          t.listatavoliSingoli = null;
        }
      } else {
        // Zero Mitchell turns means mitchell.json is removed, so a later load cannot bring back
        // deleted turns.
        ScoreUtils.deleteRecursive(new File(dir, "mitchell.json"));
      }

      //Salva TORTANO
      if (Varie.getInstance().tortanoTurns != null && Varie.getInstance().tortanoTurns.size() > 0) {
        if (Varie.getInstance().torneo.tCoppie()) {
          for (TurnoTortano t : Varie.getInstance().tortanoTurns) {
            // Copia i tavoli nella lista da salvare
            t.listaTavoliCoppie = (ArrayList) t.listaTavoli.clone();
          }
        }
        if (Varie.getInstance().torneo.tSingoli()) {
          for (TurnoTortano t : Varie.getInstance().tortanoTurns) {
            // Copia i tavoli nella lista da salvare
            t.listatavoliSingoli = (ArrayList) t.listaTavoli.clone();
          }
        }

        ScoreUtils.writeFile(new File(dir, "tortano.json"), TurnoTortano.Serializza(Varie.getInstance().tortanoTurns));
        for (TurnoTortano t : Varie.getInstance().tortanoTurns) {
          // Pulisce le copie
          t.listaTavoliCoppie = null;
          t.listatavoliSingoli = null;
        }

      } else {
        // The same rule applies: zero Tortano turns means no tortano.json on disk.
        ScoreUtils.deleteRecursive(new File(dir, "tortano.json"));
      }
    } catch (Exception e) {
      // The whole save runs in one try block, so a failure on one file skips the files after it.
      ScoreUtils.showWarning(this, "Errore salvataggio torneo\n" + e.getMessage());
    }
  }

  /**
   * Up to five Mitchell and two Tortano items exist. For example, TurniM = 3 shows M1 to M3 and
   * hides M4 and M5; (0, 0) hides all.
   */
  public void MostraTurniNelMenu(int TurniM, int TurniD)
  // Mostra o nasconde i menù dei turni
  {
    Menu m = mNavigationView.getMenu();
    // Each item compares against the count, so values above 5 show all Mitchell items and values
    // below 1 hide them all.
    m.findItem(R.id.nav_M1).setVisible(TurniM >= 1);
    m.findItem(R.id.nav_M2).setVisible(TurniM >= 2);
    m.findItem(R.id.nav_M3).setVisible(TurniM >= 3);
    m.findItem(R.id.nav_M4).setVisible(TurniM >= 4);
    m.findItem(R.id.nav_M5).setVisible(TurniM >= 5);
    m.findItem(R.id.nav_D1).setVisible(TurniD >= 1);
    m.findItem(R.id.nav_D2).setVisible(TurniD >= 2);
  }
  //endregion

  public void MostraFragment(int id)
  // Mostra il fragment della voce di menu scelta
  {
    //region Specifici
    if (CurFragment != null)
      if (CurFragment == Config)
        if (id != R.id.nav_Config)
          // Uscita config - Aggiorna dati
          AggiornaDati();
    //endregion

    // Cambia fragment
    if (id == R.id.nav_torneo) {
      // The ids are distinct, so at most one of these independent ifs matches. An unknown id
      // leaves CurFragment as it was, and it is replaced into the frame again.
      CurFragment = Main;
    }

    if (id == R.id.nav_Aiuto) {
      if (HelpF == null)
        HelpF = new HelpFragment();
      CurFragment = HelpF;
    }

    // Leaving this page triggers AggiornaDati at the top of the method, so changed preferences
    // take effect then.
    if (id == R.id.nav_Config) {
      if (Config == null)
        Config = new ScoreTable();
      CurFragment = Config;
    }

    if (id == R.id.nav_iscrizioni) {
      // Redirecting goes back through MostraFragment with nav_torneo, which closes the drawer, so
      // returning early here leaves nothing undone.
      if (Varie.getInstance().giocatori == null || Varie.getInstance().torneo == null) {
        // Richiede di creare o caricare un torneo
        openTournamentPage(true);
        return;
      }

      if (Registrazioni == null)
        Registrazioni = new RegistrationFragment();
      CurFragment = Registrazioni;
    }

    if (id == R.id.nav_classifica) {
      if (Varie.getInstance().giocatori == null || Varie.getInstance().torneo == null) {
        // Richiede di creare o caricare un torneo
        openTournamentPage(true);
        return;
      }

      if (Classifica == null)
        Classifica = new StandingsFragment();
      CurFragment = Classifica;
    }

    if (id == R.id.nav_generazione) {
      if (Varie.getInstance().giocatori == null || Varie.getInstance().torneo == null) {
        // Richiede di creare o caricare un torneo
        openTournamentPage(true);
        return;
      }
      if (Genera == null)
        Genera = new GenerazioneFragment();
      CurFragment = Genera;
    }

    // Saving must come before closing, because ChiudiTorneo clears the data SalvaTorneo writes.
    // CurFragment is not changed, so the transaction below still runs before the activity
    // finishes.
    if (id == R.id.nav_Uscita) {
      // Salva e chiude il torneo
      SalvaTorneo();
      ChiudiTorneo();
      finish();
    }

    //region Turni
    if ((id == R.id.nav_M1
            || id == R.id.nav_M2
            || id == R.id.nav_M3
            || id == R.id.nav_M4
            || id == R.id.nav_M5
            || id == R.id.nav_D1
            || id == R.id.nav_D2)
        && (Varie.getInstance().giocatori == null || Varie.getInstance().torneo == null)) {
      // Richiede di creare o caricare un torneo
      openTournamentPage(true);
      return;
    }

    if (id == R.id.nav_M1) {
      if (Mitchell1 == null)
        Mitchell1 = new MitchellFragment();
      // The turn is reset before each selection, so a cached fragment whose turn no longer exists
      // shows none. For example, with two Mitchell turns, choosing M3 leaves turnoMitchell null.
      Mitchell1.turnoMitchell = null;

      if (Varie.getInstance().mitchellTurns != null)
        if (Varie.getInstance().mitchellTurns.size() >= 1)
          Mitchell1.turnoMitchell = Varie.getInstance().mitchellTurns.get(0);
      CurFragment = Mitchell1;
    }

    if (id == R.id.nav_M2) {
      if (Mitchell2 == null)
        Mitchell2 = new MitchellFragment();
      Mitchell2.turnoMitchell = null;

      if (Varie.getInstance().mitchellTurns != null)
        if (Varie.getInstance().mitchellTurns.size() >= 2)
          Mitchell2.turnoMitchell = Varie.getInstance().mitchellTurns.get(1);
      CurFragment = Mitchell2;
    }

    if (id == R.id.nav_M3) {
      if (Mitchell3 == null)
        Mitchell3 = new MitchellFragment();
      Mitchell3.turnoMitchell = null;

      if (Varie.getInstance().mitchellTurns != null)
        if (Varie.getInstance().mitchellTurns.size() >= 3)
          Mitchell3.turnoMitchell = Varie.getInstance().mitchellTurns.get(2);
      CurFragment = Mitchell3;
    }

    if (id == R.id.nav_M4) {
      if (Mitchell4 == null)
        Mitchell4 = new MitchellFragment();
      Mitchell4.turnoMitchell = null;

      if (Varie.getInstance().mitchellTurns != null)
        if (Varie.getInstance().mitchellTurns.size() >= 4)
          Mitchell4.turnoMitchell = Varie.getInstance().mitchellTurns.get(3);
      CurFragment = Mitchell4;
    }

    if (id == R.id.nav_M5) {
      if (Mitchell5 == null)
        Mitchell5 = new MitchellFragment();
      Mitchell5.turnoMitchell = null;

      if (Varie.getInstance().mitchellTurns != null)
        if (Varie.getInstance().mitchellTurns.size() >= 5)
          Mitchell5.turnoMitchell = Varie.getInstance().mitchellTurns.get(4);
      CurFragment = Mitchell5;
    }

    if (id == R.id.nav_D1) {
      if (Movimento1 == null)
        Movimento1 = new TortanoFragment();
      Movimento1.turno = null;

      if (Varie.getInstance().tortanoTurns != null)
        if (Varie.getInstance().tortanoTurns.size() >= 1)
          Movimento1.turno = Varie.getInstance().tortanoTurns.get(0);
      CurFragment = Movimento1;
    }

    if (id == R.id.nav_D2) {
      if (Movimento2 == null)
        Movimento2 = new TortanoFragment();
      Movimento2.turno = null;

      if (Varie.getInstance().tortanoTurns != null)
        if (Varie.getInstance().tortanoTurns.size() >= 2) Movimento2.turno = Varie.getInstance().tortanoTurns.get(1);
      CurFragment = Movimento2;
    }
    //endregion

    // Apre fragment
    if (CurFragment != null) {
      FragmentTransaction transazione = getFragmentManager().beginTransaction();
      transazione.replace(R.id.framePrincipale, CurFragment);
      transazione.commit();
    }

    // Chiude il drawer
    DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
  }

  public void AggiornaDati()
  // Applica le impostazioni salvate
  {
    // screen_on defaults to false and usa_conversione to true when the preference was never set.
    // Called from onCreate and whenever the settings page is left.
    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

    // Schermo sempre acceso se richiesto
    boolean SchermoAcceso = sharedPref.getBoolean("screen_on", false);
    Varie.getInstance().usaConversione = sharedPref.getBoolean("usa_conversione", true);

    if (SchermoAcceso)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  /**
   * ShowMsg is true when a data page was refused and false for a plain return from the back
   * button.
   */
  public void openTournamentPage(boolean ShowMsg) {
    if (ShowMsg)
      ScoreUtils.showWarning(this, "Bisogna prima CREARE o CARICARE un torneo.");

    CheckMenu(R.id.nav_torneo);
    MostraFragment(R.id.nav_torneo);
  }

  //region overrise standard
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    MostraFragment(item.getItemId());
    return true;
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);

    // Back first closes an open drawer, then returns to the tournament page, and only from that
    // page saves, closes the tournament and lets the activity finish.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      // Chiude se no ritorna al primo
      if (CurFragment != Main) openTournamentPage(false);
      else {
        SalvaTorneo();
        ChiudiTorneo();

        super.onBackPressed();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_principale);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    mNavigationView = (NavigationView) findViewById(R.id.nav_view);
    mNavigationView.setNavigationItemSelectedListener(this);
    // A missing or differently typed header view is ignored; the version label is cosmetic.
    try {
      ((TextView) mNavigationView.getHeaderView(0).findViewById(R.id.versione))
          .setText(getString(R.string.app_name) + "  2.6");
    } catch (Exception ignored) {
    }

    // Create Main
    Main = new TournamentFragment();

    // Applica le impostazioni
    AggiornaDati();
    // With a saved state the page is shown by onRestoreInstanceState instead.
    if (savedInstanceState == null) {
      // Prima volta visualizzazione
      MostraFragment(R.id.nav_torneo);
    }

    Varie.getInstance().analytics = FirebaseAnalytics.getInstance(this);
    ScoreUtils.logDebug("DEBUG: " + String.valueOf(false));
    ScoreUtils.logDebug("Versione: " + String.valueOf(26) + " 2.6");

    // Pubblicità
    try {
      // Ad setup failures are swallowed so they cannot stop the activity from starting.
      MobileAds.initialize(this);
      AdView mAdView = (AdView) findViewById(R.id.admobAds);
      mAdView.loadAd(new AdRequest.Builder().build());
    } catch (Exception ignored) {
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Dialogs are dismissed before saving; saving on every pause keeps the files current if the
    // process is then stopped.
    Varie.getInstance().dismissAllDialogs();
    SalvaTorneo(); // Salva alla fine
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // The turn items are shown from the saved counts before the saved item is opened. The four
      // data fields are not restored here, so if they are empty a data page redirects to the
      // tournament page. A saved id of 0 matches no item.
      int id = savedInstanceState.getInt("ACTUAL_MENU");
      MostraTurniNelMenu(
          savedInstanceState.getInt("QUANTI_M", 0), savedInstanceState.getInt("QUANTI_D", 0));
      CheckMenu(id);
      MostraFragment(id);
    } else {
      // Primo avvio
      MostraFragment(R.id.nav_torneo);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    int IdAtivata = 0;
    // Cerca la voce di menu selezionata
    Menu newMenu = mNavigationView.getMenu();
    // Only the top level and one level of submenus are searched; the last checked item found wins,
    // and 0 is stored if none is checked.
    for (int i = 0; i < newMenu.size(); i++) {
      MenuItem item = newMenu.getItem(i);
      if (item.hasSubMenu()) {
        for (int j = 0; j < item.getSubMenu().size(); j++) {
          if (item.getSubMenu().getItem(j).isChecked())
            IdAtivata = item.getSubMenu().getItem(j).getItemId();
        }
      } else if (item.isChecked()) IdAtivata = item.getItemId();
    }

    bundle.putInt("ACTUAL_MENU", IdAtivata);
    // Counts are stored only while a tournament is open; otherwise restore reads the defaults of 0
    // and hides every turn item.
    if (Varie.getInstance().torneo != null) {
      bundle.putInt("QUANTI_M", Varie.getInstance().torneo.turniMitchell);
      bundle.putInt("QUANTI_D", Varie.getInstance().torneo.turniTortano);
    }
    super.onSaveInstanceState(bundle);
  }
  //endregion
}
