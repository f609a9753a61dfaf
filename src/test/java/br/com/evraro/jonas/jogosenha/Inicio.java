/*
 * Starts the app the way Android's launcher does, under Robolectric with native graphics, then
 * draws the resulting screen into a bitmap and saves it as a PNG. abre resolves an intent through
 * the package manager and runs the matching activity class through its start-up lifecycle.
 * lancador builds the MAIN/LAUNCHER intent for the app's own package, and the other tests reuse
 * it.
 */
package br.com.evraro.jonas.jogosenha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does and writes its screen to target/tela_inicial.png:
 * mvn -q test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	/** Starts the launcher activity of the manifest, or the activity that resolves the intent. */
	static Activity abre(Intent intent) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// If no activity matches the intent, resolveActivity returns null and this line throws a
		// NullPointerException.
		ActivityInfo info = c.getPackageManager().resolveActivity(intent, 0).activityInfo;
		Class<? extends Activity> tela = Class.forName(info.name).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the activity visible, so its views are
		// laid out. Passing the intent lets the activity read it through getIntent.
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	static Activity lancador() throws Exception {
		return abre(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	@Test
	public void inicia() throws Exception {
		View tela = lancador().getWindow().getDecorView();
		// The sizes come from the layout that setup ran; a zero width or height would make
		// createBitmap throw.
		Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
		tela.draw(new Canvas(imagem));
		// The path is relative to the working directory, and the target folder must already exist
		// or opening the stream fails.
		try (FileOutputStream saida = new FileOutputStream("target/tela_inicial.png")) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
	}
}
