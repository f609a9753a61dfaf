/*
 * Drives the guessing game's start screen and game screen through Robolectric, and checks drawable
 * resource ids, dialog texts, util's static fields and the files the app writes. The field tela
 * holds the activity that clica, tecla and imagem act on, so a test reassigns it whenever it
 * switches screens. Time moves only when espera idles the main looper; ad intervals follow the
 * wall clock, so passa shifts util.tempoInterAds back instead. salva seeds app files before launch
 * and le reads the results afterwards.
 */
package br.com.evraro.jonas.jogosenha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class JogoSenhaTest {

	/**
	 * Null until a test assigns it; any helper that uses tela before then throws a
	 * NullPointerException.
	 */
	private Activity tela;

	/**
	 * The ad checks in intersticialSoAposIntervalo and acertoSalvaRecordeParabensENovaRodada step
	 * the clock against this 60000 ms value.
	 */
	@Before
	public void novoProcesso() {
		// util's statics live as long as the process; each test is a new start.
		util.tempoExibicaoInterAds = 60000;
	}

	// ---- start screen ----

	@Test
	public void telaInicialSemConfigMostraPadroesEBanner() throws Exception {
		tela = Inicio.lancador();
		assertTrue(tela instanceof TelaInicial);
		assertEquals(R.drawable.senha, imagem(R.id.titulo));
		assertEquals(R.drawable.facils, imagem(R.id.facil));
		assertEquals(R.drawable.medio, imagem(R.id.medio));
		// The banner is added as the first child of LayoutAdMob.
		assertTrue(((LinearLayout) tela.findViewById(R.id.LayoutAdMob)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void telaInicialLeConfigSalvo() throws Exception {
		// As the assertions below show, field 1 is the volume (4), field 2 the language (2) and
		// field 3 the level (3).
		salva("config.txt", "true;4;2;3;0;0;");
		tela = Inicio.lancador();
		assertEquals(2, util.language);
		assertEquals(3, util.nivel);
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		// Language 2 switches to the English image set, and level 3 shows dificil with its
		// highlighted drawable.
		assertEquals(R.drawable.pass, imagem(R.id.titulo));
		assertEquals(R.drawable.help, imagem(R.id.ajuda));
		assertEquals(R.drawable.hards, imagem(R.id.dificil));
		assertEquals(R.drawable.easy, imagem(R.id.facil));
	}

	@Test
	public void idiomaRedesenhaMantendoNivel() throws Exception {
		tela = Inicio.lancador();
		clica(R.id.medio);
		clica(R.id.eng);
		assertEquals(2, util.language);
		assertEquals(R.drawable.pass, imagem(R.id.titulo));
		assertEquals(R.drawable.help, imagem(R.id.ajuda));
		assertEquals(R.drawable.middles, imagem(R.id.medio));
		assertEquals(R.drawable.easy, imagem(R.id.facil));
		clica(R.id.por);
		assertEquals(1, util.language);
		assertEquals(R.drawable.senha, imagem(R.id.titulo));
		assertEquals(R.drawable.medios, imagem(R.id.medio));
	}

	@Test
	public void nivelDestacaOEscolhido() throws Exception {
		tela = Inicio.lancador();
		// performClick is called without clica so the assertion can see the pressed drawable
		// dificilx before the looper runs; after 20 ms it turns into dificils.
		tela.findViewById(R.id.dificil).performClick();
		assertEquals(3, util.nivel);
		assertEquals(R.drawable.dificilx, imagem(R.id.dificil));
		espera(20);
		assertEquals(R.drawable.dificils, imagem(R.id.dificil));
		assertEquals(R.drawable.facil, imagem(R.id.facil));
		clica(R.id.facil);
		assertEquals(1, util.nivel);
		assertEquals(R.drawable.facils, imagem(R.id.facil));
		assertEquals(R.drawable.dificil, imagem(R.id.dificil));
	}

	@Test
	public void ajudaEmCadaIdiomaFechaNoBotao() throws Exception {
		tela = Inicio.lancador();
		clica(R.id.ajuda);
		Dialog ajuda = ShadowDialog.getLatestDialog();
		assertTrue(ajuda.isShowing());
		// The dialog's texts follow util.language at the moment it opens, so after switching to
		// English the title is Help.
		assertEquals("Ajuda", texto(ajuda, R.id.txtTitulo));
		ajuda.findViewById(R.id.bt1).performClick();
		espera(40);
		assertFalse(ajuda.isShowing());

		clica(R.id.eng);
		clica(R.id.ajuda);
		ajuda = ShadowDialog.getLatestDialog();
		assertEquals("Help", texto(ajuda, R.id.txtTitulo));
		assertEquals("GOOD LUCK!", texto(ajuda, R.id.txtMensagem1));
	}

	@Test
	public void sairPerguntaNaoFechaSimSalvaConfig() throws Exception {
		tela = Inicio.lancador();
		clica(R.id.dificil);
		tecla(KeyEvent.KEYCODE_BACK);
		Dialog sair = ShadowDialog.getLatestDialog();
		assertEquals("Sair do jogo?", texto(sair, R.id.pause));
		// bt2 answers no: the dialog closes and the activity keeps running.
		sair.findViewById(R.id.bt2).performClick();
		assertFalse(sair.isShowing());
		assertFalse(tela.isFinishing());

		tecla(KeyEvent.KEYCODE_BACK);
		// a double tap on yes quits once
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		// getLatestDialog still returns the same exit dialog, so both clicks land on one yes
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		espera(200);
		assertTrue(tela.isFinishing());
		String[] config = le("config.txt").split(";");
		// On quit, field 2 stores the language (1 by default) and field 3 the level chosen above
		// (3).
		assertEquals("1", config[2]);
		assertEquals("3", config[3]);
	}

	@Test
	public void volumeNasDuasTelasESalvoNoConfig() throws Exception {
		int volume = 5;
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		tela = Inicio.lancador();
		tecla(KeyEvent.KEYCODE_VOLUME_UP);
		// util.novoVolume is shared by both screens: 5 becomes 6 on the start screen, then 7 on
		// the game screen.
		assertEquals(volume + 1, util.novoVolume);

		Activity inicial = tela;
		tela = jogo(inicial);
		tecla(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(volume + 2, util.novoVolume);

		// tecla acts on tela, and the back key has to reach the start screen, where the exit
		// dialog lives.
		tela = inicial;
		tecla(KeyEvent.KEYCODE_BACK);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		espera(200);
		assertEquals(String.valueOf(volume + 2), le("config.txt").split(";")[1]);
		// Quitting saves 7 to config while the stream goes back to 5; the next launch applies 7
		// from the config.
		assertEquals(volume, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		Inicio.lancador();
		assertEquals(volume + 2, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// ---- game screen ----

	@Test
	public void jogarAbreJogoPorAcaoComCoresDoNivel() throws Exception {
		// The best score is kept per level in pontosN.txt; level 2 reads pontos2.txt.
		salva("pontos2.txt", "7;");
		tela = Inicio.lancador();
		clica(R.id.medio);
		clica(R.id.eng);
		tela = jogo(tela);
		assertTrue(tela instanceof Jogo);
		// Level 2 shows four answer slots, so resp04 is visible and resp05 is gone.
		assertEquals(View.VISIBLE, tela.findViewById(R.id.resp04).getVisibility());
		assertEquals(View.GONE, tela.findViewById(R.id.resp05).getVisibility());
		assertEquals("7", texto(tela, R.id.txtBest));
		assertEquals("score", texto(tela, R.id.txtPontos));
		assertTrue(((LinearLayout) tela.findViewById(R.id.LayoutAdMob)).getChildAt(0) instanceof AdView);
		int[] segredo = segredo();
		// The secret is read from index 1. Each of the four colours lies between 1 and 5, and no
		// two are equal.
		for (int i = 1; i <= 4; i++) {
			assertTrue(segredo[i] >= 1 && segredo[i] <= 5);
			for (int j = 1; j < i; j++)
				assertTrue(segredo[i] != segredo[j]);
		}
	}

	@Test
	public void palpitePreencheEmOrdemSoUltimoLimpa() throws Exception {
		tela = jogo(Inicio.lancador());
		// The default level 1 has three slots.
		assertEquals(View.GONE, tela.findViewById(R.id.resp04).getVisibility());
		clica(R.id.bt02);
		clica(R.id.bt03);
		assertEquals(R.drawable.btamarelo, imagem(R.id.resp01));
		assertEquals(R.drawable.btazul, imagem(R.id.resp02));
		// A filled slot clears only if it is the last filled one, and the next colour fills that
		// slot again.
		clica(R.id.resp01);
		assertEquals(R.drawable.btamarelo, imagem(R.id.resp01));
		clica(R.id.resp02);
		assertEquals(R.drawable.btvazio, imagem(R.id.resp02));
		clica(R.id.bt05);
		assertEquals(R.drawable.btroxo, imagem(R.id.resp02));
	}

	@Test
	public void palpiteErradoConta() throws Exception {
		tela = Inicio.lancador();
		clica(R.id.dificil);
		// Level 3 uses five slots.
		tela = jogo(tela);
		int[] s = segredo();
		// the first two swapped: three in place, two in the wrong place
		joga(s[2], s[1], s[3], s[4], s[5]);
		Dialog msg = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.certo03, imagem(msg.findViewById(R.id.pontos)));
		assertEquals("posição certa", texto(msg, R.id.posCerto));
		// Each score dialog lasts about 2100 ms, and then the wrong-place count takes its place.
		espera(2100);
		msg = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.errado02, imagem(msg.findViewById(R.id.pontos)));
		assertEquals("posição errada", texto(msg, R.id.posCerto));
		// a tap closes it before its timer: the history is listed once
		msg.findViewById(R.id.pontos).performClick();
		espera(2300);
		assertEquals("1", texto(tela, R.id.txtPtos));
		assertEquals(R.drawable.btvazio, imagem(R.id.resp01));
		ListView lista = (ListView) tela.findViewById(R.id.listRespostas);
		assertEquals(1, lista.getAdapter().getCount());

		// repeated colours: s[2] is already in place and s[1] is one peg, so one in the wrong place;
		// the history lists it first
		joga(s[2], s[2], s[1], s[1], s[5]);
		// 4400 ms covers both score dialogs before the history grows. Traced: positions 2 and 5
		// match (certo02), and s[1] at positions 3 and 4 counts once (errado01).
		espera(4400);
		assertEquals(2, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals(R.drawable.certo02, imagem(linha.findViewById(R.id.ptoCerto)));
		assertEquals(R.drawable.errado01, imagem(linha.findViewById(R.id.ptoErrado)));
		// Each history row shows util.imgCores of the colour in that slot.
		assertEquals((int) util.imgCores[s[5]], imagem(linha.findViewById(R.id.listResp05)));
		linha = lista.getAdapter().getView(1, null, lista);
		assertEquals(R.drawable.certo03, imagem(linha.findViewById(R.id.ptoCerto)));
		assertEquals("2", texto(tela, R.id.txtPtos));
	}

	@Test
	public void acertoSalvaRecordeParabensENovaRodada() throws Exception {
		tela = jogo(Inicio.lancador());
		// The ad interval is due, so the win should show the interstitial and create a new one.
		passa(61000);
		InterstitialAd anuncio = util.interAd;
		int[] s = segredo();
		joga(s[1], s[2], s[3]);
		// The record is written as soon as the round is won, before the dialog closes.
		assertEquals("1;", le("pontos1.txt"));
		Dialog parabens = ShadowDialog.getLatestDialog();
		assertTrue(parabens.isShowing());
		assertEquals("PARABÉNS", texto(parabens, R.id.parabens));
		espera(3600);
		assertFalse(parabens.isShowing());
		assertNotSame(anuncio, util.interAd);
		espera(1000);
		// A new round accepts input once the congratulations dialog has closed.
		clica(R.id.bt01);
		assertEquals(R.drawable.btverde, imagem(R.id.resp01));
	}

	@Test
	public void recordeSoMelhoraComMenosPalpites() throws Exception {
		salva("pontos1.txt", "1;");
		// A fresh launch makes a new Jogo with its own secret. Keeping record 1, a win in two
		// guesses leaves it unchanged; with record 5, the same win writes 2.
		tela = jogo(Inicio.lancador());
		int[] s = segredo();
		joga(s[2], s[1], s[3]);
		espera(4400);
		joga(s[1], s[2], s[3]);
		assertEquals("1;", le("pontos1.txt"));

		salva("pontos1.txt", "5;");
		tela = jogo(Inicio.lancador());
		s = segredo();
		joga(s[2], s[1], s[3]);
		espera(4400);
		joga(s[1], s[2], s[3]);
		assertEquals("2;", le("pontos1.txt"));
	}

	@Test
	public void voltarSaiDoJogoSoComEntradaLiberada() throws Exception {
		tela = jogo(Inicio.lancador());
		int[] s = segredo();
		joga(s[2], s[1], s[3]);
		// While the score dialogs run, the back key is ignored; after they finish it closes the
		// game.
		tecla(KeyEvent.KEYCODE_BACK);
		espera(20);
		assertFalse(tela.isFinishing());
		espera(4400);
		tecla(KeyEvent.KEYCODE_BACK);
		espera(20);
		assertTrue(tela.isFinishing());
	}

	// ---- ads ----

	@Test
	public void intersticialSoAposIntervalo() throws Exception {
		tela = Inicio.lancador();
		InterstitialAd anuncio = util.interAd;
		// Opening and closing the help runs the ad check without leaving the start screen.
		fechaAjuda();
		assertSame(anuncio, util.interAd);
		passa(60001);
		fechaAjuda();
		assertNotSame(anuncio, util.interAd);
		assertTrue(util.interAd.isLoaded());
		anuncio = util.interAd;
		// The test expects that 61000 ms after a shown ad is not enough, but a further 60000 ms
		// is.
		passa(61000);
		fechaAjuda();
		assertSame(anuncio, util.interAd);
		passa(60000);
		fechaAjuda();
		assertNotSame(anuncio, util.interAd);
	}

	// ---- helpers ----

	/** Presses play on the start screen and opens what its intent resolves to. */
	private static Activity jogo(Activity inicial) throws Exception {
		// Robolectric records the started intent without launching it, so abre starts it by hand.
		// The action check would fail for an intent that names its class directly.
		inicial.findViewById(R.id.imagem).performClick();
		Intent intent = shadowOf(inicial).getNextStartedActivity();
		assertEquals("br.com.evraro.jonas.jogosenha.Jogo", intent.getAction());
		return Inicio.abre(intent);
	}

	private int[] segredo() throws Exception {
		// tela must be a Jogo, or Field.get throws IllegalArgumentException.
		Field f = Jogo.class.getDeclaredField("coresSorteadas");
		f.setAccessible(true);
		return (int[]) f.get(tela);
	}

	private void joga(int... cores) {
		// Index 0 is a placeholder so that colour n clicks bt0n. A colour of 0 would look up id 0,
		// get null and throw.
		int[] botoes = {0, R.id.bt01, R.id.bt02, R.id.bt03, R.id.bt04, R.id.bt05};
		for (int cor : cores)
			clica(botoes[cor]);
	}

	/** The app reads the wall clock, which Robolectric does not move: the interval's start is moved back. */
	private static void passa(long ms) {
		// Subtracting makes the elapsed wall time look ms longer than it is.
		util.tempoInterAds -= ms;
	}

	private void fechaAjuda() {
		clica(R.id.ajuda);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		espera(40);
	}

	private void clica(int id) {
		tela.findViewById(id).performClick();
		// performClick runs the listener at once; the 20 ms idle runs whatever work it posted.
		espera(20);
	}

	private void tecla(int codigo) {
		// Calls onKeyDown directly, so only the activity's own handler sees the key.
		tela.onKeyDown(codigo, new KeyEvent(KeyEvent.ACTION_DOWN, codigo));
	}

	private static void espera(long ms) {
		// Advances Robolectric's clock and runs every main-looper task due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int imagem(int id) {
		return imagem(tela.findViewById(id));
	}

	private static int imagem(View v) {
		// Returns the resource id the drawable was created from; a view that is not an ImageView
		// throws ClassCastException.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String texto(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	private static void salva(String arquivo, String linha) throws Exception {
		// MODE_PRIVATE replaces the file's contents. The bytes use the default charset.
		try (FileOutputStream f = RuntimeEnvironment.getApplication().openFileOutput(arquivo, Context.MODE_PRIVATE)) {
			f.write(linha.getBytes());
		}
	}

	private static String le(String arquivo) throws Exception {
		try (Scanner sc = new Scanner(RuntimeEnvironment.getApplication().openFileInput(arquivo))) {
			// Only the first line is returned. An empty file throws NoSuchElementException, and a
			// missing one throws FileNotFoundException.
			return sc.nextLine();
		}
	}
}
