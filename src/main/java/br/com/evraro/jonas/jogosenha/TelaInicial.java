/*
 * Runs the game's start menu as a full-screen activity with image buttons for play, help, language
 * and difficulty. Each choice is written to static fields of util, which the rest of the program
 * shares. On start, LerConfig restores sound, volume, language and level from config.txt in the
 * app's private storage, and associaImagens redraws the menu to match. The back key opens a quit
 * dialog. Its Yes path runs Sair, which releases the sound pool, restores the volume the device
 * had on entry, saves the settings and finishes.
 */
package br.com.evraro.jonas.jogosenha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Scanner;

public class TelaInicial extends Activity {

	private Typeface fonte;
	private Typeface fonteTitulo;
	private ImageView titulo;
	private ImageView play;
	private ImageView help;
	private ImageView por;
	private ImageView eng;
	private ImageView facil;
	private ImageView medio;
	private ImageView dificil;
	private SoundPool soundTecla;
	private int somTecla;
	private String texto;
	private boolean somLigado;
	private AudioManager audio;
	/**
	 * Music-stream volume captured when the menu opened, so Sair can put the device back to it on
	 * exit.
	 */
	private int volumeEntrada;
	private static final int REQUEST_CODE = 10;
	private static View layoutEntrada;
	private util ut = new util();
	private AdView adView;

	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     // The window feature has to be requested before setContentView, or the framework throws.
	     this.requestWindowFeature(Window.FEATURE_NO_TITLE);//tela cheia
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//tela cheia
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//fica sempre ligado
	     setContentView(R.layout.tela_inicial);
	     TelaInicial.layoutEntrada = findViewById(R.id.LayoutEntrada);    
	     
	     titulo = (ImageView) findViewById(R.id.titulo);
	     play = (ImageView) findViewById(R.id.imagem);
	  	 help = (ImageView) findViewById(R.id.ajuda);
	  	 por = (ImageView) findViewById(R.id.por);
	  	 eng = (ImageView) findViewById(R.id.eng);
	  	 facil = (ImageView) findViewById(R.id.facil);
	  	 medio = (ImageView) findViewById(R.id.medio);
	  	 dificil = (ImageView) findViewById(R.id.dificil);
	     
	     // One stream is enough because only the short tick is played; later play calls use rate
	     // 2, so the tick plays at double speed.
	     soundTecla = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	     somTecla = soundTecla.load(this, R.raw.tick, 1);	     	     
	     
	     fonteTitulo = Typeface.createFromAsset(getAssets(), "fonts/CHEESEBU.TTF");
	     fonte = Typeface.createFromAsset(getAssets(), "fonts/Forte.ttf");
	     
	     audio = (AudioManager)getSystemService(AUDIO_SERVICE);
	     volumeEntrada = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	     // novoVolume starts as the device volume. LerConfig or the volume keys may later replace
	     // it, and it is the value that gets persisted.
	     util.novoVolume = volumeEntrada;	    
	     
	     //gera o tempo usado nos interstitials
	 	 util.tempoInterAds = System.currentTimeMillis();
	     
	     // Defaults used when config.txt is absent or cannot be parsed; LerConfig overwrites
	     // language and nivel when it reads a valid file.
	     util.language = 1;
	     util.nivel = 1;
	     util.bestPtos = 0;
	     util.ptosAtual = 0;
	     somLigado = true;
	     
	     //exibe o admob e interstitials
	     createAdMob();
	     // Creates the first interstitial here, before any click, so exibeInterstitial never finds
	     // util.interAd unset.
	     util.createInterstitialAd(this);

	     //le os dados do config.txt
	     LerConfig();	   
	     
