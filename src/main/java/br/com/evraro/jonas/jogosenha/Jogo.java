/*
 * Runs a color code-breaking game. A secret arrangement of five colors fills 3, 4 or 5 slots,
 * depending on util.nivel, and the player fills the slots with the color buttons. Each tap goes
 * through botaoPress and a 20 ms Handler delay into avaliaResposta. When the row is full, that
 * method scores exact and misplaced colors, then shows either the win dialog or two score overlays
 * followed by the history list. The ok flag blocks input while a delay, overlay or animation is
 * pending, and every callback shares numResposta and qtdRespostas. The best score for each level
 * is kept in a private text file, read at start and rewritten on a new record.
 */
package br.com.evraro.jonas.jogosenha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * Single activity holding all game state. The listeners and the Handlers created here all run on
 * the main thread, so callbacks never overlap.
 */
public class Jogo extends Activity
{
    private Typeface fonte;
    /**
     * Colors the player has placed, indexed by slot 1..5 to match resp. Index 0 is unused, and 0
     * marks an empty slot.
     */
    private int corPressionada[] =
            new int[6];
    /**
     * Secret code by slot 1..5. Index 0 stays 0, a value no color can take, so the duplicate check
     * in iniciaJogo can start at j = 0.
     */
    private int coresSorteadas[] =
            new int[6];
    /**
     * History of the finished guesses of the current game, one entry per guess at index
     * qtdRespostas - 1. listagemResposta reads it back newest first.
     */
    private String totalValues[] =
            new String[100]; //qtdRespostas certos;corresp1;corresp2;corresp3;corresp4;corresp5;qtdRespostas errados;

    /**
     * One-based number of the guess in progress. The score shown is this minus one, the count of
     * guesses already made.
     */
    private int qtdRespostas;
    /**
     * Next slot to fill, from 1 up to nivel. It is one past the last filled slot, which
     * botaoRespPress relies on.
     */
    private int numResposta;
    /**
     * Fewest guesses needed to win at this level, as loaded from or saved to arquivoTXT. 0 means
     * no record yet.
     */
    private int bestPtos;
    private int qtdCertos, qtdErrados;
    /**
     * Slot count for the round: 3, 4 or 5, as set in iniciaJogo.
     */
    private int nivel;
    /**
     * Input gate. It is false while a tap's delay, a score overlay or the win animation is
     * pending, so button, undo and back presses are ignored until something sets it true again.
     */
    private boolean ok;
    private boolean somLigado;
    private int somTecla, somAcerto, somMensagem;

    private AudioManager audio;

    /**
     * Score file name built from util.nivel, so each level keeps its own best.
     */
    private String arquivoTXT;

    private SoundPool soundTecla;
    private TextView txtPtos, txtBest, txtPontos, txtBestScore;
    private TextView txt0, txt1, txt2;
    /**
     * Index 0 of bt and resp is unused, so button number, slot number and color number line up.
     */
    private ImageView bt[] = new ImageView[6];
    private ImageView resp[] = new ImageView[6];
    private ImageView titulo;
    private ListView listaRespostas;

