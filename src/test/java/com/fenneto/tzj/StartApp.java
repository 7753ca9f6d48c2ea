package com.fenneto.tzj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

/**
 * Starts the app in Robolectric as a phone would (the manifest's Application, then the launcher
 * and the game's activity), prints what Unity is sent and writes a screenshot to
 * target/start.png. Needs the stand-in server running; run by name (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The socket is opened only to test the connection and is closed again by
        // try-with-resources.
        try (Socket ignored = new Socket("127.0.0.1", 18720)) {
            System.out.println("stand-in server is up on 127.0.0.1:18720");
        }
        UnityRun run = UnityRun.start();
        UnityRun.awaitUnity("InitCallback");
        run.unity.ReInitSDK();
        for (String message : UnityRun.unityMessages()) {
            System.out.println("Unity <- " + message);
        }
        View decor = run.unity.getWindow().getDecorView();
        // Math.max(1, ...) stops createBitmap from getting a zero width or height, which it
        // rejects, if the decor view was never laid out.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
