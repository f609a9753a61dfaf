/*
 * Static state shared across the program's screens: settings, scores, ad unit ids, interstitial
 * timing, drawable id tables, and a factory that creates and starts loading an interstitial.
 */
package br.com.evraro.jonas.jogosenha;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class util {
	
	public static int novoVolume;
	public static boolean teste;
	
	//configurações
	public static int language;
	public static int nivel;
	
	public static String idLenovo = "00000000-0000-0000-0000-000000000000";

	//id do AdMob
	public static String idBanner = "ca-app-pub-0000000000000000/0000000000";					
	public static String idIntersticial = "ca-app-pub-0000000000000000/0000000001";		
	
	//tempo em milesegundos para exibir o interstitial
	public static long tempoInterAds;
	/**
	 * Minimum gap in ms before an interstitial may show. exibeInterstitial raises it to
	 * tempoProximoInterAds after the first show.
	 */
	public static long tempoExibicaoInterAds = 60000;
	public static long tempoProximoInterAds = 120000;

	public static InterstitialAd interAd;

	//guarda as pontuações
	public static int bestPtos;
	public static int ptosAtual;			
	
	//intArray
	public static Integer[] imgCertos = {
		R.drawable.fundovazio,
		R.drawable.certo01,
		R.drawable.certo02,
		R.drawable.certo03,
		R.drawable.certo04
	};
	
	public static Integer[] imgErrados = {
		R.drawable.fundovazio,
		R.drawable.errado01,
		R.drawable.errado02,
		R.drawable.errado03,
		R.drawable.errado04,
		R.drawable.errado05,
	};
	
	public static Integer[] imgCores = {
		R.drawable.btvazio,
		R.drawable.btverde,
		R.drawable.btamarelo,
		R.drawable.btazul,
		R.drawable.btvermelho,
		R.drawable.btroxo
	};
	
	//cria o InterstitialAd
	public static void createInterstitialAd(Context c){
		
	      // Replaces the previous interAd reference, so callers always check and show the newest
	      // one.
	      interAd = new InterstitialAd(c);
	      interAd.setAdUnitId(idIntersticial);

	      // Create an ad request.
	      AdRequest adRequest = new AdRequest.Builder().
	          build();
	      
	      // Begin loading your interstitial.
	      interAd.loadAd(adRequest);		
	}	
}