    private util ut = new util();
    private String deviceId;

    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ok = false;
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.jogo);

        titulo = (ImageView) findViewById(R.id.titulo);
        txtPtos = (TextView) findViewById(R.id.txtPtos);
        txtBest = (TextView) findViewById(R.id.txtBest);
        txtPontos = (TextView) findViewById(R.id.txtPontos);
        txtBestScore = (TextView) findViewById(R.id.txtBestScore);

        txt0 = (TextView) findViewById(R.id.txt0);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);

        bt[1] = (ImageView) findViewById(R.id.bt01);
        bt[2] = (ImageView) findViewById(R.id.bt02);
        bt[3] = (ImageView) findViewById(R.id.bt03);
        bt[4] = (ImageView) findViewById(R.id.bt04);
        bt[5] = (ImageView) findViewById(R.id.bt05);

        resp[1] = (ImageView) findViewById(R.id.resp01);
        resp[2] = (ImageView) findViewById(R.id.resp02);
        resp[3] = (ImageView) findViewById(R.id.resp03);
        resp[4] = (ImageView) findViewById(R.id.resp04);
        resp[5] = (ImageView) findViewById(R.id.resp05);

        listaRespostas = (ListView) findViewById(R.id.listRespostas);


        // maxStreams is 1, so the pool plays at most one of the three loaded sounds at a time.
        soundTecla = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        somTecla = soundTecla.load(this, R.raw.tick, 1);
        somAcerto = soundTecla.load(this, R.raw.sweep, 1);
        somMensagem = soundTecla.load(this, R.raw.spin, 1);

        fonte = Typeface.createFromAsset(getAssets(), "fonts/GILLUBCD.TTF");

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Reads the current music volume into util.novoVolume and writes it straight back, so the
        // shared value starts in step with the device.
        util.novoVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                util.novoVolume, 0);
        somLigado = true;

        // This must be set before LerPontuacao runs. For example, util.nivel 2 gives pontos2.txt.
        arquivoTXT = "pontos" + String.valueOf(util.nivel) + ".txt";

        if (util.language == 2) {
            titulo.setImageResource(R.drawable.pass);
            txtPontos.setText("score");
            txtBestScore.setText("best");
        }

        // qtdRespostas is set before the record is read, because exibePontuacao displays
        // qtdRespostas - 1.
        qtdRespostas = 1;
        LerPontuacao();
        exibePontuacao();


        createAdMob();

        iniciaJogo();

        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title acts only as a shortcut to the win dialog, and only when util.teste is
                // on. That dialog also restarts the round when it ends.
                if (util.teste) {
                    parabens().show();
                }


            }
        });


        // Each color button passes its own number. That number is both its image index in
        // util.imgCores and the value stored in corPressionada.
        bt[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoPress(1);
            }
        });

        bt[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoPress(2);
            }
        });

        bt[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoPress(3);
            }
        });

        bt[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoPress(4);
            }
        });

        bt[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoPress(5);
            }
        });

        // Tapping a slot tries to undo it, and botaoRespPress accepts only the last filled slot.
        resp[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoRespPress(1);
            }
        });

        resp[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoRespPress(2);
            }
        });

        resp[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoRespPress(3);
            }
        });

        resp[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoRespPress(4);
            }
        });

        resp[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                botaoRespPress(5);
            }
        });
    }


    /**
     * Adds a banner to the LayoutAdMob container and starts loading it. This needs setContentView
     * first, so that the container exists.
     */
    private void createAdMob() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(util.idBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        LinearLayout layout = (LinearLayout) findViewById(R.id.LayoutAdMob);
        layout.addView(adView);
        adView.loadAd(adRequest);
    }


    /**
     * Places color num in the next slot. ok is cleared first, so a second tap during the 20 ms
     * flash is dropped. The delayed Runnable restores the button image and calls avaliaResposta,
     * which sets ok again unless the row is complete. The tick plays at once, at double speed,
     * before the delay ends.
     */
    private void botaoPress(final int num) {
        if (ok) {
            // numResposta 1 means a new row is starting, so the score label is refreshed with the
            // count that listagemResposta left.
            if (numResposta == 1) {
                exibePontuacao();
            }
            ok = false;
            bt[num].setImageResource(R.drawable.btx);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bt[num].setImageResource(util.imgCores[num]);
                    avaliaResposta(num);
                }
            }, 20);

            if (somLigado)
                soundTecla.play(somTecla, 1, 1, 0, 0, 2);
        }
    }

    /**
     * Undo works only for slot numResposta - 1, the last one filled. For example, after three
     * colors numResposta is 4, so only resp[3] responds and numResposta drops back to 3. Once the
     * row is full, ok stays false, so the last color of a row cannot be undone.
     */
    private void botaoRespPress(final int num) {
        if (ok) {
            if (num == (numResposta - 1)) {
                ok = false;
                numResposta--;
                // Zeroing the entry keeps corPressionada in step with the emptied slot image.
                corPressionada[numResposta] = 0;
                resp[num].setImageResource(R.drawable.btx);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resp[num].setImageResource(R.drawable.btvazio);
                        ok = true;
                    }
                }, 20);
                if (somLigado)
                    soundTecla.play(somTecla, 1, 1, 0, 0, 2);
            }
        }
    }

    /**
     * Resets a round. It clears the history and counters, draws a new secret code and sets the
     * slot count from util.nivel. ok becomes true only at the end, once the board is ready.
     */
    private void iniciaJogo() {
        listaRespostas.setAdapter(null);

        numResposta = 1;
        qtdRespostas = 1;
        qtdCertos = 0;
        qtdErrados = 0;

        for (int x = 0; x < 6; x++) {
            corPressionada[x] = 0;
        }

        for (int x = 0; x < 6; x++) {
            coresSorteadas[x] = 0;
        }

        for (int x = 1; x < 6; x++) {
            resp[x].setImageResource(R.drawable.btvazio);
        }

        // The draw below overwrites every one of these values except index 0, which stays 0.
        coresSorteadas[0] = 0;
        coresSorteadas[1] = 2;
        coresSorteadas[2] = 1;
        coresSorteadas[3] = 3;
        coresSorteadas[4] = 4;
        coresSorteadas[5] = 5;


        // sorteia cores sem repetição para as posições 1..5
        for (int x = 1; x < 6; x++) {
            boolean sorteado = true;
            while (sorteado) {
                sorteado = false;
                // Redraws until the value in 1..5 differs from every earlier slot. Five slots draw
                // from five colors, so slots 1..5 always end up as an arrangement of 1..5, and the
                // first nivel of them form the code.
                coresSorteadas[x] = (int) (Math.random() * 5) + 1;
                for (int j = 0; j < x; j++) {
                    if (coresSorteadas[x] == coresSorteadas[j]) {
                        sorteado = true;
                    }
                }
            }
        }


        // 5 applies to any util.nivel other than 1 or 2. Those two levels hide the slot views they
        // do not use; for other levels the views keep the visibility they already have.
        nivel = 5;

        if (util.nivel == 1) {
            nivel = 3;
            txt0.setVisibility(View.VISIBLE);
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.VISIBLE);
            resp[4].setVisibility(View.GONE);
            resp[5].setVisibility(View.GONE);
        }

        if (util.nivel == 2) {
            nivel = 4;
            txt0.setVisibility(View.VISIBLE);
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.VISIBLE);
            resp[5].setVisibility(View.GONE);
        }

        ok = true;
    }

    /**
     * Stores color num in slot numResposta. While slots remain, it re-enables input and moves to
     * the next slot. When slot nivel is filled, it scores the row, records it in totalValues and
     * starts either the win path or the miss path. Either way ok stays false until
     * listagemResposta or iniciaJogo sets it again.
     */
    private void avaliaResposta(int num) {

        resp[numResposta].setImageResource(util.imgCores[num]);
        corPressionada[numResposta] = num;
        if (numResposta == nivel) {
            qtdCertos = 0;
            qtdErrados = 0;
            // contado marks the secret slots already used by a misplaced match, so one secret
            // color is never counted twice.
            boolean contado[] = new boolean[6];
            // Cria a quantidade de pontos dados para o jogador ex.: ## Certas da sequencia ## posicao errada

            for (int x = 1; x < (nivel + 1); x++) {
                if (coresSorteadas[x] == corPressionada[x]) {
                    qtdCertos++;
                } else {
                    // A color in the wrong place counts the matching secret position once, and
                    // not at all when that position is already exact.
                    // For example, secret 1,2,3 and guess 2,2,1: position 2 is exact (certos 1),
                    // only position 3 finds a match (errados 1).
                    for (int y = 1; y < (nivel + 1); y++) {
                        if (corPressionada[x] == coresSorteadas[y] && corPressionada[y] != coresSorteadas[y] && !contado[y]) {
                            contado[y] = true;
                            qtdErrados++;
                        }
                    }
                }
            }

            // Each entry holds all five slots even at lower levels, where the unused slots stay 0.
            // For example, guess 2,5,1 at level 1 with one exact and one misplaced color gives
            // "1;2;5;1;0;0;1;". CustomList reads the fields by position.
            totalValues[qtdRespostas - 1] = String.valueOf(qtdCertos) + ";" + String.valueOf(corPressionada[1])
                    + ";" + String.valueOf(corPressionada[2]) + ";" + String.valueOf(corPressionada[3])
                    + ";" + String.valueOf(corPressionada[4]) + ";" + String.valueOf(corPressionada[5]) + ";" +
                    String.valueOf(qtdErrados) + ";";

            if (qtdCertos == nivel) {
                // Fewer guesses is better, and bestPtos == 0 means no record has been saved yet.
                // qtdRespostas is bumped after saving, so the score shows this guess too.
                if (qtdRespostas < bestPtos || bestPtos == 0) {
                    bestPtos = qtdRespostas;
                    SalvarPontuacao();
                }
                qtdRespostas++;
                exibePontuacao();
                parabens().show();
            } else {
                // A miss shows the exact count now and the misplaced count 2100 ms later, after
                // the first overlay has closed itself at 1800 ms. Closing the second overlay leads
                // to listagemResposta, which re-enables input.
                layoutMsg(1).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutMsg(2).show();
                    }
                }, 2100);
            }

        } else {
            ok = true;
            numResposta++;
        }
    }

    /**
     * Waits 500 ms after the misplaced-count overlay closes before rebuilding the history list.
     */
    private void exibeListagem() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                listagemResposta();
            }
        }, 500);
    }

    /**
     * Shows the finished guesses newest first and readies the board for the next guess. For
     * example, with qtdRespostas 3, values becomes totalValues[2], [1], [0]. It then moves
     * qtdRespostas to the next guess number, empties the slot images, resets numResposta to 1 and
     * sets ok so input resumes.
     */
    private void listagemResposta() {


        String values[] = new String[qtdRespostas];
        numResposta = 1;

        for (int i = 0; i < qtdRespostas; i++) {
            values[i] = totalValues[qtdRespostas - i - 1];
        }

        CustomList adapter = new CustomList(Jogo.this, values);
        listaRespostas.setAdapter(adapter);
        qtdRespostas++;

        for (int x = 1; x < 6; x++)
            resp[x].setImageResource(R.drawable.btvazio);

        exibePontuacao();
        ok = true;
    }

    /**
     * Builds a full-screen overlay that the back key cannot cancel, showing the row's counts. num
     * 1 shows the exact-count image; num 2 swaps in util.imgErrados[qtdErrados] with red text.
     * Only num 2 leads on to the history list, so closing num 1 does nothing else. Callers must
     * call show().
     */
    private Dialog layoutMsg(final int num) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setContentView(R.layout.mensagem);
        dialog.setCancelable(false);

        final ImageView pontos = (ImageView) dialog.findViewById(R.id.pontos);
        final TextView certo = (TextView) dialog.findViewById(R.id.certo);
        final TextView posCerto = (TextView) dialog.findViewById(R.id.posCerto);
        // Portuguese labels are the default; util.language 2 replaces them with English below.
        certo.setText("CERTO");
        posCerto.setText("posição certa");

        // This is set for both kinds of overlay. For num 2 it is replaced below, before the dialog
        // is shown.
        pontos.setImageResource(util.imgCertos[qtdCertos]);
        certo.setTypeface(fonte);
        posCerto.setTypeface(fonte);
        if (somLigado)
            soundTecla.play(somMensagem, 1, 1, 0, 0, 2);

        if (num == 2) {
            pontos.setImageResource(util.imgErrados[qtdErrados]);
            posCerto.setText("posição errada");
            posCerto.setTextColor(Color.parseColor("#FF0000"));
        }

        if (util.language == 2) {
            certo.setText("CORRECT");
            posCerto.setText("correct position");

            if (num == 2) {
                certo.setText("CORRECT");
                posCerto.setText("wrong position");
            }

        }

        // The overlay closes itself after 1800 ms or on tap. Whichever comes first calls
        // exibeListagem for the second overlay; the timer skips it once a tap has closed it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (num == 2 && dialog.isShowing()) exibeListagem();
                dialog.dismiss();
            }
        }, 1800);

        pontos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num == 2) exibeListagem();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Win dialog. It empties the history list, plays the success sound and changes the fireworks
     * background every 300 ms. Ten frame changes and one more wait make 3300 ms before it closes
     * and offers an interstitial. A new round starts 1000 ms after that. The dialog is returned
     * unshown.
     */
    private Dialog parabens() {
        listaRespostas.setAdapter(null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setContentView(R.layout.parabens);
        dialog.setCancelable(false);

        final TableLayout tableParabens = (TableLayout) dialog.findViewById(R.id.tableParabens);
        TextView txtParabens = (TextView) dialog.findViewById(R.id.parabens);
        Typeface fonteTitulo = Typeface.createFromAsset(getAssets(), "fonts/CHEESEBU.TTF");
        txtParabens.setTypeface(fonteTitulo);
        // Any other language value keeps the layout's own text.
        if (util.language == 1) {
            txtParabens.setText("PARABÉNS");
        }

        if (util.language == 2) {
            txtParabens.setText("PERFECT");
        }

        if (somLigado)
            soundTecla.play(somAcerto, 1, 1, 0, 0, 2);

        final int tempo = 300;

        new Handler().postDelayed(new Runnable() {
            public void run() {
                tableParabens.setBackgroundResource(R.drawable.fireworks02);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tableParabens.setBackgroundResource(R.drawable.fireworks03);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                tableParabens.setBackgroundResource(R.drawable.fireworks04);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        tableParabens.setBackgroundResource(R.drawable.fireworks05);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                tableParabens.setBackgroundResource(R.drawable.fireworks01);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        tableParabens.setBackgroundResource(R.drawable.fireworks02);
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                tableParabens.setBackgroundResource(R.drawable.fireworks03);
                                                                new Handler().postDelayed(new Runnable() {
                                                                    public void run() {
                                                                        tableParabens.setBackgroundResource(R.drawable.fireworks04);
                                                                        new Handler().postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                tableParabens.setBackgroundResource(R.drawable.fireworks05);
                                                                                new Handler().postDelayed(new Runnable() {
                                                                                    public void run() {
                                                                                        tableParabens.setBackgroundResource(R.drawable.fireworks01);
                                                                                        new Handler().postDelayed(new Runnable() {
                                                                                            public void run() {
                                                                                                // This is scheduled before the dismiss but runs 1000
                                                                                                // ms later, so ok stays false and input stays
                                                                                                // blocked until iniciaJogo has drawn the new code.
                                                                                                new Handler().postDelayed(new Runnable() {
                                                                                                    public void run() {
                                                                                                        iniciaJogo();
                                                                                                    }
                                                                                                }, 1000);
                                                                                                dialog.dismiss();
                                                                                                exibeInterstitial();
                                                                                            }
                                                                                        }, tempo);
                                                                                    }
                                                                                }, tempo);
                                                                            }
                                                                        }, tempo);
                                                                    }
                                                                }, tempo);
                                                            }
                                                        }, tempo);
                                                    }
                                                }, tempo);
                                            }
                                        }, tempo);
                                    }
                                }, tempo);
                            }
                        }, tempo);
                    }
                }, tempo);
            }
        }, tempo);

        return dialog;
    }

    /**
     * Shows an interstitial only if one is loaded and more than util.tempoExibicaoInterAds ms have
     * passed since util.tempoInterAds. After a show, the gap becomes util.tempoProximoInterAds,
     * the time is stamped and util.createInterstitialAd is called for the next one. Otherwise
     * nothing changes.
     */
    private void exibeInterstitial() {
        if (util.interAd.isLoaded() && (System.currentTimeMillis() - util.tempoInterAds > util.tempoExibicaoInterAds)) {
            util.tempoExibicaoInterAds = util.tempoProximoInterAds;
            util.tempoInterAds = System.currentTimeMillis();
            util.interAd.show();
            util.createInterstitialAd(this);
        }
    }

    /**
     * Leaves the game. ok is cleared, so no further button or back press acts. The tick at the end
     * plays within this call, before the 20 ms Runnable releases the pool, sets it to null and
     * finishes the activity.
     */
    private void Sair() {
        ok = false;
        exibeInterstitial();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                soundTecla.release();
                soundTecla = null;
                finish();
            }
        }, 20);
        if (somLigado)
            soundTecla.play(somTecla, 1, 1, 0, 0, 2);
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                util.novoVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                util.novoVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                break;

            case KeyEvent.KEYCODE_BACK:
                if (ok)
                    Sair();
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Adapter for the history list. Each entry is one stored guess string, drawn as the exact
     * count, the placed colors and the misplaced count.
     */
    public class CustomList extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] values; //qtdRespostas certos;corresp1;corresp2;corresp3;corresp4;corresp5;qtdRespostas errados;

        public CustomList(Activity context, String[] values) {
            super(context, android.R.layout.simple_list_item_1, values);

            this.context = context;

            this.values = values;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = null;
            if (util.nivel == 1)
                rowView = inflater.inflate(R.layout.reposta_lista01, null, true);
            if (util.nivel == 2)
                rowView = inflater.inflate(R.layout.reposta_lista02, null, true);
            if (util.nivel == 3)
                rowView = inflater.inflate(R.layout.reposta_lista03, null, true);


            ImageView ptoCerto = (ImageView) rowView.findViewById(R.id.ptoCerto);
            ImageView ptoErrado = (ImageView) rowView.findViewById(R.id.ptoErrado);

            ImageView listResp01 = (ImageView) rowView.findViewById(R.id.listResp01);
            ImageView listResp02 = (ImageView) rowView.findViewById(R.id.listResp02);
            ImageView listResp03 = (ImageView) rowView.findViewById(R.id.listResp03);

            ImageView listResp04 = null;
            ImageView listResp05 = null;
            if (util.nivel > 1)
                listResp04 = (ImageView) rowView.findViewById(R.id.listResp04);
            if (util.nivel > 2)
                listResp05 = (ImageView) rowView.findViewById(R.id.listResp05);

            //qtdRespostas certos;corresp1;corresp2;corresp3;corresp4;corresp5;qtdRespostas errados;

            String vals[] = values[position].split(";");

            ptoCerto.setImageResource(util.imgCertos[Integer.parseInt(vals[0])]);

            listResp01.setImageResource(util.imgCores[Integer.parseInt(vals[1])]);
            listResp02.setImageResource(util.imgCores[Integer.parseInt(vals[2])]);
            listResp03.setImageResource(util.imgCores[Integer.parseInt(vals[3])]);

            if (util.nivel > 1)
                listResp04.setImageResource(util.imgCores[Integer.parseInt(vals[4])]);
            if (util.nivel > 2)
                listResp05.setImageResource(util.imgCores[Integer.parseInt(vals[5])]);

            ptoErrado.setImageResource(util.imgErrados[Integer.parseInt(vals[6])]);

            return rowView;
        }
    }

    /**
     * Overwrites arquivoTXT with the single line "bestPtos;", for example "4;". MODE_PRIVATE
     * replaces the earlier contents. Any exception is dropped, so the file may not match the
     * bestPtos held in memory.
     */
    private void SalvarPontuacao() {
        String linha = String.valueOf(bestPtos) + ";";
        try {
            FileOutputStream gw = openFileOutput(arquivoTXT, Context.MODE_PRIVATE);
            gw.write(linha.getBytes());
            gw.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the last line of arquivoTXT and takes the number before the first ';' as bestPtos. If
     * the file does not exist, openFileInput throws, and the catch leaves bestPtos at 0, meaning
     * no record. An unparsable number has the same result.
     */
    private void LerPontuacao() {
        bestPtos = 0;
        String linha = String.valueOf(bestPtos) + ";";
        try {
            FileInputStream gr = openFileInput(arquivoTXT);
            Scanner sc = new Scanner(gr);
            while (sc.hasNext()) {
                linha = sc.nextLine();
            }
            sc.close();
            // An empty last line is rewritten on disk as the current bestPtos, which is 0 here.
            // Parsing the empty line then throws, and bestPtos stays 0.
            if (linha.equals(""))
                SalvarPontuacao();

            String lerPtos[] = linha.split(";");
            bestPtos = Integer.parseInt(lerPtos[0]);
        } catch (Exception e) {
        }
        exibePontuacao();
    }

    /**
     * Shows the finished guesses as qtdRespostas - 1, along with the stored best. For example,
     * qtdRespostas 1 at the start of a round shows 0.
     */
    private void exibePontuacao() {
        txtPtos.setText(String.valueOf(qtdRespostas - 1));
        txtBest.setText(String.valueOf(bestPtos));
    }
}