	     //se clicou em play
		 play.setOnClickListener(new OnClickListener() {			
			
			public void onClick(View v) {
			    // Shows the pressed image for 20 ms, then swaps back to the normal one as tap
			    // feedback; the other buttons use the same pattern.
			    play.setImageResource(R.drawable.botao);
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	play.setImageResource(R.drawable.icone);
		            }
		        }, 20L);  
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);		         
		        
		        // An implicit intent by action string, so it opens whatever activity declares this
		        // action; any result comes back tagged with REQUEST_CODE 10.
		        Intent i = new Intent("br.com.evraro.jonas.jogosenha.Jogo");
				startActivityForResult(i, REQUEST_CODE);		        
			}
		});
	     
	     //se clicou em ajuda
	     help.setOnClickListener(new OnClickListener() {	
			
			public void onClick(View v) {
			    // Sets the Portuguese pressed image first, then overrides it with the English one
			    // when language is 2.
			    help.setImageResource(R.drawable.ajudax);
			    if(util.language == 2)
			    	help.setImageResource(R.drawable.helpx);
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	help.setImageResource(R.drawable.ajuda);
		            	if(util.language == 2)
		            		help.setImageResource(R.drawable.help);
		            }
		        }, 20L);  					        
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);		        
		        ajuda().show();//dialog
			}
		});
	     
	     //se clicou em portugues
	     por.setOnClickListener(new OnClickListener() {	
			
			public void onClick(View v) {
			    por.setImageResource(R.drawable.porx);				    
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	por.setImageResource(R.drawable.por);
		            }
		        }, 20L);  					    
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);			  
		        //portugues
		        util.language = 1;
		        // Redraws the title, help and level images in the new language and keeps the
		        // current level highlighted.
		        associaImagens();
			}
		});
	     
	     //se clicou em ingles
	     eng.setOnClickListener(new OnClickListener() {	
			
			public void onClick(View v) {
			    eng.setImageResource(R.drawable.engx);				    
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	eng.setImageResource(R.drawable.eng);
		            }
		        }, 20L);  					    
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);	
		        //inglesa
		        util.language = 2;
		        associaImagens();
			}
		});
	     
		//se clicou em nivel facil
		facil.setOnClickListener(new OnClickListener() {			
			
			public void onClick(View v) {
				//nivel facil
			    if(util.language == 1){
			    	// Resets the other two levels to their plain images, shows this one pressed,
			    	// and after 20 ms shows its chosen-level image; the medium and hard listeners
			    	// do the same for their own buttons.
			    	medio.setImageResource(R.drawable.medio);
			    	dificil.setImageResource(R.drawable.dificil);
			    	facil.setImageResource(R.drawable.facilx);	
			    }else{
			    	medio.setImageResource(R.drawable.middle);
			    	dificil.setImageResource(R.drawable.hard);
			    	facil.setImageResource(R.drawable.easyx);		    			    	
			    }			    				    
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	if(util.language == 1)
		            		facil.setImageResource(R.drawable.facils);
		            	else
		            		facil.setImageResource(R.drawable.easys);		            	
		            }
		        }, 20L);  					    
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);	
		        //nivel facil
		        util.nivel = 1;
			}
		});
		
		//se clicou em nivel medio
		medio.setOnClickListener(new OnClickListener() {			
			
			public void onClick(View v) {
				//nivel medio
			    if(util.language == 1){
			    	facil.setImageResource(R.drawable.facil);
			    	medio.setImageResource(R.drawable.mediox);
			    	dificil.setImageResource(R.drawable.dificil);	
			    }else{
			    	facil.setImageResource(R.drawable.easy);
			    	medio.setImageResource(R.drawable.middlex);
			    	dificil.setImageResource(R.drawable.hard);				    	
			    }			    				    
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	if(util.language == 1)
		            		medio.setImageResource(R.drawable.medios);
		            	else
		            		medio.setImageResource(R.drawable.middles);
		            }
		        }, 20L);  					    
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);	
		        //nivel medio
		        util.nivel = 2;		        
			}
		});
		
		//se clicou em nivel dificil
		dificil.setOnClickListener(new OnClickListener() {			
			
			public void onClick(View v) {
				//nivel dificil
			    if(util.language == 1){
			    	facil.setImageResource(R.drawable.facil);
			    	medio.setImageResource(R.drawable.medio);
			    	dificil.setImageResource(R.drawable.dificilx);
			    }else{
			    	facil.setImageResource(R.drawable.easy);
			    	medio.setImageResource(R.drawable.middle);
			    	dificil.setImageResource(R.drawable.hardx);				    				    	
			    }			    				    		    		    		    
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		            	if(util.language == 1)
		            		dificil.setImageResource(R.drawable.dificils);
		            	else
		            		dificil.setImageResource(R.drawable.hards);
		            	
		            }
		        }, 20L);  					    
		        if(somLigado)
		        	soundTecla.play(somTecla,1,1,0,0,2);	
		        //nivel dificil		        
		        util.nivel = 3;
			}
		});
	}
	
	/**
	 * Builds the banner in code and adds it to the LayoutAdMob container; SMART_BANNER sizes the
	 * ad to the screen width.
	 */
	private void createAdMob(){
		
	      // Create an ad.
	      adView = new AdView(this);
	      adView.setAdSize(AdSize.SMART_BANNER);
	      adView.setAdUnitId(util.idBanner);
	
	      // Create an ad request.
	      AdRequest adRequest = new AdRequest.Builder().
	          build();
		
	      LinearLayout layout = (LinearLayout) findViewById(R.id.LayoutAdMob);
	      layout.addView(adView);
		
	      // Start loading the ad in the background.
	      adView.loadAd(adRequest);	
	}	
	
	//dialog de ajuda 
	private Dialog ajuda(){		
		// Help screen as a translucent full-screen dialog. It is not cancelable, so back does not
		// close it and only bt1 does. The layout's own texts are replaced only for language 2.
		final Dialog dialog = new Dialog(TelaInicial.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//tela cheia
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//tela cheia
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//fica sempre ligado
		dialog.setContentView(R.layout.help);
		dialog.setCancelable(false);
		TextView txtTitulo = (TextView)dialog.findViewById(R.id.txtTitulo);
		TextView txtMensagem = (TextView)dialog.findViewById(R.id.txtMensagem);
		TextView txtMensagem0 = (TextView)dialog.findViewById(R.id.txtMensagem0);
		TextView txtMensagem1 = (TextView)dialog.findViewById(R.id.txtMensagem1);
		ImageView imagem = (ImageView)dialog.findViewById(R.id.imagem);
		final Button bt1 = (Button)dialog.findViewById(R.id.bt1);
		
		txtTitulo.setTypeface(fonteTitulo);
		bt1.setTypeface(fonte);
		
		if(util.language==2){
			txtTitulo.setText("Help");
			txtMensagem.setText("You will have to figure out the sequence of colors that was drawn in the fewest possible moves. There will be drawn repeated colors and the each move will be displayed on the left the amount of colors that are in the correct position, in the center the colors you have chosen and on the right will displays the amount of colors that are in the wrong position. You will not know which color is in the correct position, know only that there is a X colors number in the correct position and the other number Y in the wrong position. This way, you will have to analyze the previous moves to find the correct sequence of the colors. The game ends when all the colors are in their right positions.");
			txtMensagem0.setText("In the example above we have two colors in the right position and one color in the wrong position but we don't know which are the colors that are in the correct position and nor the color that is in the wrong position.");
			bt1.setText("Quit");
			txtMensagem1.setText("GOOD LUCK!");				
		}
		bt1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			    if(somLigado)				    
			    soundTecla.play(somTecla,1,1,0,0,2);
		        // Two nested 20 ms delays dismiss the dialog about 40 ms after the tap, while the
		        // interstitial attempt below runs at once.
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            public void run() {
		                final Handler handler2 = new Handler();
		                handler2.postDelayed(new Runnable() {
		                    public void run() {
								dialog.dismiss();
		                    }
		                }, 20L);
		            }
		        }, 20L);
		        
		        //exibe interstitial
				exibeInterstitial();		        
			}
		});		
		return dialog;
	}
	
	//exibe interstitial
	private void exibeInterstitial(){
		
	    // Shows an ad only if one has loaded and enough time has passed. Example with the util
	    // defaults: 30 s after launch, 30000 is not greater than 60000, so nothing happens; at 70
	    // s it shows, the gap becomes 120000, the clock resets, and a fresh ad starts loading for
	    // next time.
	    if (util.interAd.isLoaded()) {
	    	//só mostra se a diferença de tempo entre o tempo atual e o tempo que o interstitial foi carregado for maior que o tempo máximo de exibição do interstitial;
	    	if((System.currentTimeMillis() - util.tempoInterAds) > util.tempoExibicaoInterAds){
	    		util.tempoExibicaoInterAds = util.tempoProximoInterAds;
	    		util.tempoInterAds = System.currentTimeMillis();
		        util.interAd.show();
		        util.createInterstitialAd(this);
	    	}
	    }		
	}	
	
	/**
	 * Built fresh on every back press; it is not cancelable, so only Yes or No closes it.
	 */
	private Dialog quitGame(){
		final Dialog dialog = new Dialog(TelaInicial.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//tela cheia
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//tela cheia
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//fica sempre ligado
		dialog.setContentView(R.layout.quit);
		dialog.setCancelable(false);
		
		TextView pause = (TextView)dialog.findViewById(R.id.pause);														
		final Button bt1 = (Button)dialog.findViewById(R.id.bt1);
		final Button bt2 = (Button)dialog.findViewById(R.id.bt2);		
		pause.setTypeface(fonte);
		bt1.setTypeface(fonte);
		bt2.setTypeface(fonte);

		
		if(util.language==2){
			pause.setText("Quit Game?");										
			bt1.setText("Yes");
			bt2.setText("No");	
		}

		bt1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			    if(somLigado)				    
			    soundTecla.play(somTecla,1,1,0,0,2);
		        final Handler handler1 = new Handler();
		        handler1.postDelayed(new Runnable() {
		            // The 200 ms delay gives the tick time to play before Sair releases the sound
		            // pool. A second tap within that time queues a second run, which finds the
		            // pool already released and does not call Sair again.
		            public void run() {
						if (soundTecla != null)
							Sair();
						dialog.dismiss();
		            }
		        }, 200L);
			}
		});
		
		bt2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			    if(somLigado)				    
			    soundTecla.play(somTecla,1,1,0,0,2);
				// No just closes the dialog and the menu stays open.
				dialog.dismiss();				
			}
		});		
		return dialog;
	}
		
	/**
	 * Order matters. The pool is released and nulled first, which the quit dialog's delayed run
	 * checks. Next the entry volume is restored, then the settings are serialized and written, and
	 * finish comes last.
	 */
	private void Sair(){
		
		//fecha o soundpool
		soundTecla.release();
		soundTecla = null;
		
		//seta no volume atual (cel) o volume que estava
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeEntrada, 0);			
		
		//salva os dados no arquivo config.txt
		texto = String.valueOf(somLigado) + ";" + String.valueOf(util.novoVolume)+ ";" + String.valueOf(util.language)+ ";"
		+ String.valueOf(util.nivel) + ";" + String.valueOf(util.ptosAtual) + ";" + String.valueOf(util.bestPtos)+ ";";
		SalvarConfig();
		finish();		
	}		
	
	//salva os dados no arquivo config.txt
	private void SalvarConfig(){	
		
		try{
			// MODE_PRIVATE replaces the whole file each time. Errors while opening or writing are
			// caught and ignored, so Sair still finishes.
			FileOutputStream config = openFileOutput("config.txt",MODE_PRIVATE);
	        config.write(texto.getBytes());	      
	        config.close();			
		}catch(Exception e){}
	}
	
	//le os dados do arquivo config.txt ou salva os dados se estiver vazio	
	private void LerConfig(){
		
		try{
			// On first run the file does not exist and openFileInput throws. The catch leaves the
			// onCreate defaults in place, and associaImagens and the volume call below still run
			// because they sit outside the try.
			FileInputStream load = openFileInput("config.txt");
			Scanner temp = new Scanner(load);		
			// Each line overwrites texto, so only the file's last line is used.
			while (temp.hasNext()){
				texto = temp.nextLine();
			}
			temp.close();			
			//se vazia, salva os dados no config.txt
			 if(texto.equals("")){  
				texto = String.valueOf(somLigado) + ";" + String.valueOf(util.novoVolume)+ ";" + String.valueOf(util.language)+ ";"
				+ String.valueOf(util.nivel) + ";" + String.valueOf(util.ptosAtual) + ";" + String.valueOf(util.bestPtos)+ ";";							
				 SalvarConfig();
			 }		
			//separa os dados 
			String[] confi = texto.split(";");
			somLigado = true;
			if(confi[0].equals("true"))
				somLigado = true;
			
			somLigado = true;			
			util.novoVolume = Integer.parseInt(confi[1]);
			util.language = Integer.parseInt(confi[2]);
			util.nivel = Integer.parseInt(confi[3]);				 
        }catch(Exception e){}
		associaImagens();
		// Applies the restored volume to the device, or the captured one when nothing was
		// restored.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, util.novoVolume, 0);
	}
	
	//muda as imagens de menu no idioma e nivel escolhidos
	private void associaImagens(){
		
		// Language 1 selects the Portuguese images and any other value the English ones. All three
		// levels are reset, then the image for util.nivel is highlighted; a level outside 1 to 3
		// leaves none highlighted.
		if(util.language == 1){
			titulo.setImageResource(R.drawable.senha);
			facil.setImageResource(R.drawable.facil);
			medio.setImageResource(R.drawable.medio);
			dificil.setImageResource(R.drawable.dificil);
			help.setImageResource(R.drawable.ajuda);
			
			if(util.nivel == 1)
				facil.setImageResource(R.drawable.facils);
			if(util.nivel == 2)
				medio.setImageResource(R.drawable.medios);
			if(util.nivel == 3)
				dificil.setImageResource(R.drawable.dificils);	

		}else{
			titulo.setImageResource(R.drawable.pass);
			facil.setImageResource(R.drawable.easy);
			medio.setImageResource(R.drawable.middle);
			dificil.setImageResource(R.drawable.hard);
			help.setImageResource(R.drawable.help);
			
			if(util.nivel == 1)
				facil.setImageResource(R.drawable.easys);
			if(util.nivel == 2)
				medio.setImageResource(R.drawable.middles);
			if(util.nivel == 3)
				dificil.setImageResource(R.drawable.hards);			
		}
	}

	//intercepta o backbutton e os botoes de volume
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {				
			case KeyEvent.KEYCODE_BACK:
				if(somLigado)
					soundTecla.play(somTecla,1,1,0,0,2);
				// Back is consumed, so the activity stays open until Yes in the quit dialog calls
				// Sair.
				quitGame().show();
				return true;

			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
				// Reads back the stream volume after each step, so the level the user leaves is
				// the one saved on exit; returning true keeps the default key handling from
				// running as well.
				util.novoVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);		
				return true;					
				
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				util.novoVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);		
				return true;
		}
		// Any other key is reported as unhandled.
		return false;		
	}
}
